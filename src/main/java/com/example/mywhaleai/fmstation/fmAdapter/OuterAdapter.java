/*
 * Binds RadioOuterItem rows with an image loaded from the item's URL and its name, and gives one
 * row the iqm_left_item_bg background. convert picks that row by comparing the adapter position
 * with selectedPosition plus one, and setSelectedPosition only stores the index.
 */
package com.example.mywhaleai.fmstation.fmAdapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mywhaleai.R;
import com.example.mywhaleai.fmstation.bean.RadioOuterBean;

import java.util.List;

public class OuterAdapter extends BaseQuickAdapter<RadioOuterBean.RadioOuterItem, BaseViewHolder> {
    public int selectedPosition = 0;//当前选中的item
    public Context mContext;

    public OuterAdapter(int layoutResId, List<RadioOuterBean.RadioOuterItem> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition != this.selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    @Override
    public void convert(BaseViewHolder helper, RadioOuterBean.RadioOuterItem item) {
        ImageView ivRadio = helper.getView(R.id.iv_image);
        TextView tvName = helper.getView(R.id.tv_outer_name);
        LinearLayout layoutLeft = helper.getView(R.id.layout_left);
        // Any exception while binding is printed and swallowed, so the row stays as far as it got
        // instead of crashing the list.
        try {
            // An empty URL starts no load, so the view keeps its previous image.
            if (!TextUtils.isEmpty(item.getUrl())) {
                ImageLoader.loadImage(mContext, item.getUrl(), ivRadio);
            }
            if (!TextUtils.isEmpty(item.getName())) {
                tvName.setText(item.getName());
            }
            // The comparison is offset by one: with selectedPosition 0, the row at adapter
            // position 1 gets the background, and position 0 never does.
            if (helper.getAdapterPosition() == selectedPosition+1) {
                layoutLeft.setBackgroundResource(R.drawable.iqm_left_item_bg);
            } else {
                layoutLeft.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
