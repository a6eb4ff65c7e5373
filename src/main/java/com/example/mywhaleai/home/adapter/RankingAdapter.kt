/*
 * Fills one ranking row from a DataBean. An empty gold shows "0", an empty user_name shows blank
 * text, and rownum fills the rank text only when it is non-empty. The avatar loads head_portrait
 * with icon_empty_bg as its placeholder.
 */
package com.example.mywhaleai.home.adapter

import android.text.TextUtils
import android.widget.ImageView
import app.util.ImageLoader
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.mywhaleai.R
import com.example.mywhaleai.home.bean.ListRankingBean

class RankingAdapter:BaseQuickAdapter<ListRankingBean.DataBean,BaseViewHolder>(R.layout.adapter_ranking) {
    override fun convert(holder: BaseViewHolder, bean: ListRankingBean.DataBean) {
        if (!TextUtils.isEmpty(bean?.gold)){
            holder.setText(R.id.tv_user_score,bean?.gold)
        }else{
            holder.setText(R.id.tv_user_score,"0")
        }
        if (!TextUtils.isEmpty(bean?.user_name)){
            holder.setText(R.id.tv_user_name,bean?.user_name)
        }else{
            holder.setText(R.id.tv_user_name,"")
        }

         if (!TextUtils.isEmpty(bean?.rownum)){
            holder.setText(R.id.tv_score_sort,bean?.rownum)
         }
        if (!TextUtils.isEmpty(bean?.head_portrait)){
            ImageLoader.loadImageWithPlaceholder(context,bean?.head_portrait,holder.getView(R.id.user_head),R.drawable.icon_empty_bg)
        }else{
            // When there is no head_portrait, the placeholder drawable itself is loaded as the
            // avatar, so the row never shows an empty image.
            Glide.with(context).load(R.drawable.icon_empty_bg).into(holder.getView<ImageView>(R.id.user_head))
        }

    }




}
