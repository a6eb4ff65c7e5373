/*
 * Builds string parameter maps for the account-setting endpoints and passes each map, a response
 * bean class and the callback to the inherited requestPost. The avatar upload and the
 * verification-word fetch go to HttpUtil instead. Methods that act on the signed-in user read
 * LoginManager.instance.userId when they are called, so the id is not captured early. Three of the
 * methods post to upUserSettingsUrl and differ only in which fields they put in the map.
 */
package app.api.account

import android.content.Context
import android.text.TextUtils
import app.config.ApiUrls
import app.http.HttpRequestBase
import app.http.HttpUtil
import app.http.ResultCallback
import app.util.LoginManager
import com.example.mywhaleai.base.CommonStringBean
import com.example.mywhaleai.setting.bean.ResetPhoneBean
import com.example.mywhaleai.setting.bean.ResetPhoneCodeBean
import com.example.mywhaleai.setting.bean.VerifyWordsBean
import java.io.File
import java.util.HashMap

class AccountSettingsApi(context: Context) : HttpRequestBase(context) {

    /**
     * The phone and type are sent exactly as given, and no user id is attached to this request.
     */
    fun sendResetPhoneCode(phone: String, type: String, callback: ResultCallback<ResetPhoneCodeBean>) {
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["type"] = type
        requestPost(ApiUrls.registerSmsAltUrl, params, ResetPhoneCodeBean::class.java, callback)
    }

    fun uploadAvatar(uploadFileName: String, files: List<File>, callback: ResultCallback<CommonStringBean>) {
        // This skips requestPost and calls HttpUtil.uploadFiles directly with the whole file list
        // under uploadFileName.
        HttpUtil.uploadFiles(ApiUrls.uploadImgUrl, null, uploadFileName, files, CommonStringBean::class.java, callback)
    }

    fun getVerifyWords(callback: ResultCallback<VerifyWordsBean>) {
        // An empty map is posted through HttpUtil.post, so the request carries no fields from this
        // class.
        HttpUtil.post(ApiUrls.idiomCodeUrl, HashMap(), VerifyWordsBean::class.java, callback)
    }

    fun resetPassword(password: String, code: String, callback: ResultCallback<ResetPhoneBean>) {
        val params = HashMap<String, String>()
        params["passWord"] = password
        // The user id is read from LoginManager at call time rather than taken as a parameter.
        params["user_id"] = LoginManager.instance.userId
        params["code"] = code
        requestPost(ApiUrls.upPasswordUrl, params, ResetPhoneBean::class.java, callback)
    }

    fun changePhone(phone: String, callback: ResultCallback<ResetPhoneBean>) {
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["user_id"] = LoginManager.instance.userId
        requestPost(ApiUrls.uploadPhoneAltUrl, params, ResetPhoneBean::class.java, callback)
    }

    fun updateBirthday(birthday: String, callback: ResultCallback<CommonStringBean>) {
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        params["birthday"] = birthday
        requestPost(ApiUrls.upUserSettingsUrl, params, CommonStringBean::class.java, callback)
    }

    fun updateUserName(userName: String, callback: ResultCallback<CommonStringBean>) {
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        params["user_name"] = userName
        requestPost(ApiUrls.upUserSettingsUrl, params, CommonStringBean::class.java, callback)
    }

    fun updateUserInfo(
        userId: String?,
        userName: String?,
        birthday: String?,
        sex: String?,
        headPortrait: String?,
        callback: ResultCallback<CommonStringBean>
    ) {
        val params = HashMap<String, String>()
        // A null or empty userId falls back to the logged-in user's id. Each `as String` cast
        // below relies on TextUtils.isEmpty having returned false, which also means the value is
        // non-null.
        params["user_id"] = if (TextUtils.isEmpty(userId)) {
            LoginManager.instance.userId
        } else {
            userId as String
        }
        // Optional fields go into the map only when they are non-null and non-empty, so blank
        // fields are left out rather than sent as empty strings. For example, updateUserInfo(null,
        // "abc", null, "", null) sends only user_id and user_name.
        if (!TextUtils.isEmpty(userName)) {
            params["user_name"] = userName as String
        }
        if (!TextUtils.isEmpty(birthday)) {
            params["birthday"] = birthday as String
        }
        if (!TextUtils.isEmpty(sex)) {
            params["sex"] = sex as String
        }
        if (!TextUtils.isEmpty(headPortrait)) {
            params["head_portrait"] = headPortrait as String
        }
        requestPost(ApiUrls.upUserSettingsUrl, params, CommonStringBean::class.java, callback)
    }
}
