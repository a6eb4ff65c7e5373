/*
 * Sends the radio requests of ApiUrls in the same pattern as MovieApi. It builds a string map with
 * user_id from LoginManager and any id from the caller. Lookups then go through requestGet, and
 * adding or removing a collect goes through requestPost, each with a bean class for the reply.
 */
package app.api.radio;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequestBase;
import app.http.ResultCallback;
import app.util.LoginManager;

import com.example.mywhaleai.fmstation.bean.CancelCollectionBean;
import com.example.mywhaleai.fmstation.bean.RadioInnerBean;
import com.example.mywhaleai.fmstation.bean.RadioOuterBean;

import java.util.HashMap;

public class RadioApi extends HttpRequestBase {

    public RadioApi(Context ctx) {
        super(ctx);
    }

    public void fetchRadioTop(ResultCallback<RadioOuterBean> cb) {
        // Passes null instead of an empty map, unlike MovieApi.fetchMovieListTop, so no fields are
        // built and no user id is read.
        requestGet(ApiUrls.radioTopUrl, null, RadioOuterBean.class, cb);
    }

    public void fetchRadioSon(String topId, ResultCallback<RadioInnerBean> cb) {
        String userId = LoginManager.instance.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("top_id", topId);
        params.put("user_id", userId);
        requestGet(ApiUrls.radioSonUrl, params, RadioInnerBean.class, cb);
    }

    /**
     * The reply to this status check is parsed into RadioInnerBean, the same bean that
     * fetchRadioSon uses.
     */
    public void fetchRadioCollectStatus(ResultCallback<RadioInnerBean> cb) {
        String userId = LoginManager.instance.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        requestGet(ApiUrls.radioExamineCollectUrl, params, RadioInnerBean.class, cb);
    }

    public void initiateRadioCollect(String collectId, ResultCallback<CancelCollectionBean> cb) {
        String userId = LoginManager.instance.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("collect_id", collectId);
        requestPost(ApiUrls.radioInitiateCollectUrl, params, CancelCollectionBean.class, cb);
    }

    /**
     * Sends the same fields as initiateRadioCollect, so only the URL differs.
     */
    public void cancelRadioCollect(String collectId, ResultCallback<CancelCollectionBean> cb) {
        String userId = LoginManager.instance.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("collect_id", collectId);
        requestPost(ApiUrls.radioCancelCollectUrl, params, CancelCollectionBean.class, cb);
    }
}
