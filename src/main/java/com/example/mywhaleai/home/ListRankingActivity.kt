/*
 * Shows a ranking list. On creation it sets up a RecyclerView with a vertical linear layout, top
 * spacing and a RankingAdapter. It then requests the list through a lazily created MedalShareApi
 * and speaks a start hint. The callback fills the adapter only when data is non-empty and
 * otherwise shows a toast. It dismisses the loading dialog on both success and error. StatService
 * is told about each pause and resume.
 */
package com.example.mywhaleai.home

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.social.MedalShareApi
import app.api.social.TopSpacingDecoration
import app.http.ResultCallback
import app.speech.TtsUtil
import app.util.ToastUtil
import com.baidu.mobstat.StatService
import com.example.mywhaleai.R
import com.example.mywhaleai.base.BaseActivity
import com.example.mywhaleai.home.adapter.RankingAdapter
import com.example.mywhaleai.home.bean.ListRankingBean

class ListRankingActivity : BaseActivity() {

    private var presenter: MedalShareApi? = null

    /**
     * Creates the MedalShareApi on the first call and reuses it afterwards, so one presenter
     * serves the activity.
     */
    fun getPresenter(): MedalShareApi? {
        if (presenter == null) {
            presenter = MedalShareApi(this)
        }

        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ranking
    }

    private var rankingAdapter: RankingAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.immersiveMode = true

        val rankingList = findViewById<RecyclerView>(R.id.ranking_list)
        rankingList?.layoutManager = LinearLayoutManager(this)

        // The dimension resource is converted to whole pixels for the current screen density.
        val spacingInPx = resources.getDimensionPixelSize(R.dimen.top_decoration_height)
        findViewById<RecyclerView>(R.id.ranking_list)?.addItemDecoration(TopSpacingDecoration(spacingInPx))

        rankingAdapter = RankingAdapter()
        findViewById<RecyclerView>(R.id.ranking_list)?.adapter = rankingAdapter

        // This runs after the adapter is assigned, so onSuccess has an adapter to fill.
        loadRankingList()

        TtsUtil.speak(
            "rankinghintstart",
            resources.getString(R.string.ranking_hint_start)
        )
    }

    fun loadRankingList(){
        showLoadingDialog()
        getPresenter()?.getRankingList(object : ResultCallback<ListRankingBean> {
            override fun onError(message: String?) {
                showToast(message)
                dismissLoadingDialog()
            }

            override fun onSuccess(rankingBean: ListRankingBean?) {
                val dataList = rankingBean?.data
                // A null bean, null data or an empty list all take the toast branch, which leaves
                // the adapter's previous contents in place.
                if (dataList != null && dataList.isNotEmpty()) {
                    rankingAdapter?.setNewInstance(dataList)
                } else {
                    ToastUtil.showShortToast("暂无相关信息!")
                }
                // Dismissal follows both branches, so the dialog never stays open after a success.
                dismissLoadingDialog()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        StatService.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        StatService.onResume(this)
    }

}
