/*
 * Binds a list of strings into list rows and highlights the row whose adapter position equals
 * selectedPosition. setSelectedPosition changes that index and redraws, and convert styles each
 * row from it when the row is bound.
 */
package com.example.mywhaleai.fmstation.fmAdapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mywhaleai.R;

import java.util.List;

public class FmSettingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public int selectedPosition = 0;//当前选中的item
    public Context mContext;

    public FmSettingAdapter(int layoutResId, List<String> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Skips the full-list redraw when the index is unchanged; notifyDataSetChanged rebinds
        // every visible row, so the old highlight is cleared as well.
        if (selectedPosition != this.selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        TextView tvSettingTime = helper.getView(R.id.tv_setting_time);
        tvSettingTime.setText(item);
        if (helper.getAdapterPosition() == selectedPosition) {
            // setTextSize(float) uses sp units: 12 for the selected row and 10 for the others.
            tvSettingTime.setTextSize(12);
            tvSettingTime.setTextColor(mContext.getResources().getColor(R.color.iqm_main));
        } else {
            tvSettingTime.setTextSize(10);
            tvSettingTime.setTextColor(Color.WHITE);
        }
    }
}
