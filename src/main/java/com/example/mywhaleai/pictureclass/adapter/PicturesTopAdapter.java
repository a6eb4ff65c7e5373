package com.example.mywhaleai.pictureclass.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mywhaleai.R;
import com.example.mywhaleai.pictureclass.PictureCategoryBean;

/**
 * Picture-book category grid: each cell shows the category's picture and name. The local "my
 * books" entry has no picture and shows the collection icon.
 */
public class PicturesTopAdapter extends BaseQuickAdapter<PictureCategoryBean.Category, BaseViewHolder> {

    public PicturesTopAdapter() {
        super(R.layout.item_picture_top);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PictureCategoryBean.Category item) {
        ImageView image = holder.getView(R.id.picture_tops_img_item);
        ImageLoader.loadImageWithPlaceholder(getContext(), item.getImg(), image, R.drawable.shoucang2);
        holder.setText(R.id.picture_tops_tv_item, item.getName());
    }
}
