/*
 * Shows category names and keeps one selected row in selectedIndex, marked through the row view's
 * selected state so the layout's selectors can style it. A tap stores the tapped position, rebinds
 * every row to move the highlight, then reports the new index to the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.IntValueListener;

import com.example.mywhaleai.R;
import com.example.mywhaleai.cinema.bean.MovieListTopBean;

import java.util.List;

/**
 * The cinema's category list: one name per row, the picked row highlighted. Row 1 (the first
 * server category) is picked at the start, as ListCinemaActivity loads it.
 */
public class TopAdapter extends RecyclerView.Adapter<TopAdapter.TopHolder> {
    public List<MovieListTopBean.DataBean> items;
    public Context context;
    public IntValueListener listener;
    public int selectedIndex = 1;

    public TopAdapter(List<MovieListTopBean.DataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(IntValueListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_video_city, parent, false));
    }

    @Override
    public void onBindViewHolder(TopHolder holder, int position) {
        holder.title.setText(items.get(position).getName());
        // This is set on every bind, true or false, because a recycled row view would otherwise
        // keep the selected state from its last use.
        holder.itemView.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(v -> {
            selectedIndex = holder.getAdapterPosition();
            // A full refresh rebinds both the old and the new row. For example, with selectedIndex
            // 1, a tap on row 3 clears row 1 and highlights row 3.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onValue(selectedIndex);
            }
        });
    }

    public static class TopHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TopHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_recycle_video_city_tv_title);
        }
    }
}
