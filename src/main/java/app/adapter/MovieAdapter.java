/*
 * Binds each movie entry of the caller's list to a grid cell with its cover and name. When a cell
 * is tapped, it passes that cell's current adapter position to an IntValueListener. The list is
 * stored as given, not copied, so callers that change it must notify the adapter.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.IntValueListener;
import app.util.ImageLoader;

import com.example.mywhaleai.R;
import com.example.mywhaleai.cinema.bean.MovieDetailBean;

import java.util.List;

/**
 * The cinema's movie grid: cover and name per cell; a tap reports the cell's index.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieHolder> {
    public List<MovieDetailBean.DataBean> items;
    public Context context;
    public IntValueListener listener;

    public MovieAdapter(List<MovieDetailBean.DataBean> items, Context context) {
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
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell view itself; parent only
        // supplies the layout params.
        return new MovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_video_city_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        MovieDetailBean.DataBean item = items.get(position);
        holder.title.setText(item.getName());
        // TextUtils.isEmpty is true for both null and "", so ImageLoader only ever gets a
        // non-empty URL.
        if (!TextUtils.isEmpty(item.getImg())) {
            ImageLoader.loadImage(context, item.getImg(), holder.cover);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, not captured from the bind, so it stays right
                // after inserts or moves. It is RecyclerView.NO_POSITION (-1) while the item is
                // being removed.
                listener.onValue(holder.getAdapterPosition());
            }
        });
    }

    public static class MovieHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;

        public MovieHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.item_recycle_video_city_detail_img);
            title = view.findViewById(R.id.item_recycle_video_city_detail_tv_title);
        }
    }
}
