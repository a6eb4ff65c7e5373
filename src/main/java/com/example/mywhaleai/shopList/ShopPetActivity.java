/*
 * Shows a pet shop screen: a category list next to a grid of goods. onCreate wires the back button
 * and calls loadCategories. That fetches the shop_top type=3 categories for the current user and
 * fills the list. It then calls requestShopList with the first category's id so the grid starts
 * filled. Each later tap on a category calls requestShopList again with that row's tag. Every
 * reply is read on an OkHttp thread and parsed on the UI thread. The parsed reply replaces the
 * categories, petItems, views and adapter fields.
 */
package com.example.mywhaleai.shopList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ImageGridAdapter;
import app.ui.adapter.LinkItem;
import app.ui.adapter.TabItem;
import app.config.ApiUrls;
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
 * The two adapters and their backing lists stay null until the matching server reply has been
 * parsed.
 */
public class ShopPetActivity extends BaseActivity{
    public Context context;
    public ListView listView;
    public GridView gridView;
    public List<TabItem> petItems = null;
    public CategoryAdapter petAdapter = null;
    public List<LinkItem> categories = null;
    public ImageGridAdapter categoryAdapter = null;
    public ArrayList<View> views;
    @Override
    public int getLayoutId() {
        return R.layout.shop_pet_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_pet_list);
        //开启沉浸式
        immersiveMode = true;

        context = this;
        findViewById(R.id.get_pref).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Nothing else fills the screen here; the grid's first contents come through
        // loadCategories and its follow-up goods request.
        loadCategories();
    }


    /**
     * Each call builds its own OkHttpClient and only enqueues the request, so it returns at once.
     */
    public final void loadCategories() {
        OkHttpClient httpClient =new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // Same endpoint as the clothing screen, but with type=3 and the logged-in user's id.
        builder.url(ApiUrls.getBaseUrl()+"Shop/shop_top?type=3&user_id=" + LoginManager.instance.getUserId());
        builder.get();
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onFailure: "+e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("onResponse: ");
                // Reading the body here keeps the stream I/O off the UI thread; only the string is
                // handed to runOnUiThread.
                final String res = response.body().string();

                System.out.println("res: "+ res);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String data = jsonObject.get("data").toString();
                            JSONArray array = new JSONArray(data);
                            listView = findViewById(R.id.list_tab);
                            categories = new LinkedList<>();
                            String firstId = null;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String icon = obj.getString("icon");
                                categories.add(new LinkItem(name,icon,id));
                                // After the loop, firstId holds the id of element 0. With an empty
                                // array the loop never runs, so firstId stays null and the request
                                // below asks for "s_id=null".
                                firstId = array.getJSONObject(0).getString("id");
                            }
                            // The goods request is only enqueued, so setting the list adapter next
                            // is not delayed. Its reply is handled later on the UI thread.
                            requestShopList(firstId);
                            // The cast is valid because categories was assigned a LinkedList just
                            // above.
                            categoryAdapter = new ImageGridAdapter((LinkedList<LinkItem>) categories,context);
                            listView.setAdapter(categoryAdapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Expects the tag of the row's R.id.textView view to hold the
                                    // category id; a null tag throws here.
                                    String sId = view.findViewById(R.id.textView).getTag().toString();
                                    // The selection is stored and the list invalidated before the
                                    // new request, so the highlight changes even if the goods
                                    // request fails.
                                    categoryAdapter.setSelectedPosition(position);
                                    categoryAdapter.notifyDataSetInvalidated();
                                    requestShopList(sId);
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

    /**
     * Loads the goods of the category sId into the grid. It is called once with the first
     * category, then again on each category tap.
     */
    public final void requestShopList(String sId) {
        OkHttpClient httpClient =new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(ApiUrls.getBaseUrl()+"Shop/shop_list?s_id=" + sId);
        builder.get();
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                System.out.println("onResponse: ");
                final String res = response.body().string();
                System.out.println("resdddd: "+ res);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String data = jsonObject.get("data").toString();
                            // "data" is parsed as an array before error_message is read. A reply
                            // whose "data" is not an array therefore goes straight to the catch,
                            // and no toast is shown.
                            JSONArray array = new JSONArray(data);

                            String error_message = jsonObject.get("error_message").toString();
                            // When the server's error_message equals this text, a toast is shown
                            // and the method returns, leaving the grid as it was.
                            if ("操作失败".equals(error_message)){
                                Toast.makeText(context, "暂无相关资源!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The grid is looked up here rather than in onCreate, so gridView
                            // stays null until the first successful goods reply.
                            gridView = findViewById(R.id.gv);
                            petItems = new LinkedList<>();
                            final LayoutInflater inflater = getLayoutInflater();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String id = obj.getString("id");
                                // This endpoint's goods carry their picture under "img" and their
                                // price under "gold"; the price string becomes the TabItem's first
                                // argument.
                                String price = obj.getString("gold");
                                String img = obj.getString("img");
                                // Each goods cell gets its own page20 view showing its picture.
                                views = new ArrayList<>();
                                views.add(inflater.inflate(R.layout.page20, null, false));
                                ImageLoader.loadImage(context, img, views.get(0).findViewById(R.id.image));
                                petItems.add(new TabItem(price,views,id));
                            }
                            // The new adapter replaces the grid's old one; the cast relies on
                            // petItems being a LinkedList.
                            petAdapter = new CategoryAdapter((LinkedList<TabItem>) petItems,context);
                            gridView.setAdapter(petAdapter);

                        } catch (JSONException e) {
                            // A parse failure only prints the trace; the grid and petItems keep
                            // their previous values.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
