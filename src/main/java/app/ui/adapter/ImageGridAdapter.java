/*
 * Shows LinkItem cells in a grid. Each cell loads the item's name value as an image and shows its
 * id as text. The one cell whose index equals selectedPosition is highlighted, and
 * setSelectedPosition moves the highlight and redraws the grid.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;
import com.example.mywhaleai.R;

import java.util.LinkedList;

public class ImageGridAdapter extends BaseAdapter {

	public LinkedList<LinkItem> items;
	public Context context;
	/**
	 * Starts at 0, so the first cell is highlighted before any selection is made.
	 */
	public int selectedPosition = 0;

	public ImageGridAdapter(LinkedList<LinkItem> list, Context context) {
		items = list;
		this.context = context;
	}

	public void setSelectedPosition(int position) {
		// Setting the same position again skips notifyDataSetChanged, so no redraw happens.
		if (position != selectedPosition) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}



	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout._grid_view_image,parent,false);
		ImageView imageView = v.findViewById(R.id.image);
		TextView textView = v.findViewById(R.id.textView);

		// A failure while starting the image load is printed, and the cell still gets its text.
		try {
			ImageLoader.loadImage(context, items.get(position).getName(), imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView.setText(items.get(position).getId());
		// The url is stored as the text view's tag, so code holding the cell can read it.
		textView.setTag(items.get(position).getUrl());

		// The selected cell gets the partly transparent colour (alpha 111 of 255) and a fully
		// opaque image; other cells get black text and an image at 0.8 opacity.
		if (selectedPosition == position) {
			textView.setTextColor(Color.argb(111, 248, 192, 1));
			imageView.setAlpha(1.0F);
		} else {
			textView.setTextColor(Color.BLACK);
			imageView.setAlpha(0.8F);
		}
		return v;
	}
}
