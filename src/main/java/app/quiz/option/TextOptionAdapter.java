/*
 * Shows the given strings as read-only text in exactly four rows, blanking rows past the end of
 * the list.
 */
package app.quiz.option;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mywhaleai.R;

import java.util.List;

/**
 * textview 选项的adapter
 */
public class TextOptionAdapter extends RecyclerView.Adapter {
    public List<String> items;
    public TextOptionAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        TextOptionHolder tempHolder = (TextOptionHolder)holder;

        // Rows past the end of the list are cleared, e.g. with two items, rows 2 and 3 show empty
        // text.
        if(position > items.size()-1){
            tempHolder.textView.setText("");
            return;
        }

        // An empty string leaves the text the recycled view last held.
        if(items != null && items.size() > 0 && !TextUtils.isEmpty(items.get(position))) {
            tempHolder.textView.setText(items.get(position));
        }
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_verify_answer, parent, false);
        return new TextOptionHolder(view);
    }

    @Override
    public int getItemCount() {
        // Fixed at four rows whatever the list size, so items after the fourth are never shown.
        return 4;
    }

    public class TextOptionHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextOptionHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_recycle_verify_answer_tv);
        }
    }
}
