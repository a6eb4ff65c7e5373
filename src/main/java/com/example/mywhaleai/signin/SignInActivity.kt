/*
 * Runs a weekly sign-in screen. It fetches the user's seven-day reward week and coin balance
 * through SignApi, draws each day's label, reward and status icons, and lets the user sign in for
 * today or, if enough coins are held, for a past day. loadSignAward stores the response in
 * signAward, gold and currentDay, then calls bindWeekViews, which passes each entry to
 * bindDayView. The click listener reads those same fields, so a day tap before the first response
 * only ends in a caught exception. A tap marks the day through setDaySelected, announces it
 * through handleStatus (toast, text-to-speech and a coin animation) and posts the record with
 * postSign, whose reply refreshes gold. Both success callbacks and every day branch of the
 * listener wrap their work in a try/catch that only prints the stack trace.
 */
package com.example.mywhaleai.signin

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.http.ResultCallback
import app.speech.TtsUtil
import app.net.sign.SignApi
import app.calendar.WeekCalculator
import app.util.ImageLoader
import app.util.LogUtil
import app.util.LoginManager
import app.util.ToastUtil

import com.baidu.mobstat.StatService
import com.example.mywhaleai.R
import com.example.mywhaleai.base.BaseActivity
import com.example.mywhaleai.signin.bean.GetSignAwardBean
import com.example.mywhaleai.signin.bean.SignRecordBean
import com.example.mywhaleai.signin.bean.SignViewBean

/**
 * signAward, dataBase and currentDay start empty or at zero and are filled by loadSignAward. gold
 * is also refreshed by postSign, and goods is set on each tap.
 */
class SignInActivity : BaseActivity() {
    /**
     * Holds the last award response. The listener reads its week list by position, while
     * bindWeekViews places each entry by its week value. The two agree only when the list is
     * ordered from 1 to 7.
     */
    private var signAward: GetSignAwardBean? = null
    /**
     * Set from data_base as text. A null data_base becomes the string "null" through Kotlin's
     * toString on a nullable value.
     */
    private var dataBase: String? = null
    private var signApi: SignApi? = null
    /**
     * Holds the weekday number of the server date, which is compared with each entry's week. It
     * stays 0 until a response parses. If a response sets signAward but fails at data_base, 0 >= 1
     * is false for every day, so each day tap gives the signearlier message.
     */
    private var currentDay: Int? = 0
    /**
     * Holds the coin balance as text and is shown in txt_coins. A past-day sign-in needs
     * Integer.parseInt(gold) to be at least 10, and a non-numeric value throws into the listener's
     * catch.
     */
    private var gold = "0"
    /**
     * Holds the reward amount of the last tapped day. handleStatus passes it to TtsUtil and parses
     * it to pick the coin animation.
     */
    private var goods = "0"

