/*
 * Receives the result of an avatar upload for InfoSignActivity and always goes on to submitInfo:
 * with the returned image string on success, or with an empty string after a long toast on
 * failure.
 */
package app.infosign;

import app.http.ResultCallback;

import app.util.ToastUtil;

import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.infosetting.InfoSignActivity;

public class InfoSignUploadCallback implements ResultCallback<CommonStringBean> {

    public final InfoSignActivity activity;

    public InfoSignUploadCallback(InfoSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonStringBean data) {
        String resultImg = data.getData();
        activity.submitInfo(resultImg);
    }

    @Override
    public void onError(String error) {
        ToastUtil.showLongToast("头像上传失败,请重试");
        //头像上传失败
        activity.submitInfo("");
    }
}
