package com.example.mywhaleai.shopList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.ui.adapter.ImageGridAdapter;
import app.ui.adapter.LinkItem;
import app.ui.adapter.TabItem;
import app.config.ApiUrls;
import app.util.DisplayUtil;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;

import d.b0;
import d.e_2;
import d.f_2;
import d.x;
import d.z;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clothing shop screen. It loads the category tabs for type=1 from Shop/shop_top. Tapping a tab
 * requests that category's goods from Shop/shop_list.
 */
public class ShopClothingActivity extends BaseActivity{
    public Context context;
    public x httpClient = new x();
    public ListView listView;
    public GridView gridView;
    public ArrayList<View> views;
    public List<LinkItem> items = null;
    public ImageGridAdapter adapter = null;
    @Override
    public int getLayoutId() {
        return R.layout.shop_clothing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        gridView = findViewById(R.id.gv);
        List<TabItem> petItems = new LinkedList<>();
        findViewById(R.id.get_pref).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        views = new ArrayList<>();

        final LayoutInflater inflater = getLayoutInflater();
        RelativeLayout width = findViewById(R.id.head);
        ViewGroup.LayoutParams lp = width.getLayoutParams();
        // The head view is sized from design-unit values through DisplayUtil.scaleByDesign;
        // "width" or "height" picks the axis.
        lp.width = DisplayUtil.scaleByDesign(this,"width",156);
        lp.height = DisplayUtil.scaleByDesign(this,"height",226);
        width.setLayoutParams(lp);
        ViewGroup.LayoutParams g_lp = gridView.getLayoutParams();
        g_lp.width = DisplayUtil.scaleByDesign(this,"width",351);
        g_lp.height = DisplayUtil.scaleByDesign(this,"height",304);
        // These are inflated with no parent and attachToRoot false, so the pages stay detached
        // until something adds them.
        views.add(inflater.inflate(R.layout.page30, null, false));
        views.add(inflater.inflate(R.layout.page20, null, false));

        z.a_2 builder = new z.a_2();
        // The pet screen calls this same endpoint with type=3; only that query value differs
        // between the two.
        builder.k(ApiUrls.getBaseUrl()+"Shop/shop_top?type=1&user_id=" + LoginManager.instance.getUserId());
        builder.c();
        z request = builder.b();
        httpClient.a(request).f(new f_2() {
            @Override
            public void b(e_2 call, IOException e) {
                System.out.println("onFailure: "+e.getMessage());
            }
            @Override
            public void a(e_2 call, b0 response) {
                System.out.println("onResponse: ");
                final String res = response.a().i();

                System.out.println("res: "+ res);
                // views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // A missing "data" key, or data that is not a JSON array, throws
                            // JSONException. The catch below only prints it, and no adapter is
                            // set.
                            String data = jsonObject.get("data").toString();
                            JSONArray array = new JSONArray(data);
                            listView = findViewById(R.id.list_tab);
                            items = new LinkedList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // getString throws when a key is absent, so one incomplete entry
                                // drops the whole tab list.
                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String icon = obj.getString("icon");
                                items.add(new LinkItem(name,icon,id));
                            }
                            // The cast holds only because items was created as a LinkedList just
                            // above.
                            adapter = new ImageGridAdapter((LinkedList<LinkItem>) items,context);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Expects the tag of the row's R.id.dialog view to hold the
                                    // category id; a null tag throws here.
                                    final String s_id = view.findViewById(R.id.dialog).getTag().toString();
                                    adapter.setSelectedPosition(position);
                                    // Invalidating makes every row redraw, so the selection
                                    // highlight moves to the tapped position.
                                    adapter.notifyDataSetInvalidated();
                                    z.a_2 b = new z.a_2();
                                    b.k(ApiUrls.getBaseUrl()+"Shop/shop_list?s_id=" + s_id);
                                    b.c();
                                    z req = b.b();
                                    httpClient.a(req).f(new f_2() {
                                        @Override
                                        public void b(e_2 call, IOException e) {
                                            System.out.println("onFailure: "+e.getMessage());
                                        }

                                        @Override
                                        public void a(e_2 call, b0 response) {
                                            System.out.println("onResponse: ");
                                            String res = response.a().i();

                                            System.out.println("res: "+ res);
                                            // This callback touches no views, so it does not post
                                            // to the UI thread.
                                            try {
                                                JSONObject jsonObject = new JSONObject(res);
                                                String data = jsonObject.get("data").toString();
                                                JSONArray array = new JSONArray(data);
                                                // Any entry missing one of these keys throws and
                                                // aborts parsing of the rest of the array.
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject obj = array.getJSONObject(i);
                                                    String id = obj.getString("id");
                                                    String name = obj.getString("name");
                                                    String icon = obj.getString("icon");
                                                    String gold = obj.getString("gold");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }
}
