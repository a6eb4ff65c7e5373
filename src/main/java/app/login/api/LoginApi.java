/*
 * Builds a parameter map for each phone, password, SMS or WeChat account call. It hands the map to
 * HttpRequestBase.requestPost with the bean class for the reply and the caller's callback. No
 * state is kept between calls. In two-step flows, such as requesting a code and then logging in
 * with it, the caller must pass values from the first reply into the second call.
 */
package app.login.api;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequestBase;
import app.http.ResultCallback;

import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.login.bean.ForgetPassword;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.login.bean.LoginCodeBean;
import com.example.mywhaleai.login.bean.SignCodeBean;

import java.util.HashMap;

/**
 * Login and registration calls: AppUsers/... for phone and password accounts (type 1 register,
 * 2 login, 3 password; only a register code is handed back), Users/... for SMS login by sms_id and
 * WeChat.
 */
public class LoginApi extends HttpRequestBase {

    public LoginApi(Context context) {
        super(context);
    }

    /**
     * type is a string code from the list above; it selects which purpose the SMS is sent for.
     */
    public void requestLoginCode(String phone, String type, ResultCallback<LoginCodeBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        requestPost(ApiUrls.registerSmsUrl, params, LoginCodeBean.class, callback);
    }

    /**
     * type "2" logs in with the password, type "1" with the SMS code from requestLoginCode in its place.
     */
    public void loginByPassword(String phone, String password, String type, ResultCallback<GetUserInfoBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The key passWord has a capital W, as in register and resetPassword; keep all three
        // spelled alike.
        params.put("passWord", password);
        params.put("type", type);
        requestPost(ApiUrls.loginUrl, params, GetUserInfoBean.class, callback);
    }

    public void register(String phone, String password, String referrer, ResultCallback<CommonStringBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("passWord", password);
        // referrer is put even when null, since HashMap accepts null values; what gets sent then
        // depends on requestPost.
        params.put("referrer", referrer);
        requestPost(ApiUrls.phoneRegisterUrl, params, CommonStringBean.class, callback);
    }

    public void resetPassword(String phone, String password, String code, ResultCallback<ForgetPassword> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("passWord", password);
        // code is the verification code the user received; per the type list above, type "3" of
        // requestLoginCode is the password one.
        params.put("code", code);
        requestPost(ApiUrls.upForgetPasswordUrl, params, ForgetPassword.class, callback);
    }

    /**
     * Sends an SMS code; only its sms_id comes back.
     */
    public void requestSignCode(String phone, ResultCallback<SignCodeBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        requestPost(ApiUrls.smsCodeUrl, params, SignCodeBean.class, callback);
    }

    public void loginByCode(String phone, String sms, String smsId, ResultCallback<GetUserInfoBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("sms_code", sms);
        // smsId must be the sms_id from requestSignCode's reply, and sms is the code the user
        // typed; one without the other is incomplete.
        params.put("sms_id", smsId);
        requestPost(ApiUrls.usersLoginUrl, params, GetUserInfoBean.class, callback);
    }

    /**
     * code is the WeChat auth code; the server exchanges it for the account.
     */
    public void loginByWechat(String code, ResultCallback<GetUserInfoBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // This posts to the same usersLoginUrl as loginByCode, but sends only a code key, with no
        // phone or sms_id.
        requestPost(ApiUrls.usersLoginUrl, params, GetUserInfoBean.class, callback);
    }

    public void bindPhone(String phone, String userId, String sms, String smsId, ResultCallback<GetUserInfoBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // userId names the account that gets the phone, and it is checked with the same sms_code
        // and sms_id pair used by loginByCode.
        params.put("user_id", userId);
        params.put("sms_code", sms);
        params.put("sms_id", smsId);
        requestPost(ApiUrls.bindingPhoneUrl, params, GetUserInfoBean.class, callback);
    }
}
