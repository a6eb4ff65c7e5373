/*
 * Shows a clothing shop screen: a list of categories on one side and a grid of goods for the
 * chosen category. onCreate sizes the header and grid, then asks the server for the categories
 * with shop_top type=1 and the current user id. When that reply arrives, the list is filled on the
 * UI thread. Each tap on a category highlights it and sends a shop_list request for that category.
 * Its reply replaces the grid's adapter with one cell per good. Both requests share one
 * OkHttpClient. Their callbacks write the fields listView, items, adapter and views, so these stay
 * null or stale until the replies arrive.
 */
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

import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ImageGridAdapter;
import app.ui.adapter.LinkItem;
import app.ui.adapter.TabItem;
import app.config.ApiUrls;
import app.util.DisplayUtil;
import app.util.ImageLoader;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and data are held in public fields because the anonymous callbacks inside onCreate assign
 * and read them after onCreate has returned.
 */
public class ShopClothingActivity extends BaseActivity{
    public Context context;
    /**
     * One client serves both the category request and every later goods request.
     */
    public OkHttpClient httpClient = new OkHttpClient();
    public ListView listView;
    public GridView gridView;
    public ArrayList<View> views;
    /**
     * Stays null until the category reply is parsed; the click listener reads adapter, so it can
     * only fire after that.
     */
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
        RelativeLayout head = findViewById(R.id.head);
        ViewGroup.LayoutParams lp = head.getLayoutParams();
        lp.width = DisplayUtil.scaleByDesign(this,"width",156);
        lp.height = DisplayUtil.scaleByDesign(this,"height",226);
        // The head's changed width and height are written back here with setLayoutParams.
        head.setLayoutParams(lp);
        ViewGroup.LayoutParams g_lp = gridView.getLayoutParams();
        g_lp.width = DisplayUtil.scaleByDesign(this,"width",351);
        g_lp.height = DisplayUtil.scaleByDesign(this,"height",304);
        // These two inflated pages go into views; the goods reply later replaces views with a
        // fresh list for each good.
        views.add(inflater.inflate(R.layout.page30, null, false));
        views.add(inflater.inflate(R.layout.page20, null, false));

        Request.Builder builder = new Request.Builder();
        // With user id 42 this requests getBaseUrl() + "Shop/shop_top?type=1&user_id=42".
        builder.url(ApiUrls.getBaseUrl()+"Shop/shop_top?type=1&user_id=" + LoginManager.instance.getUserId());
        builder.get();
        Request request = builder.build();
        // The call runs on an OkHttp background thread. onFailure only prints the error, so on a
        // network failure the list stays empty.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onFailure: "+e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("onResponse: ");
                // The body is read into a string here, still on the background thread, so the UI
                // thread only parses text. onResponse also runs for HTTP error replies, and a body
                // that is not JSON ends up in the JSONException catch below.
                final String res = response.body().string();

                System.out.println("res: "+ res);
                // views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // get throws JSONException if "data" is missing. toString then
                            // re-parse means the code accepts a real array or a string holding
                            // one.
                            String data = jsonObject.get("data").toString();
                            JSONArray array = new JSONArray(data);
                            listView = findViewById(R.id.list_tab);
                            items = new LinkedList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String icon = obj.getString("icon");
                                // LinkItem takes name, icon, id in that order, matching the keys
                                // read above.
                                items.add(new LinkItem(name,icon,id));
                            }
                            // The cast holds only because items was just set to a LinkedList;
                            // assigning another List type would throw ClassCastException here.
                            adapter = new ImageGridAdapter((LinkedList<LinkItem>) items,context);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Expects the tag of the row's R.id.textView view to hold the
                                    // category id; a null tag throws here.
                                    final String s_id = view.findViewById(R.id.textView).getTag().toString();
                                    // The list is invalidated after the position is stored, so its
                                    // rows are redrawn with the new selection.
                                    adapter.setSelectedPosition(position);
                                    adapter.notifyDataSetInvalidated();
                                    Request.Builder b = new Request.Builder();
                                    // Tapping a row whose tag is "7" requests getBaseUrl() +
                                    // "Shop/shop_list?s_id=7".
                                    b.url(ApiUrls.getBaseUrl()+"Shop/shop_list?s_id=" + s_id);
                                    b.get();
                                    Request req = b.build();
                                    httpClient.newCall(req).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            System.out.println("onFailure: "+e.getMessage());
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            System.out.println("onResponse: ");
                                            String res = response.body().string();

                                            System.out.println("res: "+ res);
                                            // The goods fill the grid, so they are shown on the UI thread.
                                            runOnUiThread(() -> {
                                            try {
                                                JSONObject jsonObject = new JSONObject(res);
                                                // The goods reply is parsed the same way as the
                                                // categories, from an array under "data".
                                                String data = jsonObject.get("data").toString();
                                                JSONArray array = new JSONArray(data);
                                                LinkedList<TabItem> goods = new LinkedList<>();
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject obj = array.getJSONObject(i);
                                                    String id = obj.getString("id");
                                                    String name = obj.getString("name");
                                                    String icon = obj.getString("icon");
                                                    String gold = obj.getString("gold");
                                                    // Each good gets a new list holding one page20 view,
                                                    // so no two TabItems share a view; after the loop
                                                    // the field refers to the last good's list.
                                                    views = new ArrayList<>();
                                                    views.add(getLayoutInflater().inflate(R.layout.page20, null, false));
                                                    // The good's icon URL and the cell's R.id.image
                                                    // child are passed to ImageLoader.
                                                    ImageLoader.loadImage(context, icon, views.get(0).findViewById(R.id.image));
                                                    goods.add(new TabItem(gold, views, id));
                                                }
                                                // A new CategoryAdapter replaces the grid's contents
                                                // on every tap; an empty "data" array leaves the
                                                // grid with no cells.
                                                gridView.setAdapter(new CategoryAdapter(goods, context));
                                            } catch (JSONException e) {
                                                // On a parse error the trace is printed and the grid
                                                // keeps whatever it showed before.
                                                e.printStackTrace();
                                            }
                                            });
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            // If the category reply cannot be parsed, no adapter or click listener
                            // is set, so the list stays empty and cannot be tapped.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }
}
