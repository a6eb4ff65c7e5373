/*
 * Keeps the logged-in user's profile as JSON under one SpUtil key. getUserInfo reads and parses it
 * on every call, and login state comes from whether the stored id is non-empty. saveUserInfo
 * writes the key, while exitToHome clears it and returns to PageHomeActivity.
 */
package app.util

import android.app.Activity
import android.content.Intent
import com.example.mywhaleai.home.PageHomeActivity
import com.example.mywhaleai.login.bean.GetUserInfoBean.UserInfoBean

object LoginManager{
    @JvmField val instance = this
    @JvmField val Companion = this

    var loginInfoKey = "LoginInfo"
    fun getUserInfo(): UserInfoBean {
        val localUserInfo = SpUtil.getString(loginInfoKey, "")
        // An empty string, from never saving or from saving null, yields a blank UserInfoBean
        // instead of null.
        return if (localUserInfo.isEmpty()) {
            UserInfoBean()
        } else {
            JsonUtil.fromJson(localUserInfo, UserInfoBean::class.java)
        }
    }

    fun getUserId(): String? {
        return getUserInfo().id
    }

    val userId: String
        /**
         * The JvmName keeps this getter from clashing with getUserId() for Java callers.
         */
        @JvmName("getUserIdOrEmpty") get() = getUserId() ?: ""

    fun isLogin(): Boolean {
        return !getUserId().isNullOrEmpty()
    }


    /**
     * 退出登录
     */
    fun exitToHome(activity: Activity?) {
        SpUtil.remove(loginInfoKey)
        PreferenceHelper.clearPreferences(activity ?: AppContext.getContext())
        val findActivity = ActivityStack.findActivity(PageHomeActivity::class.java)
        // If the home page is already on the stack, the activities above it are finished;
        // otherwise it is started anew.
        if (findActivity is PageHomeActivity) {
            ActivityStack.finishAllExcept(PageHomeActivity::class.java)
            activity?.finish()
        } else {
            activity?.startActivity(Intent(activity, PageHomeActivity::class.java))
        }
    }


    /**
     * 保存信息
     */
    fun saveUserInfo(bean: UserInfoBean?) {
        if(bean == null){
            // Null is stored as an empty string, which getUserInfo treats as logged out.
            SpUtil.putString(loginInfoKey, "")
        }else {
            SpUtil.putString(loginInfoKey, JsonUtil.toJson(bean))
        }
    }

}
