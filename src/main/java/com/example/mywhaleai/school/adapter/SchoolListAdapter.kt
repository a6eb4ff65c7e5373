/*
 * Binds each school item into an item_school_cover row. The row shows the item's name, an index
 * cycling from 1 to 5 with a matching cover background, an optional week header, a closed overlay
 * and a rating of up to three stars. The adapter also mixes in LoadMoreModule, which
 * SchoolListActivity uses to page in earlier weeks.
 */
package com.example.mywhaleai.school.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.mywhaleai.R
import com.example.mywhaleai.school.bean.SchoolListData

class SchoolListAdapter :
    BaseQuickAdapter<SchoolListData, BaseViewHolder>(R.layout.item_school_cover), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: SchoolListData) {
        holder.setText(R.id.tv_name, data.name)
        val i = holder.layoutPosition
        // Turns layoutPosition into a number from 1 to 5: position 0 gives j 0 and k 1, position 4
        // gives j 1 and k 0 (corrected to 5 below), and position 5 starts again at 1.
        val j = (i + 1) / 5
        // 1 到 5 循环编号
        var k = i + 1 - j * 5
        if (k == 0) {
            k = 5
        }
        holder.setText(R.id.tv_index, k.toString())
        // Each index value picks its own cover drawable, so the background pattern repeats every
        // five rows.
        when (k) {
            1 -> holder.setBackgroundResource(R.id.ll_cover, R.drawable.toze_school_list_cover_one_bg)
            2 -> holder.setBackgroundResource(R.id.ll_cover, R.drawable.toze_school_list_cover_two_bg)
            3 -> holder.setBackgroundResource(R.id.ll_cover, R.drawable.toze_school_list_cover_three_bg)
            4 -> holder.setBackgroundResource(R.id.ll_cover, R.drawable.toze_school_list_cover_four_bg)
            5 -> holder.setBackgroundResource(R.id.ll_cover, R.drawable.toze_school_list_cover_five_bg)
        }
        // Only rows with a nonzero week show the header; SchoolListActivity sets week and
        // start_time on the first row of each page it loads.
        if (data.week != 0) {
            holder.setText(R.id.tv_period, "第" + data.week + "周")
            holder.setText(R.id.tv_date, data.start_time)
            holder.getView<View>(R.id.ll_period).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.ll_period).visibility = View.GONE
        }

        // An is_show of 1 hides both closed markers, and any other value shows them; if the
        // conversion throws, the exception is caught and the markers keep whatever visibility the
        // view last had.
        try {
            val isOpen = data.is_show
            if (isOpen.toInt() == 1) {
                holder.getView<View>(R.id.iv_close).visibility = View.GONE
                holder.getView<View>(R.id.v_close).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.iv_close).visibility = View.VISIBLE
                holder.getView<View>(R.id.v_close).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A star value of 0 to 3 fills that many of the three images and empties the rest; any
        // other value changes none of them.
        when (data.star) {
            3 -> {
                (holder.getView(R.id.iv_star_one) as ImageView).setImageResource(R.mipmap.star)
                (holder.getView(R.id.iv_star_two) as ImageView).setImageResource(R.mipmap.star)
                (holder.getView(R.id.iv_star_three) as ImageView).setImageResource(R.mipmap.star)
            }
            2 -> {
                (holder.getView(R.id.iv_star_one) as ImageView).setImageResource(R.mipmap.star)
                (holder.getView(R.id.iv_star_two) as ImageView).setImageResource(R.mipmap.star)
                (holder.getView(R.id.iv_star_three) as ImageView).setImageResource(R.mipmap.empty_star)
            }
            1 -> {
                (holder.getView(R.id.iv_star_one) as ImageView).setImageResource(R.mipmap.star)
                (holder.getView(R.id.iv_star_two) as ImageView).setImageResource(R.mipmap.empty_star)
                (holder.getView(R.id.iv_star_three) as ImageView).setImageResource(R.mipmap.empty_star)
            }
            0 -> {
                (holder.getView(R.id.iv_star_one) as ImageView).setImageResource(R.mipmap.empty_star)
                (holder.getView(R.id.iv_star_two) as ImageView).setImageResource(R.mipmap.empty_star)
                (holder.getView(R.id.iv_star_three) as ImageView).setImageResource(R.mipmap.empty_star)
            }
        }
    }
}
