/*
 * Binds each GameInfo to an item_game_list cell by loading its cover image and setting its name.
 * It also gives the top row extra space above the cover.
 */
package com.example.mywhaleai.puzzlegames

import android.widget.ImageView
import android.widget.RelativeLayout
import app.util.DisplayUtil
import app.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.mywhaleai.R

/**
 * 游戏列表
 * */
class GameListAdapter :
    BaseQuickAdapter<GameListBean.GameInfo, BaseViewHolder>(R.layout.item_game_list) {
    override fun convert(holder: BaseViewHolder, info: GameListBean.GameInfo) {
        val ivCover = holder.getView<ImageView>(R.id.iv_game_cover)
        val lpCover = ivCover.layoutParams as RelativeLayout.LayoutParams
        val layoutPosition = holder.layoutPosition
        // Positions 0 to 2 make up the first row of the three-column grid. For example, position 2
        // gets a 70 dp top margin and position 3 gets 0.
        val titleMarginTop = if (layoutPosition in 0..2) {
            70f
        } else {
            0f
        }
        // The margin is set on every bind, so a reused holder drops the margin it had before.
        lpCover.setMargins(0, DisplayUtil.dpToPx(context, titleMarginTop), 0, 0)
        ImageLoader.loadImage(context, info.cover, ivCover)
        holder.setText(R.id.tv_game_name, info.name)
    }
}