    //签到按钮监听器
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        // Routes taps by view id. The seven day tiles run the sign flow, and the seven overlays
        // only report that the day is already signed.
        override fun onClick(v: View) {
            // Both are vals with no initializer. Kotlin accepts them because each path assigns
            // them once before reading them.
            val status: String
            val day: String
            when (v.id) {
                // Worked example with currentDay 3 and week[0].week "1": 3 >= 1 but not equal, so
                // this is a make-up. gold "8" stops with signgoldshortage, while gold "25" marks
                // tile 1 and sends day "2" with date "1". With currentDay 1 it sends day "1", and
                // with currentDay 0 it gives signearlier.
                R.id.day1 -> try {
                    // Throws when signAward is still null or the list has no entry at this index.
                    // The catch below only prints the exception.
                    val dateDay = signAward!!.data.week[0].week
                    if (currentDay!! >= dateDay.toInt()) {
                        //当天签到为1，补签为2
                        if (currentDay == dateDay.toInt()) {
                            day = "1"
                            setDaySelected(1)
                        } else {
                            // A make-up needs at least 10 coins. This return leaves onClick before
                            // anything is marked or posted. No coins are deducted locally; the new
                            // balance comes from postSign's reply.
                            if (Integer.parseInt(gold) < 10) {
                                handleStatus("signgoldshortage")
                                return
                            }
                            day = "2"
                            setDaySelected(1)
                        }
                        // goods must be assigned before handleStatus, which reads it.
                        goods = signAward!!.data.week[0].goods
                        status = "signnormal"
                        // If goods is not a number, showCoinGif's parse throws inside this call.
                        // The catch below then runs and postSign is skipped, although the tile is
                        // already marked.
                        handleStatus(status)
                        // Sends "1" for today or "2" for a make-up, together with the entry's week
                        // value as the date.
                        postSign(day, dateDay)
                    } else {
                        // A day after currentDay cannot be signed yet.
                        status = "signearlier"
                        handleStatus(status)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Same flow as day1, for the entry at index 1 and tile 2. Each later branch shifts
                // both the index and the tile by one.
                R.id.day2 -> try {
                    val dateDay = signAward!!.data.week[1].week
                    if (currentDay!! >= dateDay.toInt()) {
                        //当天签到为1，补签为2
                        if (currentDay == dateDay.toInt()) {
                            day = "1"
                            setDaySelected(2)
                        } else {
                            if (Integer.parseInt(gold) < 10) {
                                handleStatus("signgoldshortage")
                                return
                            }
                            day = "2"
                            setDaySelected(2)
                        }
                        goods = signAward!!.data.week[1].goods
                        status = "signnormal"
                        handleStatus(status)
                        postSign(day, dateDay)
                    } else {
                        status = "signearlier"
                        handleStatus(status)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Index 2 and tile 3.
                R.id.day3 -> try {
                    val dateDay = signAward!!.data.week[2].week
                    if (currentDay!! >= dateDay.toInt()) {
                        //当天签到为1，补签为2
                        if (currentDay == dateDay.toInt()) {
                            day = "1"
                            setDaySelected(3)
                        } else {
                            if (Integer.parseInt(gold) < 10) {
                                handleStatus("signgoldshortage")
                                return
                            }
                            day = "2"
                            setDaySelected(3)
                        }
                        goods = signAward!!.data.week[2].goods
                        status = "signnormal"
                        handleStatus(status)
                        postSign(day, dateDay)
                    } else {
                        status = "signearlier"
                        handleStatus(status)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Index 3 and tile 4.
                R.id.day4 -> try {
                    val dateDay = signAward!!.data.week[3].week
                    if (currentDay!! >= dateDay.toInt()) {
                        //当天签到为1，补签为2
                        if (currentDay == dateDay.toInt()) {
                            day = "1"
                            setDaySelected(4)
                        } else {
                            if (Integer.parseInt(gold) < 10) {
                                handleStatus("signgoldshortage")
                                return
                            }
                            day = "2"
                            setDaySelected(4)
                        }
                        goods = signAward!!.data.week[3].goods
                        status = "signnormal"
                        handleStatus(status)
                        postSign(day, dateDay)
                    } else {
                        status = "signearlier"
                        handleStatus(status)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Index 4 and tile 5.
                R.id.day5 -> try {
                    val dateDay = signAward!!.data.week[4].week
                    if (currentDay!! >= dateDay.toInt()) {
                        //当天签到为1，补签为2
                        if (currentDay == dateDay.toInt()) {
                            day = "1"
                            setDaySelected(5)
                        } else {
                            if (Integer.parseInt(gold) < 10) {
                                handleStatus("signgoldshortage")
                                return
                            }
                            day = "2"
                            setDaySelected(5)
                        }
                        goods = signAward!!.data.week[4].goods
                        status = "signnormal"
                        handleStatus(status)
                        postSign(day, dateDay)
                    } else {
                        status = "signearlier"
                        handleStatus(status)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Index 5 and tile 6.
                R.id.day6 -> try {
                    val dateDay = signAward!!.data.week[5].week
                    if (currentDay!! >= dateDay.toInt()) {
                        //当天签到为1，补签为2
                        if (currentDay == dateDay.toInt()) {
                            day = "1"
                            setDaySelected(6)
                        } else {
                            if (Integer.parseInt(gold) < 10) {
                                handleStatus("signgoldshortage")
                                return
                            }
                            day = "2"
                            setDaySelected(6)
                        }
                        goods = signAward!!.data.week[5].goods
                        status = "signnormal"
                        handleStatus(status)
                        postSign(day, dateDay)
                    } else {
                        status = "signearlier"
                        handleStatus(status)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The last tile reads week[6], so the list needs seven entries. With fewer, this
                // tap ends in the caught exception.
                R.id.day7 -> try {
                    val dateDay = signAward!!.data.week[6].week
                    if (currentDay!! >= dateDay.toInt()) {
                        //当天签到为1，补签为2
                        if (currentDay == dateDay.toInt()) {
                            day = "1"
                            setDaySelected(7)
                        } else {
                            if (Integer.parseInt(gold) < 10) {
                                handleStatus("signgoldshortage")
                                return
                            }
                            day = "2"
                            setDaySelected(7)
                        }
                        goods = signAward!!.data.week[6].goods
                        status = "signnormal"
                        handleStatus(status)
                        postSign(day, dateDay)
                    } else {
                        status = "signearlier"
                        handleStatus(status)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // An overlay is clickable only while visible. bindDayView makes it visible for
                // days whose is_sign is "true", and setDaySelected does so after a tap.
                R.id.rl_sign_selectedBg1 -> handleStatus("signalready")
                R.id.rl_sign_selectedBg2 -> handleStatus("signalready")
                R.id.rl_sign_selectedBg3 -> handleStatus("signalready")
                R.id.rl_sign_selectedBg4 -> handleStatus("signalready")
                R.id.rl_sign_selectedBg5 -> handleStatus("signalready")
                R.id.rl_sign_selectedBg6 -> handleStatus("signalready")
                R.id.rl_sign_selectedBg7 -> handleStatus("signalready")
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_sign_in
    }

    override fun initListeners() {
        super.initListeners()
        // The request goes through signApi, which initViews creates; while signApi is null the
        // safe call sends nothing and the week stays unbound.
        loadSignAward()
    }

    /**
     * Wires the fourteen clickable views to the one listener, creates signApi and plays the
     * sign-in prompt.
     */
    override fun initViews() {
        super.initViews()
        hideTitle = true
        with(findViewById<View>(R.id.day1) as ConstraintLayout) { setOnClickListener(clickListener) }
        with(findViewById<View>(R.id.day2) as ConstraintLayout) { setOnClickListener(clickListener) }
        with(findViewById<View>(R.id.day3) as ConstraintLayout) { setOnClickListener(clickListener) }
        with(findViewById<View>(R.id.day4) as ConstraintLayout) { setOnClickListener(clickListener) }
        with(findViewById<View>(R.id.day5) as ConstraintLayout) { setOnClickListener(clickListener) }
        with(findViewById<View>(R.id.day6) as ConstraintLayout) { setOnClickListener(clickListener) }
        with(findViewById<View>(R.id.day7) as ConstraintLayout) { setOnClickListener(clickListener) }
        with(findViewById<View>(R.id.rl_sign_selectedBg1) as RelativeLayout) {
            setOnClickListener(
                clickListener
            )
        }
        // View alpha 0.5 dims the overlay together with its children. mutate gives this view's
        // background its own drawable state, not shared with other users of the same resource.
        with(findViewById<View>(R.id.rl_sign_selectedBg1) as RelativeLayout) {
            background.mutate()
            alpha = 0.5f
        }

        with(findViewById<View>(R.id.rl_sign_selectedBg2) as RelativeLayout) {
            setOnClickListener(
                clickListener
            )
        }
        with(findViewById<View>(R.id.rl_sign_selectedBg2) as RelativeLayout) {
            background.mutate()
            alpha = 0.5f
        }

        with(findViewById<View>(R.id.rl_sign_selectedBg3) as RelativeLayout) {
            setOnClickListener(
                clickListener
            )
        }
        with(findViewById<View>(R.id.rl_sign_selectedBg3) as RelativeLayout) {
            background.mutate()
            alpha = 0.5f
        }

        with(findViewById<View>(R.id.rl_sign_selectedBg4) as RelativeLayout) {
            setOnClickListener(
                clickListener
            )
        }
        with(findViewById<View>(R.id.rl_sign_selectedBg4) as RelativeLayout) {
            background.mutate()
            alpha = 0.5f
        }

        with(findViewById<View>(R.id.rl_sign_selectedBg5) as RelativeLayout) {
            setOnClickListener(
                clickListener
            )
        }
        with(findViewById<View>(R.id.rl_sign_selectedBg5) as RelativeLayout) {
            background.mutate()
            alpha = 0.5f
        }

        with(findViewById<View>(R.id.rl_sign_selectedBg6) as RelativeLayout) {
            setOnClickListener(
                clickListener
            )
        }
        with(findViewById<View>(R.id.rl_sign_selectedBg6) as RelativeLayout) {
            background.mutate()
            alpha = 0.5f
        }

        with(findViewById<View>(R.id.rl_sign_selectedBg7) as RelativeLayout) {
            setOnClickListener(
                clickListener
            )
        }
        with(findViewById<View>(R.id.rl_sign_selectedBg7) as RelativeLayout) {
            background.mutate()
            alpha = 0.5f
        }

        signApi = SignApi(this)
        // Passes the please_sign prompt to TtsUtil once setup finishes. handleStatus first stops
        // speech still playing.
        handleStatus("signready")
    }

    /**
     * Reports the pause to StatService, paired with the onResume call below so page statistics
     * cover the visible span.
     */
    override fun onPause() {
        super.onPause()
        StatService.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        StatService.onResume(this)
    }

    //选择哪个日期的签到标签
    private fun setDaySelected(day: Int) {
        // Looks up the overlay and the two status icons of tile 1 to 7. Any other value leaves all
        // three null and changes nothing. It then shows the overlay and hides both icons, each
        // only if it is not already in that state.
        var day_rl: RelativeLayout? = null
        var iv_signed: ImageView? = null
        var iv_supply: ImageView? = null
        when (day) {
            1 -> {
                day_rl = findViewById<View>(R.id.rl_sign_selectedBg1) as RelativeLayout?
                iv_signed = findViewById<View>(R.id.iv_sign_signed1) as ImageView?
                iv_supply = findViewById<View>(R.id.iv_sign_supply1) as ImageView?
            }
            2 -> {
                day_rl = findViewById<View>(R.id.rl_sign_selectedBg2) as RelativeLayout?
                iv_signed = findViewById<View>(R.id.iv_sign_signed2) as ImageView?
                iv_supply = findViewById<View>(R.id.iv_sign_supply2) as ImageView?
            }
            3 -> {
                day_rl = findViewById<View>(R.id.rl_sign_selectedBg3) as RelativeLayout?
                iv_signed = findViewById<View>(R.id.iv_sign_signed3) as ImageView?
                iv_supply = findViewById<View>(R.id.iv_sign_supply3) as ImageView?
            }
            4 -> {
                day_rl = findViewById<View>(R.id.rl_sign_selectedBg4) as RelativeLayout?
                iv_signed = findViewById<View>(R.id.iv_sign_signed4) as ImageView?
                iv_supply = findViewById<View>(R.id.iv_sign_supply4) as ImageView?
            }
            5 -> {
                day_rl = findViewById<View>(R.id.rl_sign_selectedBg5) as RelativeLayout?
                iv_signed = findViewById<View>(R.id.iv_sign_signed5) as ImageView?
                iv_supply = findViewById<View>(R.id.iv_sign_supply5) as ImageView?
            }
            6 -> {
                day_rl = findViewById<View>(R.id.rl_sign_selectedBg6) as RelativeLayout?
                iv_signed = findViewById<View>(R.id.iv_sign_signed6) as ImageView?
                iv_supply = findViewById<View>(R.id.iv_sign_supply6) as ImageView?
            }
            7 -> {
                day_rl = findViewById<View>(R.id.rl_sign_selectedBg7) as RelativeLayout?
                iv_signed = findViewById<View>(R.id.iv_sign_signed7) as ImageView?
                iv_supply = findViewById<View>(R.id.iv_sign_supply7) as ImageView?
            }
        }
        if (day_rl != null && day_rl.visibility != View.VISIBLE) {
            day_rl.visibility = View.VISIBLE
        }

        if (iv_supply != null && iv_supply.visibility == View.VISIBLE) {
            iv_supply.visibility = View.GONE
        }

        if (iv_signed != null && iv_signed.visibility == View.VISIBLE) {
            iv_signed.visibility = View.GONE
        }
    }

    //绑定签到周期data
    private fun bindWeekViews() {
        // Needs signAward to be set, which loadSignAward does just before calling this. Each entry
        // is matched by its week value "1" to "7" to that tile's views and a weekday label, "1"
        // being Monday and "7" Sunday. Entries with other values are skipped, and a repeated value
        // binds the same tile again.
        for (weekData in signAward!!.data.week) {
            when (weekData.week) {
                "1" -> {
                    // A fresh SignViewBean groups one tile's views so that bindDayView can handle
                    // any day the same way.
                    val signViewBean1 = SignViewBean()
                    signViewBean1.tvDay = findViewById<View>(R.id.tv_day1) as TextView?
                    signViewBean1.tvGoodsNum = findViewById<View>(R.id.tv_moneyNum1) as TextView?
                    signViewBean1.ivGoods = findViewById<View>(R.id.iv_1) as ImageView?
                    signViewBean1.rlSelectedBg =
                        findViewById<View>(R.id.rl_sign_selectedBg1) as RelativeLayout?
                    signViewBean1.ivSigned = findViewById<View>(R.id.iv_sign_signed1) as ImageView?
                    signViewBean1.ivSignSupply = findViewById<View>(R.id.iv_sign_supply1) as ImageView?
                    val week1 = resources.getString(R.string.sign_monday)
                    // Here week is always one of "1" to "7", so bindDayView's toInt calls on it
                    // cannot fail when reached from this loop.
                    bindDayView(week1, weekData, signViewBean1)
                }
                "2" -> {
                    val signViewBean2 = SignViewBean()
                    signViewBean2.tvDay = findViewById<View>(R.id.tv_day2) as TextView?
                    signViewBean2.tvGoodsNum = findViewById<View>(R.id.tv_moneyNum2) as TextView?
                    signViewBean2.ivGoods = findViewById<View>(R.id.iv_2) as ImageView?
                    signViewBean2.rlSelectedBg =
                        findViewById<View>(R.id.rl_sign_selectedBg2) as RelativeLayout?
                    signViewBean2.ivSigned = findViewById<View>(R.id.iv_sign_signed2) as ImageView?
                    signViewBean2.ivSignSupply = findViewById<View>(R.id.iv_sign_supply2) as ImageView?
                    val week2 = resources.getString(R.string.sign_tuesday)
                    bindDayView(week2, weekData, signViewBean2)
                }
                "3" -> {
                    val signViewBean3 = SignViewBean()
                    signViewBean3.tvDay = findViewById<View>(R.id.tv_day3) as TextView?
                    signViewBean3.tvGoodsNum = findViewById<View>(R.id.tv_moneyNum3) as TextView?
                    signViewBean3.ivGoods = findViewById<View>(R.id.iv_3) as ImageView?
                    signViewBean3.rlSelectedBg =
                        findViewById<View>(R.id.rl_sign_selectedBg3) as RelativeLayout?
                    signViewBean3.ivSigned = findViewById<View>(R.id.iv_sign_signed3) as ImageView?
                    signViewBean3.ivSignSupply = findViewById<View>(R.id.iv_sign_supply3) as ImageView?
                    val week3 = resources.getString(R.string.sign_wednesday)
                    bindDayView(week3, weekData, signViewBean3)
                }
                "4" -> {
                    val signViewBean4 = SignViewBean()
                    signViewBean4.tvDay = findViewById<View>(R.id.tv_day4) as TextView?
                    signViewBean4.tvGoodsNum = findViewById<View>(R.id.tv_moneyNum4) as TextView?
                    signViewBean4.ivGoods = findViewById<View>(R.id.iv_4) as ImageView?
                    signViewBean4.rlSelectedBg =
                        findViewById<View>(R.id.rl_sign_selectedBg4) as RelativeLayout?
                    signViewBean4.ivSigned = findViewById<View>(R.id.iv_sign_signed4) as ImageView?
                    signViewBean4.ivSignSupply = findViewById<View>(R.id.iv_sign_supply4) as ImageView?
                    val week4 = resources.getString(R.string.sign_thursday)
                    bindDayView(week4, weekData, signViewBean4)
                }
                "5" -> {
                    val signViewBean5 = SignViewBean()
                    signViewBean5.tvDay = findViewById<View>(R.id.tv_day5) as TextView?
                    signViewBean5.tvGoodsNum = findViewById<View>(R.id.tv_moneyNum5) as TextView?
                    signViewBean5.ivGoods = findViewById<View>(R.id.iv_5) as ImageView?
                    signViewBean5.rlSelectedBg =
                        findViewById<View>(R.id.rl_sign_selectedBg5) as RelativeLayout?
                    signViewBean5.ivSigned = findViewById<View>(R.id.iv_sign_signed5) as ImageView?
                    signViewBean5.ivSignSupply = findViewById<View>(R.id.iv_sign_supply5) as ImageView?
                    val week5 = resources.getString(R.string.sign_friday)
                    bindDayView(week5, weekData, signViewBean5)
                }
                "6" -> {
                    val signViewBean6 = SignViewBean()
                    signViewBean6.tvDay = findViewById<View>(R.id.tv_day6) as TextView?
                    signViewBean6.tvGoodsNum = findViewById<View>(R.id.tv_moneyNum6) as TextView?
                    signViewBean6.ivGoods = findViewById<View>(R.id.iv_6) as ImageView?
                    signViewBean6.rlSelectedBg =
                        findViewById<View>(R.id.rl_sign_selectedBg6) as RelativeLayout?
                    signViewBean6.ivSigned = findViewById<View>(R.id.iv_sign_signed6) as ImageView?
                    signViewBean6.ivSignSupply = findViewById<View>(R.id.iv_sign_supply6) as ImageView?
                    val week6 = resources.getString(R.string.sign_saturday)
                    bindDayView(week6, weekData, signViewBean6)
                }
                "7" -> {
                    val signViewBean7 = SignViewBean()
                    signViewBean7.tvDay = findViewById<View>(R.id.tv_day7) as TextView?
                    signViewBean7.tvGoodsNum = findViewById<View>(R.id.tv_moneyNum7) as TextView?
                    signViewBean7.ivGoods = findViewById<View>(R.id.iv_7) as ImageView?
                    signViewBean7.rlSelectedBg =
                        findViewById<View>(R.id.rl_sign_selectedBg7) as RelativeLayout?
                    signViewBean7.ivSigned = findViewById<View>(R.id.iv_sign_signed7) as ImageView?
                    signViewBean7.ivSignSupply = findViewById<View>(R.id.iv_sign_supply7) as ImageView?
                    val week7 = resources.getString(R.string.sign_sunday)
                    // currentDay must use the same 1-to-7 numbering for the comparisons here and
                    // in the listener to line up.
                    bindDayView(week7, weekData, signViewBean7)
                }
            }
        }
    }

    //提交签到记录
    private fun postSign(day: String, date: String) {
        // Posts the sign record for the logged-in user. On success, the first data item's gold
        // becomes the new balance, or "0" when it is empty.
        signApi?.requestSignRecord(
            day,
            LoginManager.instance.getUserId(),
            date,
            object : ResultCallback<SignRecordBean?> {
                // Failure only shows a toast and logs. The tile already marked by setDaySelected
                // stays marked.
                override fun onError(message: String) {
                    ToastUtil.showShortToast(message)
                    LogUtil.log("sign fail:$message")
                }

                override fun onSuccess(t: SignRecordBean?) {
                    try {
                        // If the reply is null, or its data list is null or empty, this line
                        // throws. The catch prints the exception, and gold and txt_coins keep
                        // their old values.
                        LogUtil.log("上传签到记录" + t!!.data!![0].gold)
                        gold = if (TextUtils.isEmpty(t.data!![0].gold)) "0" else t.data!![0].gold!!
                        val txt_coins = findViewById<View>(R.id.txt_coins) as TextView
                        txt_coins.text = gold
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * Fetches the week's awards and the coin balance for the logged-in user.
     */
    private fun loadSignAward() {
        signApi?.requestSignAward(
            LoginManager.instance.getUserId(),
            object : ResultCallback<GetSignAwardBean?> {
                override fun onError(message: String) {
                    ToastUtil.showShortToast(message)
                    LogUtil.log("请求签到奖品数据 onFailure")
                }

                override fun onSuccess(getSignInBean: GetSignAwardBean?) {
                    try {
                        // A null or empty gold is shown as "0".
                        gold =
                            if (TextUtils.isEmpty(getSignInBean?.data?.gold)) "0" else getSignInBean?.data?.gold.toString()
                        this@SignInActivity.dataBase =
                            getSignInBean?.data?.data_base.toString()
                        // Stored before currentDay is computed. If data_base is null, the !! below
                        // throws after signAward is already set, so currentDay keeps its old value
                        // and neither the coin text nor the tiles are updated.
                        signAward = getSignInBean
                        // Turns the server date in data_base into the weekday number that is
                        // compared with each entry's week.
                        currentDay = WeekCalculator.instance
                            .getChineseWeekDay(signAward?.data?.data_base!!)
                        LogUtil.log("解析数据日期转化：$currentDay")
                        val txt_coins = findViewById<View>(R.id.txt_coins) as TextView
                        txt_coins.text = gold
                        // Binding comes last so that bindDayView sees the new currentDay.
                        bindWeekViews()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
    }

    //显示金币动画
    private fun showCoinGif(num: Int) {
        // Amounts 5 to 30, in steps of 5, pick a coin animation; for example, goods "15" picks
        // gold155. Any other amount passes 0 as the resource id to ImageLoader.
        var res = 0
        when (num) {
            5 -> res = R.drawable.gold55
            10 -> res = R.drawable.gold105
            15 -> res = R.drawable.gold155
            20 -> res = R.drawable.gold205
            25 -> res = R.drawable.gold255
            30 -> res = R.drawable.gold305
        }
        ImageLoader.loadResId(this, res, findViewById<View>(R.id.gifview_gold_coin) as ImageView)
    }


    //统一处理签到状态
    private fun handleStatus(status: String) {
        // Stops the current speech when TtsUtil reports it is not paused, then acts on the status.
        // An unknown status does nothing beyond that stop.
        if (TtsUtil.isNotPaused()) TtsUtil.stop()
        when (status) {
            "signnormal" -> {
                // The success status is the only one without a toast. The text passed is
                // sign_done, then the goods amount, then inchange_taibiao, joined together.
                TtsUtil.speak(
                    "signgoldshortage" + goods,
                    resources.getString(R.string.sign_done) + goods + resources.getString(R.string.inchange_taibiao)
                )
                // Integer.parseInt throws on a non-numeric goods. This method has no catch, so the
                // exception reaches the caller's catch.
                showCoinGif(Integer.parseInt(goods))
            }
            "signearlier" -> {
                // Each of the three error statuses shows its string as a toast and passes the same
                // string to TtsUtil.
                ToastUtil.showShortToast(resources.getString(R.string.cant_rebackout))
                TtsUtil.speak(
                    "signearlier",
                    resources.getString(R.string.cant_rebackout)
                )
            }
            "signgoldshortage" -> {
                ToastUtil.showShortToast(resources.getString(R.string.balance_notenough))
                TtsUtil.speak(
                    "signgoldshortage",
                    resources.getString(R.string.balance_notenough)
                )
            }
            "signalready" -> {
                ToastUtil.showShortToast(resources.getString(R.string.sign_already))
                TtsUtil.speak(
                    "signalready",
                    resources.getString(R.string.sign_already)
                )
            }
            "signready" -> {
                // Plays the prompt only, with no toast.
                TtsUtil.speak(
                    "signready",
                    resources.getString(R.string.please_sign)
                )
            }
        }
    }

    //显示签到标签状态
    private fun bindDayView(
        day: String,
        dayData: GetSignAwardBean.DataBean.WeekBean,
        signViewBean: SignViewBean
    ) {
        // Fills one tile from one entry: first the label and the reward icon and count, then the
        // overlay and status icons according to is_sign.
        if (signViewBean.tvDay != null) {
            signViewBean.tvDay!!.text = day
        }

        // Type "1" sets the user_key_icon reward image. Other types leave the image as the layout
        // defines it.
        if (dayData.type == "1") {
            signViewBean.ivGoods?.setImageResource(R.drawable.user_key_icon)
        } else if (dayData.type == "2") {
        }

        if (signViewBean.tvGoodsNum != null) {
            signViewBean.tvGoodsNum!!.text = dayData.goods
        }

        // Only the exact strings "true" and "false" change visibility. For "true", only the
        // overlay is shown, and both status icons are left as they were.
        if (dayData.is_sign == "true") { //当天签到是true/false
            // These nested checks reduce to one rule: if the view exists and is not already
            // visible, show it. The same pattern repeats below with GONE.
            if (signViewBean.rlSelectedBg == null || signViewBean.rlSelectedBg!!.visibility != View.VISIBLE) {
                if (signViewBean.rlSelectedBg != null) {
                    signViewBean.rlSelectedBg!!.visibility = View.VISIBLE
                }
            }
        } else if (dayData.is_sign == "false") {
            if (signViewBean.rlSelectedBg == null || signViewBean.rlSelectedBg!!.visibility != View.GONE) {
                if (signViewBean.rlSelectedBg != null) {
                    signViewBean.rlSelectedBg!!.visibility = View.GONE
                }
            }
            // Worked examples for an unsigned day. A past day (currentDay 5, week "2") shows the
            // supply icon and hides the signed icon. A later day (currentDay 2, week "5") only
            // hides the signed icon. Today shows the signed icon and hides the supply icon.
            if (currentDay != dayData.week.toInt()) {
                // The !! throws if currentDay is null. Inside loadSignAward's try, that stops
                // binding of the remaining entries.
                if (currentDay!!.toInt() > dayData.week.toInt()) {
                    if (signViewBean.ivSignSupply == null || signViewBean.ivSignSupply!!.visibility != View.VISIBLE) {
                        if (signViewBean.ivSignSupply != null) {
                            signViewBean.ivSignSupply!!.visibility = View.VISIBLE
                        }
                    }
                }
                // Logged for every unsigned day other than today, including later days.
                LogUtil.log("补签：$signViewBean")

                if (signViewBean.ivSigned == null || signViewBean.ivSigned!!.visibility != View.GONE) {
                    if (signViewBean.ivSigned != null) {
                        signViewBean.ivSigned!!.visibility = View.GONE
                    }
                }
            } else {
                // For today, still unsigned, the signed icon is made visible and the supply icon
                // is hidden below.
                if (signViewBean.ivSigned == null || signViewBean.ivSigned!!.visibility != View.VISIBLE) {
                    if (signViewBean.ivSigned != null) {
                        signViewBean.ivSigned!!.visibility = View.VISIBLE
                    }
                }
                if (signViewBean.ivSignSupply == null || signViewBean.ivSignSupply!!.visibility != View.GONE) {
                    if (signViewBean.ivSignSupply != null) {
                        signViewBean.ivSignSupply!!.visibility = View.GONE
                    }
                }
            }
        }
    }


    companion object {
        /**
         * Opens this screen with an explicit intent. startActivity is only called when context is
         * not null.
         */
        fun start(context: Context?) {
            val intent = Intent(context, SignInActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
