/*
 * Binds one letter item to a list row by looking up the row's marker image and title, choosing the
 * marker from the item's status string and showing the item's title; anything thrown while filling
 * the row is caught and printed.
 */
package com.example.mywhaleai.mailbox.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mywhaleai.R;
import com.example.mywhaleai.mailbox.bean.GetLetterByUserIdBean;

import java.util.List;

public class LettersAdapter extends BaseQuickAdapter<GetLetterByUserIdBean.LetterItem, BaseViewHolder> {
    public LettersAdapter(int layoutResId, List<GetLetterByUserIdBean.LetterItem> data,Context context) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GetLetterByUserIdBean.LetterItem item) {
        ImageView mark = helper.getView(R.id.iv_mark);
        TextView title = helper.getView(R.id.tv_title);
        // A null item returns before anything is set, so the row keeps whatever the previously
        // bound item showed.
        if (item==null){
            return;
        }
        try {
            // Status "0" gives the blue marker and "1" the red one; any other value leaves the
            // marker image as it already was.
            if (item.getStatus().equals("0")){
                mark.setImageResource(R.drawable.blue_message_bg);
            }else if (item.getStatus().equals("1")){
                mark.setImageResource(R.drawable.red_message_bg);
            }
            title.setText(item.getTitle());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
