/*
 * Shows one clickable row per option string in a RecyclerView and reports the tapped position
 * through selectListener. A tapped row turns to the picked colour and stops taking clicks. Each
 * bind resets the colour and clickability, so recycled rows start fresh.
 */
package app.quiz.option;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.IntValueListener;

import com.example.mywhaleai.R;

import java.util.List;

/**
 * 选择题选项的adapter
 */
public class ChoiceAdapter extends RecyclerView.Adapter {
    // 提供给外部拿到选中的结果
    public IntValueListener selectListener;
    /**
     * Must not be null, since getItemCount reads its size directly.
     */
    public List<String> options;
    public Context context;
    public ChoiceAdapter(List<String> options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChoiceHolder tempHolder = (ChoiceHolder)holder;
        // An empty option leaves whatever text the recycled view last showed.
        if(options != null && !TextUtils.isEmpty(options.get(position))) {
            tempHolder.textView.setText(options.get(position));
        }
        // The position is captured at bind time, so the reported value is the row's index in
        // options when it was bound.
        tempHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempHolder.textView.setTextColor(context.getResources().getColor(R.color.verify_choice_picked));
                // Blocks a second tap on this row until it is rebound; other rows stay clickable,
                // so several options can be picked.
                tempHolder.container.setClickable(false);
                if(selectListener!=null) {
                    selectListener.onValue(position);
                }
            }
        });

        // 因为视图复用，每次绑定时都要重置文字颜色和clickable
        tempHolder.textView.setTextColor(context.getResources().getColor(R.color.verify_choice_normal));
        tempHolder.container.setClickable(true);
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_verify, parent, false);
        return new ChoiceHolder(view);
    }

    /**
     * Without a listener, taps still change the colour but report nothing.
     */
    public void setSelectListener(IntValueListener listener) {
        this.selectListener = listener;
    }

    public class ChoiceHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public LinearLayout container;
        public ChoiceHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_recycle_verify_tv);
            container = itemView.findViewById(R.id.item_recycle_verify_layout_item);
        }
    }
}
