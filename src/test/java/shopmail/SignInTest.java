/*
 * Exercises the weekly sign-in screen against the test API server, with the server's clock fixed
 * to a Wednesday so that day3 is today, days 1 and 2 can be made up, and days 4 onward are in the
 * future. Each test opens the screen from home, waits for the week labels, clicks day cells, and
 * checks the coin balance, the day markers, toasts, and the sign_records rows the server stored
 * for user 1.
 */
package shopmail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;
import app.util.ToastUtil;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.example.mywhaleai.R;
import com.example.mywhaleai.signin.SignInActivity;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        // Resetting the throttle stops a toast from an earlier test, shown within two seconds,
        // from hiding this test's toast.
        ToastUtil.lastToastTime = 0; // toasts show at most one each two seconds
        // the server's date: Wednesday 15 May 2024, noon
        Map<String, Object> clock = new LinkedHashMap<>();
        // Epoch seconds are taken in the system zone, so the app, reading them back in the same
        // zone, sees Wednesday noon.
        clock.put("data_base", LocalDateTime.of(2024, 5, 15, 12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
        api.table("sign_clock").add(clock);
    }

    private SignInActivity signIn() {
        SignInActivity signIn = FromHome.open(FromHome.home(api, "1"), R.id.image_view_sign, SignInActivity.class);
        // The label for day3 appears only once the server's week has been applied, so clicks
        // before it could hit an unloaded screen.
        TestApi.await(() -> "周三".contentEquals(text(signIn, R.id.tv_day3)));
        return signIn;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private int records() {
        return api.findAll("sign_records", "uid", "1").size();
    }

    @Test
    public void todayIsSignedAndAnEarlierDayMadeUp() {
        SignInActivity signIn = signIn();
        // Starting balance is 120; today's reward, shown on day3, is 10.
        assertEquals("120", text(signIn, R.id.txt_coins));
        assertEquals("10", text(signIn, R.id.tv_moneyNum3));
        assertEquals(View.VISIBLE, shown(signIn, R.id.iv_sign_signed3));
        // Monday shows the make-up mark because it is in the past and unsigned; Thursday is in the
        // future, so it has none.
        assertEquals(View.VISIBLE, shown(signIn, R.id.iv_sign_supply1));
        assertEquals(View.GONE, shown(signIn, R.id.iv_sign_supply4));

        signIn.findViewById(R.id.day3).performClick();
        // Signing today adds its reward: 120 + 10 = 130.
        TestApi.await(() -> "130".equals(text(signIn, R.id.txt_coins)));
        TestApi.await(() -> ((ImageView) signIn.findViewById(R.id.gifview_gold_coin)).getDrawable() instanceof GifDrawable);
        assertEquals(View.VISIBLE, shown(signIn, R.id.rl_sign_selectedBg3));

        // making up Monday costs 10 and gives its 5
        signIn.findViewById(R.id.day1).performClick();
        // 130 minus the make-up cost of 10 plus Monday's reward of 5 gives 125, and there are two
        // records: today and Monday.
        TestApi.await(() -> "125".equals(text(signIn, R.id.txt_coins)));
        assertEquals(View.VISIBLE, shown(signIn, R.id.rl_sign_selectedBg1));
        assertEquals(2, records());

        // a signed day only says so
        signIn.findViewById(R.id.rl_sign_selectedBg3).performClick();
        // Clicking the signed marker only toasts, adding no record.
        assertEquals(signIn.getString(R.string.sign_already), ShadowToast.getTextOfLatestToast());

        // signed days show as signed when the week is loaded again
        SignInActivity again = signIn();
        // A second screen reloads the week from the server, so the balance and markers come from
        // stored records, not from the first screen's state.
        assertEquals("125", text(again, R.id.txt_coins));
        assertEquals(View.VISIBLE, shown(again, R.id.rl_sign_selectedBg1));
        assertEquals(View.GONE, shown(again, R.id.rl_sign_selectedBg2));
    }

    @Test
    public void aFutureDayIsRefused() {
        SignInActivity signIn = signIn();
        // Day5 is Friday, after the server's Wednesday.
        signIn.findViewById(R.id.day5).performClick();
        assertEquals(signIn.getString(R.string.cant_rebackout), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(signIn, R.id.rl_sign_selectedBg5));
        assertEquals(0, records());
    }

    @Test
    public void makeUpNeedsTheBalance() {
        // With 9 gold, a make-up costing 10 is refused before any record is written.
        api.find("users", "id", "1").put("gold", "9");
        SignInActivity signIn = signIn();
        signIn.findViewById(R.id.day2).performClick();
        assertEquals(signIn.getString(R.string.balance_notenough), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(signIn, R.id.rl_sign_selectedBg2));
        assertEquals(0, records());
    }
}
