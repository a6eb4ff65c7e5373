/*
 * Binds each book to an item_picture_list cell: ImageLoader puts the cover into picture_image, and
 * the name goes into picture_text.
 */
package com.example.mywhaleai.pictureclass.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mywhaleai.R;
import com.example.mywhaleai.pictureclass.PictureClassListBean;

/**
 * Books of one category (or the user's collected books): cover picture and name.
 */
public class PictureListAdapter extends BaseQuickAdapter<PictureClassListBean.DataBean, BaseViewHolder> {

    public PictureListAdapter() {
        // Passing the layout id lets the base adapter inflate every cell from it.
        super(R.layout.item_picture_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PictureClassListBean.DataBean item) {
        ImageView image = holder.getView(R.id.picture_image);
        // Runs again whenever a cell is rebound, so each cell shows the cover of its current item.
        ImageLoader.loadImage(getContext(), item.getImg(), image);
        holder.setText(R.id.picture_text, item.getName());
    }
}
