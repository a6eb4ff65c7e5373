/*
 * Binds each work in a show list: text fields, cover and avatar images, a teacher or student tag,
 * the teacher's audio clip and a play icon. A row whose uid equals the logged-in user's id gets
 * the teacher tag and the start marker; every other row gets the student tag and the after marker.
 * Each row view also watches the activity's lifecycle so that playback stops when the activity
 * stops.
 */
package com.example.mywhaleai.school.adapter

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.media.AudioPlayer
import app.util.ImageLoader
import app.util.LoginManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.mywhaleai.R
import com.example.mywhaleai.school.bean.WorksBean
import com.example.mywhaleai.school.view.AudioPlayerView

/**
 * Its lifecycle receives the row observers; when it is null no observer is added, although the row
 * is still tagged.
 */
class WorksShowListAdapter(var activity: FragmentActivity?) :
    BaseQuickAdapter<WorksBean.ItemWorksShowBean, BaseViewHolder>(R.layout.works_show_list_item) {
    @SuppressLint("CheckResult")
    override fun convert(holder: BaseViewHolder, item: WorksBean.ItemWorksShowBean) {
        holder.setText(R.id.works_list_item_title, item.course_name)
        holder.setText(R.id.works_list_item_time, item.time)
        holder.setText(R.id.works_list_item_author, item.user_name)
        holder.setText(R.id.works_list_item_level, item.years)
        var ivWorksViews = holder.getView(R.id.works_list_item_cover) as ImageView
        var ivPlay = holder.getView(R.id.iv_play) as ImageView
        Glide.with(context).load(item.img).into(ivWorksViews)
        ImageLoader.loadRoundedImage(ivWorksViews, 0, item.img, 20)
        ImageLoader.loadImageWithPlaceholder(
            context,
            item.head_portrait,
            holder.getView(R.id.works_list_item_avatar), R.drawable.default_avatar
        )
        var vMask = holder.getView(R.id.works_list_item_mask) as View
        // A null or empty uid always takes the student branch, and the match is case-sensitive
        // because ignoreCase is false.
        if ((!TextUtils.isEmpty(item.uid)) && (item.uid.equals(
                LoginManager.getUserId(),
                false
            ))
        ) {
            holder.getView<ImageView>(R.id.works_list_item_tag).setImageResource(R.drawable.teacher)
            holder.getView<ImageView>(R.id.works_list_item_start).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.works_list_item_start_after).visibility = View.GONE
        } else {
            holder.getView<ImageView>(R.id.works_list_item_tag).setImageResource(R.drawable.student)
            holder.getView<ImageView>(R.id.works_list_item_start).visibility = View.GONE
            holder.getView<ImageView>(R.id.works_list_item_start_after).visibility = View.VISIBLE
        }
        val audioPlayerView = holder.getView(R.id.audio_player) as AudioPlayerView
        // Rows with teacher audio pass its URI to the player view and show the mask fully opaque.
        // Rows without it clear the player view's audio and get the mask at half alpha.
        if (item.teacher_audio != null) {
            audioPlayerView.setDataSource(Uri.parse(item.teacher_audio))
            vMask.setAlpha(1F)
        } else {
            audioPlayerView.setDataSource(null)
            vMask.setAlpha(0.5F)
        }
        // The play icon follows isPlaying only when the item has audio; otherwise it keeps
        // whatever image the view last showed.
        if (item.audio != null) {
            if (item.isPlaying) {
                ivPlay.setImageResource(R.drawable.setting_icon)
            } else {
                ivPlay.setImageResource(R.drawable.play_new_icon)
            }
        }
        // 页面停止或销毁时停止播放
        // A row view keeps the one observer added on its first bind; later binds add none.
        if (audioPlayerView.getTag(R.id.audio_player) != null) {
            return
        }
        // The tag is set before the observer is added and is keyed by the player view's own id, so
        // the check above finds it on every later bind of this view.
        audioPlayerView.setTag(R.id.audio_player, true)
        activity?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Events are matched by enum name, so both ON_STOP and ON_DESTROY stop this row's
                // player view and release the instance returned by AudioPlayer.getInstance; every
                // registered row runs this on the same event.
                if (Lifecycle.Event.ON_STOP.name.equals(event.name) || Lifecycle.Event.ON_DESTROY.name.equals(
                        event.name
                    )
                ) {
                    audioPlayerView.stop()
                    AudioPlayer.getInstance(context).release()
                }
            }
        })
    }
}
