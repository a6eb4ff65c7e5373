/*
 * Shows rows of four suggested names, one InfoNameBean per row, and reports taps on any name to a
 * single registered NameClickListener. convert fills the four TextViews of each row and attaches
 * one shared click listener to all of them. That listener reads the tapped view's text, looks up
 * the row's current position in the RecyclerView, and passes the text, view and position on.
 * Nothing is reported until setListener has been called.
 */
package com.example.mywhaleai.infosetting.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mywhaleai.R;
import com.example.mywhaleai.infosetting.bean.InfoNameBean;

import java.util.List;

public class NameSettingAdapter extends BaseQuickAdapter<InfoNameBean, BaseViewHolder>{

    private int selectedPosition = 0;

    public NameSettingAdapter(List<InfoNameBean> data){
        super(R.layout.layout_name_setting,data);


    }

    @Override
    protected void convert(BaseViewHolder helper, InfoNameBean item) {
        TextView tvName1 = helper.getView(R.id.tv_1);
        TextView tvName2 = helper.getView(R.id.tv_2);
        TextView tvName3 = helper.getView(R.id.tv_3);
        TextView tvName4 = helper.getView(R.id.tv_4);

        // Each bind overwrites this single field with the position of the row being bound; a click
        // sets it to the row of the tapped view before reporting it.
        selectedPosition = helper.getAdapterPosition();

        // A null item leaves whatever text the recycled views already held, but the click
        // listeners are still attached.
        if (item!=null){
            tvName1.setText(item.getNameOne());
            tvName2.setText(item.getNameTwo());
            tvName3.setText(item.getNameThree());
            tvName4.setText(item.getNameFour());
        }

        tvName1.setOnClickListener(clickListener);
        tvName2.setOnClickListener(clickListener);
        tvName3.setOnClickListener(clickListener);
        tvName4.setOnClickListener(clickListener);
    }

    private NameClickListener listener;

    // An empty name falls back to a default name
    private View.OnClickListener clickListener = v -> {


        String name = ((TextView)v).getText().toString();
        // The position is looked up at click time rather than kept from bind, so a view recycled
        // into another row reports the row it shows now.
        selectedPosition = getRecyclerView().findContainingViewHolder(v).getAdapterPosition();
        if (listener!=null){
            if (!TextUtils.isEmpty(name)){
                listener.onNameClick(name,v,selectedPosition);
            }else{
                // The fallback is a fixed literal, passed with the same view and position as a
                // normal tap.
                listener.onNameClick("大雄",v,selectedPosition);
            }
        }
    };

    public void setListener(NameClickListener listener) {
        this.listener = listener;
    }

    public interface NameClickListener {

        void onNameClick(String name, View v, int position);
    }
}
