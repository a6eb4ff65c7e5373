/*
 * Acts as the shop's entry screen. The back view closes it, and each onGoShop method opens the
 * clothing, pet or furniture shop activity with an explicit Intent.
 */
package com.example.mywhaleai.shopList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;

public class ShopPropActivity extends BaseActivity {
    public Context context;
    public Intent intent;
    @Override
    public int getLayoutId() {
        return R.layout.shop_prop_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.get_pref).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        context = this;
    }

    // 跳转到服饰页面
    public void onGoShopClothing(View view) {
        // These methods take a View, the signature Android requires for click handlers named with
        // android:onClick in a layout. Each call replaces the intent field with a new Intent.
        intent = new Intent(context, ShopClothingActivity.class);
        startActivity(intent);
    }

    // 跳转到宠物页面
    public void onGoShopPet(View view) {
        intent = new Intent(context, ShopPetActivity.class);
        startActivity(intent);
    }

    public void onGoShopFurniture(View view) {
        intent = new Intent(context, ShopFurnitureActivity.class);
        startActivity(intent);
    }

    public void onGoShopCar(View view) {
    }
}
