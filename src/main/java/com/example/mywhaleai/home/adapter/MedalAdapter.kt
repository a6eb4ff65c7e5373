/*
 * Binds each medal into the adapter_medal layout. When is_show is "1", the quest overlay is hidden
 * and the mask shows only when status is "0". Any other is_show value shows the quest overlay. The
 * img URL then loads into iv_medal, and the selection check runs last.
 */
package com.example.mywhaleai.home.adapter

import android.view.View
import android.widget.ImageView
import app.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.mywhaleai.R
import com.example.mywhaleai.home.bean.MedalResultBean

class MedalAdapter:BaseQuickAdapter<MedalResultBean.MedalBean,BaseViewHolder>(R.layout.adapter_medal),LoadMoreModule {

    override fun convert(holder: BaseViewHolder, bean: MedalResultBean.MedalBean) {

        var quest_view = holder.getView<View>(R.id.iv_medal_quest)
        if ("1"==bean.is_show){
            if ("0"==bean.status){
                holder.getView<View>(R.id.iv_medal_mask).visibility = View.VISIBLE
            }else{
                holder.getView<View>(R.id.iv_medal_mask).visibility = View.GONE
            }
            quest_view.visibility = View.GONE
        }else{
            quest_view.visibility = View.VISIBLE
        }
        ImageLoader.loadImage(context,bean.img,holder.getView(R.id.iv_medal))

    // This runs after the is_show branch, so a selected medal's mask is hidden even when status is
    // "0". The == true comparison treats a null IsSeclected as unselected.
    if (bean.IsSeclected == true) {
        holder.getView<View>(R.id.iv_medal_mask).visibility = View.GONE
        holder.getView<ImageView>(R.id.iv_medal_bg).isSelected = true
    } else {
        holder.getView<ImageView>(R.id.iv_medal_bg).isSelected = false
    }
    }
}
