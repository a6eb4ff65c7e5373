/*
 * Tests that the home reloads the user and the unread badges from the server when it opens and
 * again when it resumes. Each test changes server rows directly through ApiServer, then waits for
 * the screen or LoginManager to show the change.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import apiserver.ApiServer;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class UserRefreshTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        Home.notFirstRun();
    }

    @Test
    public void resumeRefreshesTheUserAndTheUnreadBadges() {
        Flows.loginAs(api, "1");
        GetUserInfoBean.UserInfoBean stored = LoginManager.INSTANCE.getUserInfo();
        // A stored gold of "0" and a new head portrait on the server make the refresh visible,
        // because the expected values below can only come from the server's row.
        stored.setGold("0");
        LoginManager.INSTANCE.saveUserInfo(stored);
        api.find("users", "id", "1").put("head_portrait", "head_1.png");

        ActivityController<PageHomeActivity> c = Home.home();
        PageHomeActivity home = c.get();
        View letter = home.findViewById(R.id.new_letter_icon);
        View model = home.findViewById(R.id.new_model_icon);
        // The badges and the user refresh arrive asynchronously, so each is awaited instead of
        // asserted at once.
        TestApi.await(() -> letter.getVisibility() == View.VISIBLE && model.getVisibility() == View.VISIBLE);
        TestApi.await(() -> "120".equals(LoginManager.INSTANCE.getUserInfo().getGold()));
        assertEquals("head_1.png", LoginManager.INSTANCE.getUserInfo().getHead_portrait());

        // the letters and the model are read elsewhere, the parents pay: back on home it shows
        for (Map<String, Object> row : api.findAll("letters", "user_id", "1")) {
            row.put("status", "1");
        }
        for (Map<String, Object> row : api.findAll("models", "user_id", "1")) {
            row.put("status", "1");
        }
        api.find("users", "id", "1").put("shows_pay", 1);
        // pause then resume runs the refresh again; after it the badges must be gone and showsPay
        // must be true.
        c.pause().resume();
        TestApi.await(() -> letter.getVisibility() == View.GONE && model.getVisibility() == View.GONE);
        TestApi.await(() -> home.showsPay);
    }

    @Test
    public void onlyTheUserWithUnreadLettersGetsTheLetterBadge() {
        Flows.loginAs(api, "2");
        PageHomeActivity home = Home.home().get();
        // For user 2 only the letter badge is expected to show; the model badge stays hidden.
        TestApi.await(() -> home.findViewById(R.id.new_letter_icon).getVisibility() == View.VISIBLE);
        assertTrue(home.findViewById(R.id.new_model_icon).getVisibility() == View.GONE);
    }
}
