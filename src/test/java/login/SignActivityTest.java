/*
 * Covers the first sign-in screen: SMS-code login through its phone dialog, a WeChat login whose
 * account has no phone and must bind one, and the agreement links of both login screens. Requests
 * go to the test server and are awaited with TestApi.await, while idleFor advances the main looper
 * to run countdowns and posted work. WeChat's side is played by seeding the server's wechat_auth
 * table and calling WXEntryActivity.onResp directly. The intent that call starts is then fed back
 * to the same SignActivity through ActivityController.newIntent. The agreement test follows each
 * link to WebViewCommonActivity and reads the URL its WebView holds.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import apiserver.ApiServer;
import app.config.AppConfig;
import app.http.HttpUtil;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.common.WebViewCommonActivity;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.LoginRegisterActivity;
import com.example.mywhaleai.login.SignActivity;
import com.example.mywhaleai.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApi.server();
    }

    @Test
    public void smsCodeLogsInAndOpensHome() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.img_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.edt_login_phone);
        EditText code = dialog.findViewById(R.id.edt_login_code);

        // Ten digits fail the format check on the device: a toast appears at once and no request
        // is made.
        phone.setText("1380000000");
        dialog.findViewById(R.id.tv_login_timer).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // An empty sms table shows that the send request never reached the server.
        assertTrue(server.table("sms").isEmpty());

        phone.setText("13800000002");
        dialog.findViewById(R.id.tv_login_timer).performClick();
        String received = Flows.awaitSms(server, "13800000002", "sms");
        // The code is entered only after the screen has stored smsId from the send response.
        TestApi.await(() -> sign.smsId != null);

        // Whichever code was received, the typed one differs from it, so the server must refuse
        // it.
        code.setText(received.equals("111111") ? "222222" : "111111");
        dialog.findViewById(R.id.img_login_submit).performClick();
        TestApi.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!LoginManager.INSTANCE.isLogin());

        code.setText(received);
        dialog.findViewById(R.id.img_login_submit).performClick();
        Flows.awaitStarted(sign, PageHomeActivity.class);
        assertEquals("2", LoginManager.INSTANCE.getUserInfo().getId());
        assertEquals("小红", LoginManager.INSTANCE.getUserInfo().getUser_name());
        // The sign screen finishes itself after a successful login.
        assertTrue(sign.isFinishing());
    }

    @Test
    public void wechatAccountWithoutPhoneBindsOneThenOpensHome() {
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
        SignActivity sign = controller.get();
        // a code asked for in the login dialog first: its countdown runs beside the bind dialog's
        sign.findViewById(R.id.img_phone).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText("13800000002");
        login.findViewById(R.id.tv_login_timer).performClick();
        Flows.awaitSms(server, "13800000002", "sms");
        login.findViewById(R.id.img_login_close).performClick();
        // Five seconds pass on the login dialog's countdown before the bind dialog's starts, so
        // the two countdowns end at different times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // an auth code the server refuses (expired) leaves the user on this screen
        controller.newIntent(new Intent(sign, SignActivity.class).putExtra("code", "wx-expired"));
        // Waiting until the HTTP client's dispatcher has no running calls, and then idling, lets
        // the refused exchange and its callbacks finish before checking that the screen stayed
        // open.
        TestApi.await(() -> HttpUtil.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sign.isFinishing());

        // WeChat's part (the login button asks the WeChat app, which is not here): the user
        // approves, WeChat issues an auth code and answers WXEntryActivity with it
        Map<String, Object> auth = new HashMap<>();
        auth.put("code", "wx-auth-1");
        auth.put("open_id", "wx-open-9");
        auth.put("wechat_name", "鲸鱼宝宝");
        // The row ties the code that onResp will carry to the open_id used by the final lookup and
        // to the wechat_name checked at the end.
        server.table("wechat_auth").add(auth);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-1";
        entry.onResp(resp);
        // The intent WXEntryActivity starts is delivered to the existing sign screen through
        // newIntent instead of creating a second one.
        Intent back = Flows.awaitStarted(entry, SignActivity.class);
        controller.newIntent(back);

        // An account without a phone makes the screen open codeDialog for binding one, and it
        // hides the WeChat button.
        TestApi.await(() -> sign.codeDialog != null && sign.codeDialog.isShowing());
        assertEquals(View.GONE, sign.img_wchat.getVisibility());
        Dialog dialog = sign.codeDialog;
        ((EditText) dialog.findViewById(R.id.edt_phone)).setText("13900000009");
        dialog.findViewById(R.id.tv_timer).performClick();
        Flows.awaitSms(server, "13900000009", "sms");
        // the login dialog's countdown ends first; this one still ends, and a new code can be asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        dialog.findViewById(R.id.tv_timer).performClick();
        // Two SMS rows for the new phone show that the second request was sent before its code is
        // awaited and typed in.
        TestApi.await(() -> server.findAll("sms", "phone", "13900000009").size() == 2);
        String received = Flows.awaitSms(server, "13900000009", "sms");
        TestApi.await(() -> sign.smsId != null);
        ((EditText) dialog.findViewById(R.id.edt_code)).setText(received);
        dialog.findViewById(R.id.img_submit).performClick();

        Flows.awaitStarted(sign, PageHomeActivity.class);
        // Binding writes the phone onto the server user found by open_id, and the logged-in user
        // carries the same phone and WeChat name.
        Map<String, Object> user = server.find("users", "open_id", "wx-open-9");
        assertEquals("13900000009", user.get("phone"));
        assertEquals(user.get("id"), LoginManager.INSTANCE.getUserInfo().getId());
        assertEquals("13900000009", LoginManager.INSTANCE.getUserInfo().getPhone());
        assertEquals("鲸鱼宝宝", LoginManager.INSTANCE.getUserInfo().getWechat_name());
    }

    @Test
    public void agreementsOfBothLoginScreensOpenTheirPages() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        assertEquals(AppConfig.userAgreementUrl, pageOpenedBy(sign, sign.findViewById(R.id.tv_user_agreements)));
        assertEquals(AppConfig.agreementUrl, pageOpenedBy(sign, sign.findViewById(R.id.tv_privacy_policy)));
        assertEquals(AppConfig.userAgreementUrl, pageOpenedBy(register, register.findViewById(R.id.link_user_protocol)));
        assertEquals(AppConfig.agreementUrl, pageOpenedBy(register, register.findViewById(R.id.link_privacy_policy)));
    }

    /**
     * Clicks the link, builds the page from the intent the activity started for
     * WebViewCommonActivity, and returns what that page's WebView reports as its URL.
     */
    private static String pageOpenedBy(android.app.Activity from, View link) {
        link.performClick();
        Intent intent = Flows.awaitStarted(from, WebViewCommonActivity.class);
        WebViewCommonActivity page = Robolectric.buildActivity(WebViewCommonActivity.class, intent).setup().get();
        return ((WebView) page.findViewById(R.id.activity_common_webview)).getUrl();
    }
}
