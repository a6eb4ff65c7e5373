/*
 * Receives WeChat SDK callbacks and turns them into app actions. onCreate hands the launching
 * intent to the shared WeChatShare API, which calls back onReq or onResp on this activity. onResp
 * routes on response type and error code: a successful login passes the WeChat code to
 * SignActivity, a successful share shows a success toast, and a mini program launch just closes.
 * Any other response shows a failure toast. Every path through onReq and onResp finishes the
 * activity. The static launchMiniProgram registers the app id and sends a launch request whose
 * reply comes back through onResp.
 */
package com.example.mywhaleai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.config.AppConfig;
import app.util.LogUtil;
import app.util.ToastUtil;
import app.util.WeChatShare;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.login.SignActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 启动微信小程序的方法
     */
    public static void launchMiniProgram() {
        IWXAPI api = WeChatShare.getApi();
        // The app id is registered on the shared API before the request is sent, so the call does
        // not depend on an earlier registration elsewhere.
        api.registerApp(AppConfig.WechatConfig.appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "gh_000000000000";  //要拉起的小程序的username
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this activity as the handler is what lets the SDK call onReq and onResp for the
        // intent that started it.
        WeChatShare.getApi().handleIntent(getIntent(), this);
    }

    @Override//微信发送请求到第三方应用时,会回调到该方法
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; the activity only closes.
        finish();
    }

    @Override//第三方应用发送请求到微信请求回调回来的具体内容或者微信状态回调回来的信息状态码(errCode)
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
        }
        // Only a successful login, share or mini program launch returns early. Any error code, or a
        // successful response of another type, falls through to the failure toast.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:    //登入返回值
                    // The cast holds because the switch has already matched an auth response; the
                    // code is forwarded under the "code" extra for SignActivity to use.
                    String code = ((SendAuth.Resp) resp).code; //获得微信code
                    LogUtil.log("response code:" + code);
                    Intent intent = new Intent(WXEntryActivity.this, SignActivity.class);//微信code
                    intent.putExtra("code", code);
                    startActivity(intent);
                    // Finishing here leaves only SignActivity on screen after login.
                    finish();
                    return;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    int errCode = ((SendMessageToWX.Resp) resp).errCode;
                    ToastUtil.showShortToast("分享成功");
                    finish();
                    return;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    finish();
                    return;
                default:
                    break;
            }
        }
        ToastUtil.showShortToast("失败");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports resume and pause to Baidu Mobile Statistics, so this screen's time is counted;
        // onPause must keep mirroring this call.
        StatService.onResume(this);//百度移动统计
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);//百度移动统计
    }
}
