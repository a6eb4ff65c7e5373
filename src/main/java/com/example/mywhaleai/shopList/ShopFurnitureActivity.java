/*
 * Sets up a furniture shop screen with a grid, inflates two page views into the views list, and
 * makes each tap on a grid cell show a short toast with that cell's position.
 */
package com.example.mywhaleai.shopList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import app.ui.adapter.TabItem;

import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShopFurnitureActivity extends BaseActivity{
    public Context context;
    public GridView gridView;
    public ArrayList<View> views;
    @Override
    public int getLayoutId() {
        return R.layout.shop_furniture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        gridView = findViewById(R.id.gv);

        List<TabItem> petItems = new LinkedList<>();
        views = new ArrayList<>();
        final LayoutInflater inflater = getLayoutInflater();
        views.add(inflater.inflate(R.layout.page30, null, false));
        views.add(inflater.inflate(R.layout.page20, null, false));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is zero-based, so tapping the third cell shows "当前: 2".
                Toast.makeText(context,"当前: "+position,Toast.LENGTH_SHORT).show();
            }
        });
    }


}
