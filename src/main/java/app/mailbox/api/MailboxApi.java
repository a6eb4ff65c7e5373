/*
 * Sends the logged-in user's mailbox requests. Every call builds its parameters through
 * letterParams, which reads the user id from LoginManager at the moment of the call.
 */
package app.mailbox.api;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequestBase;
import app.http.ResultCallback;
import app.util.LoginManager;

import com.example.mywhaleai.mailbox.bean.DeleteLetterByIdBean;
import com.example.mywhaleai.mailbox.bean.GetLetterByUserIdBean;
import com.example.mywhaleai.mailbox.bean.GetLetterShopBean;
import com.example.mywhaleai.mailbox.bean.ReadLetterBean;

import java.util.HashMap;

/**
 * Letter requests of the logged-in user; each sends user_id, and the letter calls its id.
 */
public class MailboxApi extends HttpRequestBase {

    public MailboxApi(Context context) {
        super(context);
    }

    //信件列表
    public void getLetters(ResultCallback<GetLetterByUserIdBean> callback) {
        // A null id means the list call sends only user_id.
        requestPost(ApiUrls.letterByUserIdUrl, letterParams(null), GetLetterByUserIdBean.class, callback);
    }

    //标记已读
    public void readLetter(String id, ResultCallback<ReadLetterBean> callback) {
        requestPost(ApiUrls.readLetterUrl, letterParams(id), ReadLetterBean.class, callback);
    }

    //删除信件
    public void deleteLetter(String id, ResultCallback<DeleteLetterByIdBean> callback) {
        requestPost(ApiUrls.deleteLetterUrl, letterParams(id), DeleteLetterByIdBean.class, callback);
    }

    //领取信件奖励
    public void getShopLetters(String id, String type, ResultCallback<GetLetterShopBean> callback) {
        HashMap<String, String> params = letterParams(id);
        // type is added on top of the shared keys; only the reward call sends it.
        params.put("type", type);
        requestPost(ApiUrls.letterShopUrl, params, GetLetterShopBean.class, callback);
    }

    private HashMap<String, String> letterParams(String id) {
        HashMap<String, String> params = new HashMap<>();
        // The id is read fresh on each call, so switching accounts does not need a new MailboxApi.
        params.put("user_id", LoginManager.instance.getUserIdOrEmpty());
        // A null id leaves the id key out instead of sending an empty value.
        if (id != null) {
            params.put("id", id);
        }
        return params;
    }
}
