/*
 * Shows the cabin screen and picks a boy or girl avatar from the logged-in user's sex code on
 * create. Two handlers open the ranking list or the prop shop, and the other handlers do nothing.
 * Page visits are reported to Baidu's StatService in onResume and onPause.
 */
package com.example.mywhaleai.shopList

import android.content.Intent
import android.os.Bundle
import android.view.View

import app.util.LoginManager

import com.baidu.mobstat.StatService
import com.example.mywhaleai.R
import com.example.mywhaleai.base.BaseActivity
import com.example.mywhaleai.home.ListRankingActivity
import com.misavio.common.ui.TintImageView

class MyCabinActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_my_cabin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersiveMode = true

        // 设置主页形象
        when(LoginManager.instance.getUserInfo()?.sex) {
            "1" -> {
                // When the user info or its sex is null, or the code is neither "1" nor "2",
                // neither branch runs and the layout's own image stays.
                findViewById<TintImageView>(R.id.iv_user_iamge)?.setImageResource(R.drawable.icon_my_cabin_user_boy)
            }
            "2" -> {
                findViewById<TintImageView>(R.id.iv_user_iamge)?.setImageResource(R.drawable.icon_my_cabin_user_girl)
            }
        }
    }

    /**
     * The View parameter gives the signature Android needs for a handler named in a layout's
     * onClick attribute.
     */
    fun onGoListRanking(view: View) {
        startActivity(Intent(this, ListRankingActivity::class.java))
    }

    fun onGoShopProp(view: View) {
        startActivity(Intent(this, ShopPropActivity::class.java))
    }

    /**
     * Empty body, so a call here has no effect.
     */
    fun onGoRoomLocker(view: View) {}
    // 我的课程
    fun onGoMyCourse(view: View) {}
    fun onGoMyPet(view: View) {}
    // 我的家具
    fun onGoMyFurniture(view: View) {}
    // 作品栏
    fun onWorksPage(view: View) {}
    // 奖杯栏
    fun onTrophyPage(view: View) {}
    // 勋章栏
    fun onMedalPage(view: View) {}
    // 商店
    fun onShopPage(view: View) {}
    // 衣橱
    fun onWardrobePage(view: View) {}
    // 灯泡
    fun onBulbPage(view: View) {}
    // 车位
    fun onCarportPage(view: View) {}
    // 传送门
    fun onDoorPage(view: View) {}

    // 我的车位
    fun onGoMyCarport(view: View) {}

    override fun onResume() {
        super.onResume()
        // Pairs with StatService.onPause below so the stats service can measure time spent on this
        // page.
        StatService.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPause(this)
    }

}
