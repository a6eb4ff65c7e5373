/*
 * Lists RadioInnerItem names in rows. The row at selectedPosition gets 12 sp white text, and every
 * other row gets 10 sp text in the c_f5_white colour. The selection is checked in convert at bind
 * time.
 */
package com.example.mywhaleai.fmstation.fmAdapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mywhaleai.R;
import com.example.mywhaleai.fmstation.bean.RadioInnerBean;

import java.util.List;

public class InnerAdapter extends BaseQuickAdapter<RadioInnerBean.RadioInnerItem, BaseViewHolder> {
    public int selectedPosition = 0;//当前选中的item
    public Context mContext;

    public InnerAdapter(int layoutResId, List<RadioInnerBean.RadioInnerItem> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Stores the index without any redraw, so rows already on screen keep their old styling
        // until they are bound again.
        if (selectedPosition != this.selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    @Override
    public void convert( BaseViewHolder helper,  RadioInnerBean.RadioInnerItem item) {
        TextView tvTitle = helper.getView(R.id.tv_name);
        // With an empty or null name, setText is skipped and the view keeps the text from its
        // previous binding.
        if (!TextUtils.isEmpty(item.getName())) {
            tvTitle.setText(item.getName());
        }
        if (helper.getAdapterPosition() == selectedPosition) {
            tvTitle.setTextSize(12);
            tvTitle.setTextColor(Color.WHITE);
        } else {
            tvTitle.setTextSize(10);
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.c_f5_white));
        }
    }
}
