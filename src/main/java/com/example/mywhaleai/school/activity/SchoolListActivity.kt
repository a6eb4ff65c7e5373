/*
 * Shows a list of school items fetched one week at a time through SchoolRequest, with this
 * activity as the callback for every request. onCreate asks for page 0. Each onSuccess takes the
 * week in the reply as the current page. Load-more and pull-to-refresh then step page down by one
 * and request that earlier week, whose rows are appended. Once page reaches 1, both are switched
 * off. Tapping an open item speaks its name and opens FlowSchollActivity with its id and name.
 */
package com.example.mywhaleai.school.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.http.ResultCallback
import app.speech.TtsUtil
import app.school.SchoolRequest
import app.util.DisplayUtil
import app.util.LoginManager
import app.util.ToastUtil
import com.baidu.mobstat.StatService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.example.mywhaleai.R
import com.example.mywhaleai.base.BaseActivity
import com.example.mywhaleai.school.adapter.SchoolListAdapter
import com.example.mywhaleai.school.bean.SchoolListBean
import com.example.mywhaleai.school.bean.SchoolListData

class SchoolListActivity : BaseActivity(), ResultCallback<SchoolListBean>,
    SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnLoadMoreListener {
    private val swipe_refresh by lazy { findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!! }
    private val school_list by lazy { findViewById<RecyclerView>(R.id.school_list)!! }

    /**
     * Stops the refresh spinner and marks load-more complete so the list can ask again, then shows
     * the error text and hides the loading dialog opened in onCreate.
     */
    override fun onError(error: String?) {
        if (swipe_refresh.isRefreshing) {
            swipe_refresh.isRefreshing = false
        }
        adapter?.loadMoreModule?.loadMoreComplete()
        showToast(error)
        dismissLoadingDialog()
    }

    private var mPresenter: SchoolRequest? = null
    /**
     * Builds the SchoolRequest on the first call and returns that same instance afterwards, so
     * every request goes through one presenter bound to this activity.
     */
    fun getPresenter(): SchoolRequest? {
        if (mPresenter == null) {
            mPresenter = SchoolRequest(this)
        }
        return mPresenter
    }

    /**
     * Set by onRefresh; scrollToPosition moves the list only when this is true.
     */
    var refreshing = false

    /**
     * Week of the most recently loaded page; each success overwrites it with the server's week, so
     * a first reply of week 6 makes the next load-more request week 5.
     */
    private var page = 1
    var adapter: SchoolListAdapter? = null

    /**
     * Like onLoadMore, requests the week before the current one; at page 1 nothing is sent.
     */
    override fun onRefresh() {
        refreshing = true
        if (page > 1) {
            page--
            getPresenter()?.requestSchoolList(LoginManager.getUserId(), page, this)
        }
    }

    override fun onSuccess(data: SchoolListBean?) {
        if (swipe_refresh.isRefreshing) {
            swipe_refresh.isRefreshing = false
        }
        adapter?.loadMoreModule?.loadMoreComplete()

        if (data != null) {
            if (data.isSuccess) {
                if (data.data != null) {
                    // The server's week becomes the cursor that the next onLoadMore or onRefresh
                    // steps down from.
                    page = data.data!!.week
                    val start_time = data.data!!.start_time
                    val list = data.data!!.data
                    // Stamping the page's week and start time onto its first row makes
                    // SchoolListAdapter show the period header above that row only.
                    list?.firstOrNull()?.start_time = start_time
                    list?.firstOrNull()?.week = page
                    if (list != null) {
                        // New rows go after the existing ones, so earlier weeks appear further
                        // down the list.
                        adapter?.data?.addAll(adapter?.data!!.size, list)
                        adapter?.notifyDataSetChanged()
                        scrollToPosition(list.size)
                    } else {
                        adapter?.setNewInstance(list)
                    }
                    // Week 1 is the last one to fetch, so refresh is disabled and load-more is
                    // ended for good.
                    if (page == 1) {
                        swipe_refresh?.isRefreshing = false
                        swipe_refresh?.isEnabled = false
                        adapter?.loadMoreModule?.loadMoreEnd()
                    }
                }
            } else {
                // A reply that reports failure gets a fixed retry toast, while a null reply is
                // treated as a network error below.
                ToastUtil.showShortToast("获取数据失败，请重试")
            }
        } else {
            showToast(getString(R.string.network_error))
        }
        dismissLoadingDialog()
    }

    /**
     * Puts the item at index size 20 dp below the top, size being the count of rows just received;
     * this happens only after onRefresh has set refreshing and only with a LinearLayoutManager.
     */
    fun scrollToPosition(size: Int) {
        if (school_list?.layoutManager is LinearLayoutManager && refreshing) {
            val layoutManager = school_list?.layoutManager as LinearLayoutManager
            //将RecyclerView滑动到指定位置
            layoutManager.scrollToPositionWithOffset(size, DisplayUtil.dpToPx(applicationContext, 20f))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersiveMode = true
        school_list?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = SchoolListAdapter()
        school_list?.adapter = adapter
        // Pull-to-refresh starts disabled, so paging runs through load-more.
        swipe_refresh?.isEnabled = false
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
        showLoadingDialog()
        // The first request sends page 0; the week in the reply, not this value, then sets page.
        getPresenter()?.requestSchoolList(LoginManager.getUserId(), 0, this)
        // Speaks the page prompt under the key schoolclasstype; onDestroy stops speech when the
        // screen goes away.
        TtsUtil.speak("schoolclasstype", resources.getString(R.string.schoolclasstype))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_school_list
    }

    override fun onDestroy() {
        super.onDestroy()
        TtsUtil.stop()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        try {
            val list: List<SchoolListData>? = adapter.data as List<SchoolListData>
            if (list != null && list.size > position && list.get(position) != null) {
                val isOpen = list.get(position).is_show
                // Only items whose is_show converts to 1 open; any exception, such as the non-null
                // assertion meeting a null is_show, is caught and printed below, so the tap does
                // nothing.
                if (isOpen!!.toInt() == 1) {
                    TtsUtil.speak(
                        "schoollistitem" + list.get(position).id,
                        list.get(position).name
                    )
                    val intent = Intent(applicationContext, FlowSchollActivity::class.java)
                    intent.putExtra("id", list.get(position).id)
                    intent.putExtra("name", list.get(position).name)

                    startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call appends the week before page; at page 1 it does nothing, and onSuccess has already
     * called loadMoreEnd by then.
     */
    override fun onLoadMore() {
        if (page > 1) {
            page--
            getPresenter()?.requestSchoolList(LoginManager.getUserId(), page, this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the StatService.onResume call in onResume so page time is reported.
        StatService.onPause(this);
    }

    override fun onResume() {
        super.onResume()
        StatService.onResume(this);
    }

}
