/*
 * Exercises the login/register screen's dialog panels against the test server on a landscape
 * 800x480dp screen, covering password login, SMS-code login, registration and password reset. Each
 * test opens a panel from the screen's buttons, types into its fields and submits. It then waits
 * either for a toast text or for the next activity to start. Success is checked through
 * LoginManager's stored user and, where the server is written to, through its users table. Panels
 * are taken with ShadowDialog.getLatestDialog, so the one read is always the dialog switched to
 * last.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.EditText;

import apiserver.ApiServer;
import app.util.LoginManager;
import app.util.ToastUtil;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.infosetting.InfoSignActivity;
import com.example.mywhaleai.login.LoginRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LoginRegisterActivityTest {

    private ApiServer server;
    private LoginRegisterActivity screen;

    @Before
    public void setUp() {
        server = TestApi.server();
        ToastUtil.lastToastTime = 0; // its 2 s throttle would drop this test's first toast
        screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    /**
     * Looks the field up in the given dialog rather than in the activity, since the panel's views
     * live in the dialog's window.
     */
    private static void type(Dialog panel, int id, String text) {
        ((EditText) panel.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLogsInAndAWrongOneShowsTheError() {
        screen.findViewById(R.id.login).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Idling lets the dialog's layout pass run, so the rectangle check below sees measured
        // sizes.
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect(); // the panel spans enough of the screen to show its submit button whole
        // getGlobalVisibleRect returns false when no part is visible, and a visible width equal to
        // the full width means nothing is clipped sideways; the height is not compared.
        assertTrue(panel.findViewById(R.id.img_btn_login).getGlobalVisibleRect(seen) && seen.width() == panel.findViewById(R.id.img_btn_login).getWidth());
        type(panel, R.id.username, "13800000002");
        type(panel, R.id.password, "654321");
        panel.findViewById(R.id.img_btn_login).performClick();
        // The wrong password is refused asynchronously, so the test waits for the error toast and
        // then checks that nothing was stored as logged in.
        TestApi.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.INSTANCE.isLogin());

        // The panel stays open after the failure, so retyping the password in the same dialog is
        // enough for the retry.
        type(panel, R.id.password, "123456");
        panel.findViewById(R.id.img_btn_login).performClick();
        Flows.awaitStarted(screen, PageHomeActivity.class);
        assertEquals("小红", LoginManager.INSTANCE.getUserInfo().getUser_name());
    }

    @Test
    public void smsCodeLogsInAndTheServerRefusesAWrongOne() {
        screen.findViewById(R.id.login).performClick();
        // The code panel replaces the password panel, so the latest dialog is taken again after
        // the switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_code).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        type(panel, R.id.et_code_login_mobile, "13800000002");
        panel.findViewById(R.id.tv_send_code).performClick();
        // Blocks until the server has recorded a code sent to this phone, and returns that code.
        String code = Flows.awaitSms(server, "13800000002", "2");
        assertEquals("", ((EditText) panel.findViewById(R.id.et_code_login_verify)).getText().toString());
        // The wrong code is built from the real one and never equals it: if the code is 111111 the
        // test types 222222, otherwise 111111.
        type(panel, R.id.et_code_login_code, code.equals("111111") ? "222222" : "111111");
        // Cleared again so the throttle cannot drop the error toast that follows the send step's
        // toast.
        ToastUtil.lastToastTime = 0;
        panel.findViewById(R.id.img_btn_submit).performClick();
        TestApi.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(panel, R.id.et_code_login_code, code);
        panel.findViewById(R.id.img_btn_submit).performClick();
        Flows.awaitStarted(screen, PageHomeActivity.class);
        assertEquals("小红", LoginManager.INSTANCE.getUserInfo().getUser_name());
    }

    @Test
    public void registrationLogsInAndOpensProfileSetUp() {
        screen.findViewById(R.id.register).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        type(panel, R.id.et_mobile, "13800000001");
        panel.findViewById(R.id.tv_get_code).performClick();
        // A phone that is already registered is refused with a toast, and no code is sent.
        TestApi.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        type(panel, R.id.et_mobile, "13900000001");
        panel.findViewById(R.id.tv_get_code).performClick();
        String code = Flows.awaitSms(server, "13900000001", "1");
        type(panel, R.id.et_register_code, code);
        type(panel, R.id.et_password, "abc123");
        // The screen fills et_verify_code by itself once the code arrives, and the test waits for
        // that before submitting.
        TestApi.await(() -> code.equals(((EditText) panel.findViewById(R.id.et_verify_code)).getText().toString()));
        panel.findViewById(R.id.img_btn_submit).performClick();

        // A new account leads to profile set-up rather than home.
        Flows.awaitStarted(screen, InfoSignActivity.class);
        Map<String, Object> user = server.find("users", "phone", "13900000001");
        assertEquals("abc123", user.get("pass_word"));
        // Matching ids show that the user now logged in is the newly created server row.
        assertEquals(user.get("id"), LoginManager.INSTANCE.getUserInfo().getId());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        screen.findViewById(R.id.login).performClick();
        // The forgotten-password panel opens from a switch inside the login panel, not from the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_switch_forget).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        type(panel, R.id.et_forget_mobile, "13800000003");
        panel.findViewById(R.id.tv_get_code_forget).performClick();
        String code = Flows.awaitSms(server, "13800000003", "3");
        assertEquals("", ((EditText) panel.findViewById(R.id.et_forget_verify)).getText().toString());
        // On the reset panel, the code is typed into et_login_username.
        type(panel, R.id.et_login_username, code);
        type(panel, R.id.et_forget_password, "newpass1");
        panel.findViewById(R.id.submit).performClick();
        // The reset is checked on the server first, polled because the request is asynchronous.
        TestApi.await(() -> "newpass1".equals(server.find("users", "phone", "13800000003").get("pass_word")));

        // back on the login panel
        TestApi.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.username) != null);
        Dialog login = ShadowDialog.getLatestDialog();
        type(login, R.id.username, "13800000003");
        type(login, R.id.password, "newpass1");
        login.findViewById(R.id.img_btn_login).performClick();
        Flows.awaitStarted(screen, PageHomeActivity.class);
        assertEquals("乐乐", LoginManager.INSTANCE.getUserInfo().getUser_name());
    }
}
