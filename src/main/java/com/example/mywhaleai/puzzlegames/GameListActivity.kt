/*
 * Shows a three-column grid of games of one type, loaded through GameListApi, and opens a tapped
 * game in a screen that matches that type. initListeners builds the grid and requests type 1.
 * onJigsaw and onColoring switch the type, empty the grid and request again. Each request ends in
 * onSuccess or onError, and both hide the loading overlay. Item clicks read both gameList and
 * puzzleType, so the list must hold the rows of the type currently set.
 */
package com.example.mywhaleai.puzzlegames

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.api.game.GameListApi
import app.http.ResultCallback
import com.baidu.mobstat.StatService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.mywhaleai.R
import com.example.mywhaleai.base.BaseActivity
import kotlinx.android.synthetic.main.activity_game_list.*

/**
 * 拼图游戏列表
 * */
class GameListActivity : BaseActivity(), ResultCallback<GameListBean>, OnItemClickListener {
    // Created in initListeners and given each new list through setList.
    private var adapter: GameListAdapter? = null
    // Holds the same rows the adapter shows, so a click position can index into it directly.
    private var gameList: MutableList<GameListBean.GameInfo>? = null
    private var presenter: GameListApi? = null
    // Read again at click time to choose the target screen, so it must match the loaded rows.
    private var puzzleType = 1//拼图游戏类型 1拼图 2涂色
    override fun getLayoutId(): Int {
        return R.layout.activity_game_list
    }

    override fun initListeners() {
        super.initListeners()
        immersiveMode = true
        // Three columns match the adapter, which gives the first three positions a top margin.
        rlv_game_list?.layoutManager = GridLayoutManager(this, 3)
        adapter = GameListAdapter()
        adapter?.setOnItemClickListener(this)
        gameList = ArrayList()
        rlv_game_list?.adapter = adapter
        rl_loading?.visibility = View.VISIBLE
        // The loading overlay stays visible until onSuccess or onError hides it.
        gameListPresenter.getGameList(puzzleType, this)
    }

    // Created on first access and reused for every later request.
    val gameListPresenter: GameListApi
        get() {
            if (presenter == null) {
                presenter = GameListApi(this)
            }
            return presenter!!
        }

    override fun onSuccess(bean: GameListBean?) {
        // A null or empty data list leaves the grid as it is (emptied when the type was chosen).
        if (bean?.isSuccess!! && bean.data != null) {
            bean.data?.let {
                if (it.isNotEmpty()) {
                    // Clear then add so that both the list and the grid hold only the new rows.
                    gameList?.clear()
                    gameList?.addAll(it)
                    adapter?.setList(gameList)
                }
            }
        }
        // Runs whether or not rows arrived, so the overlay never stays up after a reply.
        rl_loading?.visibility = View.GONE;
    }

    override fun onError(message: String?) {
        rl_loading?.visibility = View.GONE;
        // Shows the error message passed back by the request.
        showToast(message)
    }


    /**
     * 拼图游戏
     * */
    fun onJigsaw(view: View) {
        rl_loading?.visibility = View.VISIBLE;
        puzzleType = 1
        // The other type's games leave with it, so none of them opens in this type's screen.
        gameList?.clear()
        adapter?.setList(gameList)
        gameListPresenter.getGameList(puzzleType, this)
    }

    /**
     * 涂色游戏
     * */
    fun onColoring(view: View) {
        rl_loading?.visibility = View.VISIBLE;
        puzzleType = 2
        // The other type's games leave with it, so none of them opens in this type's screen.
        gameList?.clear()
        adapter?.setList(gameList)
        gameListPresenter.getGameList(puzzleType, this)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        gameList?.let {
            // A position past the end of the list, for example after the grid was emptied, opens
            // nothing.
            if (position < it.size) {
                val gameInfo = it[position]
                val intent = Intent()
                if (puzzleType == 1) {
                    intent.setClass(this, JigsawPuzzleActivity::class.java)
                } else if (puzzleType == 2) {
                    intent.setClass(this, ColoringActivity::class.java)
                }
                // GameInfo is Serializable, so the whole item travels in the "detail" extra.
                intent.putExtra("detail", gameInfo)
                startActivity(intent)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with StatService.onResume below so the statistics service can track this page.
        StatService.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        StatService.onResume(this)
    }
}
