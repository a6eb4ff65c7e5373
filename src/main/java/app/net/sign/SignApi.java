/*
 * Wraps two sign-in endpoints. Each method packs its arguments into a string map and passes that
 * map, the bean class and the caller's callback to the inherited GET or POST helper, so the caller
 * gets the response through its callback.
 */
package app.net.sign;

import android.content.Context;

import app.http.HttpRequestBase;
import app.http.ResultCallback;
import app.config.ApiUrls;

import com.example.mywhaleai.signin.bean.GetSignAwardBean;
import com.example.mywhaleai.signin.bean.SignRecordBean;

import java.util.HashMap;

public class SignApi extends HttpRequestBase {

    public SignApi(Context context){
        super(context);
    }

    //获取签到商品
    public void requestSignAward(String uid, final ResultCallback<GetSignAwardBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // Sent as a GET to the sign goods address, with uid as the only parameter.
        requestGet(ApiUrls.signGoodsUrl, params, GetSignAwardBean.class, resultCallback);
    }

    //签到
    public void requestSignRecord(String type, String uid, String week, final ResultCallback<SignRecordBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("uid", uid);
        params.put("week", week);

        // Sent as a POST, with all three values in one map; a null value is put into the map as it
        // is.
        requestPost(ApiUrls.signUrl, params, SignRecordBean.class, resultCallback);
    }

}
