/*
 * Shows RadioInnerItem names in list rows. The row at selectedPosition is drawn larger and white,
 * and the other rows are smaller and use the c_f5_white colour. The selection is read in convert
 * each time a row is bound.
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

public class HeaderAdapter extends BaseQuickAdapter<RadioInnerBean.RadioInnerItem, BaseViewHolder> {
    public int selectedPosition = 0;//当前选中的item
    public Context mContext;

    public HeaderAdapter(int layoutResId, List<RadioInnerBean.RadioInnerItem> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the new index; rows already bound keep their styling until they are rebound,
        // for example by a notifyDataSetChanged call from the caller.
        if (selectedPosition != this.selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    @Override
    public void convert( BaseViewHolder helper,  RadioInnerBean.RadioInnerItem item) {
        TextView tvTitle = helper.getView(R.id.tv_name);
        // An empty or null name leaves whatever text the recycled view already holds.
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
