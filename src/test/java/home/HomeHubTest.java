/*
 * Drives the home screen's hub with Robolectric against the test API server. Each test stores a
 * user from the server's users table, or none, and opens the home through Home.home(). It then
 * clicks views by id and waits for the screen each click starts. ENTRIES is shared by two tests:
 * with a user, each entry must open its own screen; without one, every entry must open the sign-in
 * screen. setUp marks the run as not the first, so the home opens without the intro video.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import apiserver.ApiServer;
import app.util.LoginManager;
import app.util.ToastUtil;
import app.util.WeChatShare;

import com.example.mywhaleai.R;
import com.example.mywhaleai.cinema.ListCinemaActivity;
import com.example.mywhaleai.fmstation.FMActivity;
import com.example.mywhaleai.home.ListRankingActivity;
import com.example.mywhaleai.home.MyMedalActivity;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.infosetting.InfoSignActivity;
import com.example.mywhaleai.login.SignActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.mailbox.MailboxPageActivity;
import com.example.mywhaleai.pictureclass.ClassPictureActivity;
import com.example.mywhaleai.puzzlegames.GameListActivity;
import com.example.mywhaleai.school.activity.SchoolClassNewActivity;
import com.example.mywhaleai.setting.PageVerifyActivity;
import com.example.mywhaleai.shopList.MyCabinActivity;
import com.example.mywhaleai.signin.SignInActivity;
import com.example.mywhaleai.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class HomeHubTest {

    /** Each entry of the hub and the screen it opens. */
    private static final Object[][] ENTRIES = {
            {R.id.btnGoCinema, ListCinemaActivity.class}, {R.id.btnGoFM, FMActivity.class},
            {R.id.btnGoMail, MailboxPageActivity.class}, {R.id.btnGoPicture, ClassPictureActivity.class},
            {R.id.btn_medal_page, MyMedalActivity.class}, {R.id.layout_ranking, ListRankingActivity.class},
            {R.id.home_btn_setting, PageVerifyActivity.class}, {R.id.btnGoSchool, SchoolClassNewActivity.class},
            {R.id.btnGoMy, MyCabinActivity.class}, {R.id.btnGoGame, GameListActivity.class},
            {R.id.image_view_sign, SignInActivity.class}};

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        // The first-run flag must be written before Home.home() builds the activity, so it is set
        // here for every test.
        Home.notFirstRun();
    }

    private PageHomeActivity homeOf(String userId) {
        Flows.loginAs(api, userId);
        PageHomeActivity home = Home.home().get();
        // Waits until the activity's sex field is set, which these tests take as the sign that the
        // stored user has reached the home; the clicks that follow depend on it.
        TestApi.await(() -> home.sex != null);
        return home;
    }

    @Test
    public void everyEntryOpensItsScreen() {
        PageHomeActivity home = homeOf("1");
        for (Object[] entry : ENTRIES) {
            // Each click is followed by awaitStarted before the next one, because awaitStarted
            // takes the next started intent that names a component. An intent left unconsumed
            // would be compared with the following entry's class and fail the test.
            home.findViewById((Integer) entry[0]).performClick();
            Flows.awaitStarted(home, (Class<?>) entry[1]);
        }
        List<Object> sent = new ArrayList<>();
        // Replaces WeChatShare.api with a dynamic proxy of IWXAPI that records every sendReq
        // argument. Methods returning boolean answer true and all others return null, so the click
        // runs without a WeChat client.
        WeChatShare.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        home.findViewById(R.id.image_mini_program).performClick();
        // The first recorded request must be a mini program launch of the release type.
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, ((WXLaunchMiniProgram.Req) sent.get(0)).miniprogramType);
        // WeChat answers that the mini program opened: no failure is shown
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXLaunchMiniProgram.Resp opened = new WXLaunchMiniProgram.Resp();
        opened.errCode = BaseResp.ErrCode.ERR_OK;
        // Clears the recorded toasts and ToastUtil.lastToastTime just before onResp, so the
        // assertNull below checks only what onResp does with a successful response.
        ShadowToast.reset();
        ToastUtil.lastToastTime = 0;
        entry.onResp(opened);
        assertNull(ShadowToast.getLatestToast());
        // A successful response also closes WXEntryActivity.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutLoginEveryEntryAsksToSignIn() {
        // No loginAs here, so this test stores no user. Each hub entry and the camera button are
        // expected to open SignActivity.
        PageHomeActivity home = Home.home().get();
        for (Object[] entry : ENTRIES) {
            home.findViewById((Integer) entry[0]).performClick();
            Flows.awaitStarted(home, SignActivity.class);
        }
        home.findViewById(R.id.captureButton).performClick();
        Flows.awaitStarted(home, SignActivity.class);
    }

    @Test
    public void payingUserGetsTheOverlayInsteadOfSchool() {
        // User 3 is the paying user here: the school button shows the overlay instead of starting
        // a screen, and a click on the overlay hides it again.
        PageHomeActivity home = homeOf("3");
        home.findViewById(R.id.btnGoSchool).performClick();
        View overlay = home.findViewById(R.id.layout_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void userWithoutProfileIsAskedToFillItIn() {
        Flows.loginAs(api, "1");
        GetUserInfoBean.UserInfoBean user = LoginManager.INSTANCE.getUserInfo();
        // A sex of "0" saved for the user is what this test uses to make the home ask for the
        // profile. The home is built only after the save, so it reads the changed user.
        user.setSex("0");
        LoginManager.INSTANCE.saveUserInfo(user);
        PageHomeActivity home = Home.home().get();
        // The prompt's views exist only once the home has shown the prompt, so the test waits for
        // the go button before it looks up the close button.
        TestApi.await(() -> home.findViewById(R.id.stub_goto_information_go) != null);
        View prompt = home.findViewById(R.id.stub_goto_information_close);
        prompt.performClick();
        assertFalse(prompt.isShown());
        // With the profile still missing, the cabin button brings the prompt back and starts no
        // screen, which the next assertion checks.
        home.findViewById(R.id.btnGoMy).performClick();
        assertTrue(prompt.isShown());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.stub_goto_information_go).performClick();
        Flows.awaitStarted(home, InfoSignActivity.class);
    }

    @Test
    public void twoBackPressesLeave() {
        PageHomeActivity home = homeOf("1");
        // The first back press only shows the toast asserted below and keeps the activity open;
        // the second one finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
