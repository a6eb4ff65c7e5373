/*
 * After logging in and reaching home, a power-connected broadcast must start ChargingActivity. A
 * power-disconnected broadcast must then make that screen finish.
 */
package home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import apiserver.ApiServer;
import app.util.ActivityStack;

import com.example.mywhaleai.ChargingActivity;
import com.example.mywhaleai.home.PageHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class ChargingTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        Home.notFirstRun();
        // the screens of earlier tests are gone with their process
        ActivityStack.activityStack.clear();
    }

    @Test
    public void chargingScreenComesWithPowerAndGoesWithIt() {
        Flows.loginAs(api, "1");
        PageHomeActivity home = Home.home().get();
        // The broadcast goes out through the application, so any receiver registered there gets
        // it.
        Home.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The started screen is launched from its own intent so that it can register for the
        // disconnect.
        Intent shown = Flows.awaitStarted(home, ChargingActivity.class);
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class, shown).setup().get();
        assertFalse(charging.isFinishing());

        Home.app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Running the main looper delivers the queued broadcast before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(charging.isFinishing());
    }
}
