/*
 * Shows the user's medals in a full-screen three-column grid that loads page by page, shows the
 * selected medal's explanation image, and opens an animated share panel for that medal. onCreate
 * asks MedalShareApi for page 1 with this activity as the callback. onSuccess and onError add each
 * page to medalDatas, pick a first selection and set the adapter's load-more state. onLoadMore
 * asks for the next page. selectedPosition and selectedId are shared by onSuccess, onItemClick,
 * the share button and onViewMedal, so any of them acts on the latest selection.
 */
package com.example.mywhaleai.home

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.GridLayoutManager
import app.api.social.MedalShareApi
import app.http.ResultCallback
import app.speech.TtsUtil
import app.util.ImageLoader
import app.util.ToastUtil
import app.util.WeChatShare
import com.baidu.mobstat.StatService
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.example.mywhaleai.R
import com.example.mywhaleai.base.BaseActivity
import com.example.mywhaleai.home.adapter.MedalAdapter
import com.example.mywhaleai.home.bean.MedalResultBean
import com.example.mywhaleai.home.bean.ShareCommonBean
import java.util.ArrayList

/**
 * The activity is its own listener, so `this` serves as the callback for medal pages, grid item
 * clicks and load-more requests.
 */
class MyMedalActivity :BaseActivity(),OnItemClickListener,ResultCallback<MedalResultBean>,OnLoadMoreListener{
    /**
     * Holds the medals from every page loaded so far, in order. It is assigned in onCreate before
     * the first request, because onSuccess appends to it.
     */
    lateinit var medalDatas:MutableList<MedalResultBean.MedalBean>
    private var presenter: MedalShareApi? = null
    lateinit var medalAdapter: MedalAdapter
    /**
     * The page number starts at 1. onLoadMore raises it before each request, and a failed or
     * refused response lowers it again.
     */
    var page = 1
    /**
     * Sent to the API as a string. A page with fewer items than this counts as the last page.
     */
    var pageSize = 12
    /**
     * A value of -1 means no medal is selected. onSuccess only picks a medal automatically while
     * this is negative, and onViewMedal does nothing until it is 0 or more.
     */
    var selectedPosition=-1
    /**
     * The id sent with the share request. It stays empty until a medal has been selected.
     */
    var selectedId =""
    /**
     * Each view is looked up on first access. The `!!` throws if the id is not found in the
     * current layout.
     */
    private val rlv_medal by lazy { findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rlv_medal)!! }
    private val rl_loading by lazy { findViewById<View>(R.id.rl_loading)!! }
    private val iv_top_back by lazy { findViewById<View>(R.id.iv_top_back)!! }
    private val iv_share_btn by lazy { findViewById<View>(R.id.iv_share_btn)!! }
    private val rl_medal_root by lazy { findViewById<View>(R.id.rl_medal_root)!! }
    private val rl_medal_center by lazy { findViewById<View>(R.id.rl_medal_center)!! }
    private val iv_medal_left by lazy { findViewById<android.widget.ImageView>(R.id.iv_medal_left)!! }
    private val iv_view_medal by lazy { findViewById<View>(R.id.iv_view_medal)!! }
    private val rl_share by lazy { findViewById<View>(R.id.rl_share)!! }
    private val iv_share_close by lazy { findViewById<View>(R.id.iv_share_close)!! }
    private val iv_share_medal_pic by lazy { findViewById<android.widget.ImageView>(R.id.iv_share_medal_pic)!! }
    private val iv_share_medal_pic_background by lazy { findViewById<View>(R.id.iv_share_medal_pic_background)!! }
    override fun getLayoutId(): Int {
        return R.layout.activity_my_medal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        rlv_medal?.layoutManager=GridLayoutManager(this,3)
        medalAdapter= MedalAdapter()
        medalAdapter.setOnItemClickListener(this)
        rlv_medal?.adapter=medalAdapter
        medalAdapter.loadMoreModule.setOnLoadMoreListener(this)
        immersiveMode = true
        // The loading overlay stays up until the first onSuccess or onError hides it.
        rl_loading?.visibility= View.VISIBLE
        medalDatas=ArrayList()
        getPresenter().getMedals(page,pageSize.toString(),this)
        TtsUtil.speak("mymedalhintstart",resources.getString(R.string.mymedalhintstart))

        // The back button stays hidden until the opening animation in onStart ends.
        iv_top_back?.visibility=View.GONE
        iv_top_back?.setOnClickListener {
            finish()
        }

        // Asks for share data for the current selectedId and passes only the first entry to
        // WeChatShare. A failed request is ignored here.
        iv_share_btn.setOnClickListener {
            getPresenter().shareMedal(selectedId,object :ResultCallback<ShareCommonBean>{
                override fun onSuccess(bean: ShareCommonBean?) {
                    if (bean!= null && bean.isSuccess && bean.data != null && bean.data.size>0){
                        val shareBean=bean.data[0]
                        if (shareBean != null){
                            WeChatShare.shareImageAsync(shareBean.status,shareBean.url,shareBean.title,shareBean.message,shareBean.images)
                        }
                    }
                }

                override fun onError(msg: String?) {
                }

            })
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with StatService.onResume so the statistics library can record time spent on this
        // screen.
        StatService.onPause(this);
    }

    override fun onResume() {
        super.onResume()
        StatService.onResume(this)
    }

    /**
     * super.finish runs first, then the closing animations start on the root and centre views. The
     * same close animation is set for both the enter and exit transitions.
     */
    override fun finish() {
        super.finish()
        rl_medal_root?.startAnimation(AnimationUtils.loadAnimation(this,R.anim.mucsic_activity_close))
        rl_medal_center?.startAnimation(AnimationUtils.loadAnimation(this,R.anim.scale_medal_center_close))
        overridePendingTransition(R.anim.mucsic_activity_close,R.anim.mucsic_activity_close)
    }

    /**
     * Runs every time the activity becomes visible, so the opening animation also plays after
     * returning from the background. When it ends, the back button is shown.
     */
    override fun onStart() {
        super.onStart()
        var animation= AnimationUtils.loadAnimation(this,R.anim.mymedal_activity_anim)
        animation.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                iv_top_back?.visibility=View.VISIBLE
            }

            override fun onAnimationStart(p0: Animation?) {
            }

        })
        rl_medal_root?.startAnimation(animation)
        rl_medal_center?.startAnimation(AnimationUtils.loadAnimation(this,R.anim.scale_medal_center_open))
    }

    /**
     * Handles a failed page request by showing the message, hiding the overlay and marking
     * load-more as failed.
     */
    override fun onError(msg: String?) {
        showToast(msg)
        rl_loading?.visibility= View.GONE
        // A failed page is asked for again when the footer is tapped.
        page--
        medalAdapter.loadMoreModule.loadMoreFail()
    }

    /**
     * Handles three outcomes. On success with items, the page is appended and a medal may be
     * selected. On success with no items, paging ends. On refusal, the message is shown and the
     * page is rolled back. A null bean throws at `bean!!` and lands in the catch, which only hides
     * the overlay.
     */
    override fun onSuccess(bean: MedalResultBean?) {
        try {
            // Clears the adapter's loading state before the outcome is known. Each branch below
            // then may end or fail it.
            medalAdapter.loadMoreModule.loadMoreComplete()
            if (bean!!.isSuccess){
                if (bean != null && bean.data != null && bean.data!!.size>0){
                    medalDatas.addAll(bean.data)
                    if (medalDatas != null && medalDatas.size>0){
                        // Picks the first medal with is_show "1" while none is selected yet; the
                        // break leaves any later ones unselected.
                        for( i in 0 until medalDatas.size){
                            if (medalDatas[i] != null){
                                if (selectedPosition < 0 && "1" == medalDatas[i].is_show){
                                    selectedPosition=i
                                    selectedId=medalDatas[i].id
                                    medalDatas[i].isSeclected=true
                                    // Shows the explanation image of the medal that was picked
                                    // automatically.
                                    ImageLoader.loadImage(this,medalDatas[i].explain_img,iv_medal_left)
                                    // An unread medal, with status "0", is set to "1" locally and
                                    // reported through markMedalRead with no callback.
                                    if ("0" == medalDatas[i].status){
                                        medalDatas[i].status="1"
                                        getPresenter().markMedalRead(medalDatas[i].id,null)
                                    }
                                    // The view-medal control only appears once some medal is
                                    // selected.
                                    iv_view_medal.visibility=View.VISIBLE
                                    break
                                }
                            }
                        }
                        // Hands the whole accumulated list to the adapter, not just the new page.
                        medalAdapter.setList(medalDatas)
                    }
                    // A short page is the last one; e.g. 7 items against a page size of 12 ends
                    // paging. An empty page ends it too.
                    if (bean.data!!.size<pageSize){
                        medalAdapter.loadMoreModule.loadMoreEnd(true)
                    }

                }else{
                    medalAdapter.loadMoreModule.loadMoreEnd(true)
                }
            }else{
                ToastUtil.showShortToast(bean.error_message)
                // A refused page is asked for again when the footer is tapped.
                page--
                medalAdapter.loadMoreModule.loadMoreFail()
            }
            rl_loading?.visibility= View.GONE

        }catch (e:Exception){
            e.printStackTrace()
            rl_loading?.visibility= View.GONE

        }

    }

    /**
     * Creates one MedalShareApi bound to this activity the first time it is needed and reuses it
     * after that.
     */
    fun getPresenter(): MedalShareApi {
        if (presenter == null) {
            presenter = MedalShareApi(this)
        }
        return presenter!!
    }

    /**
     * Only medals whose is_show is "1" can be selected. Tapping one clears isSeclected on every
     * other entry, so just one stays marked. For example, tapping position 4 leaves only index 4
     * true.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (medalDatas != null && position<medalDatas.size){
            if (medalDatas[position] != null){
                val medalBean=medalDatas[position]
                if (medalBean != null && "1" == medalBean.is_show){
                    selectedId=medalBean.id
                    selectedPosition=position
                    var size=medalDatas.size
                    for (i in 0 until size){
                        if (i == position){
                            medalDatas[i].isSeclected=true
                        }else{
                            medalDatas[i].isSeclected=false
                        }
                    }
                    // Marks the tapped medal as read in the same way as the automatic selection in
                    // onSuccess.
                    if ("0" == medalBean.status){
                        medalBean.status="1"
                        getPresenter().markMedalRead(medalBean.id,null)
                    }
                    // Redraws the whole grid, because every entry's selection flag may have
                    // changed.
                    adapter.notifyDataSetChanged()
                    ImageLoader.loadImage(this,medalBean.explain_img,iv_medal_left)

                }
            }
        }

    }

    override fun onLoadMore() {
        // The page count is raised before the request. onError or a refused response lowers it
        // again, so the next retry asks for the same page.
        page++
        getPresenter().getMedals(page,pageSize.toString(),this)
    }

    /**
     * Opens the share panel for the selected medal. The share and close buttons stay hidden until
     * the background animation ends. Both 800 ms animations start only once the medal image is
     * ready. The medal spins 0 to 360 degrees around Y while growing from scale 0 to 1.
     */
    fun onViewMedal(view: View){
        if (selectedPosition>=0){
            if (medalDatas != null && selectedPosition<medalDatas.size){
                if (medalDatas[selectedPosition] != null){
                    rl_share?.visibility=View.VISIBLE
                    iv_share_btn.visibility=View.INVISIBLE
                    iv_share_close.visibility=View.GONE
                    //开始动画
                    var animator1 = ObjectAnimator.ofFloat(iv_share_medal_pic, "rotationY", 0f,360f)
                    var animator2=ObjectAnimator.ofFloat(iv_share_medal_pic, "scaleX", 0f,1f)
                    var animator3=ObjectAnimator.ofFloat(iv_share_medal_pic, "scaleY", 0f,1f)
                    var animatorSet = AnimatorSet()
                    animatorSet.playTogether(animator1,animator2,animator3)
                    animatorSet.setDuration(800)

                    // The background grows from 0 to 1 at the same time as the medal, without
                    // spinning.
                    var animatorbg1=ObjectAnimator.ofFloat(iv_share_medal_pic_background, "scaleX", 0f,1f)
                    var animatorbg2=ObjectAnimator.ofFloat(iv_share_medal_pic_background, "scaleY", 0f,1f)
                    var animatorSetbg = AnimatorSet()
                    animatorSetbg.playTogether(animatorbg1,animatorbg2)
                    animatorSetbg.setDuration(800)
                    animatorSetbg.addListener(object :Animator.AnimatorListener{
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            iv_share_btn.visibility=View.VISIBLE
                            iv_share_close.visibility=View.VISIBLE

                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                    })


                    ImageLoader.loadImageWithListener(this,medalDatas[selectedPosition].img,iv_share_medal_pic,object :RequestListener<Drawable>{
                        // Returning false lets Glide go on with its normal failure handling. No
                        // animation starts in this case.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        // Starting both animations here keeps the medal from spinning before its
                        // picture has appeared. Returning false lets Glide still set the drawable
                        // on the view.
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            animatorSet.start()
                            animatorSetbg.start()
                            return false
                        }
                    })
                }
            }
        }
    }
    /**
     * Closes the screen through finish, so the closing animations play.
     */
    fun onClose(view: View){
        finish()
    }

    /**
     * Hides the share panel only. The button visibility set during onViewMedal is left as it is.
     */
    fun onCloseShare(view: View){
        rl_share?.visibility=View.GONE
    }

}
