/*
 * Tests RestService, the rest reminder. The home starts it with the minutes chosen for the user,
 * the service runs in the foreground, and it opens RestHintActivity once that much counted time
 * has passed. Time counts only while the activity manager reports the app process in the
 * foreground and the service has been told to start. setUp zeroes the static usedSeconds and
 * empties the static ActivityStack, so no count or screen from an earlier test carries over.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import apiserver.ApiServer;
import app.util.ActivityStack;

import com.example.mywhaleai.R;
import com.example.mywhaleai.RestHintActivity;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.service.RestService;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class RestReminderTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        Home.notFirstRun();
        RestService.usedSeconds = 0;
        // the screens of earlier tests are gone with their process
        ActivityStack.activityStack.clear();
    }

    /** Whether the app is on the screen, as the device's activity manager reports it. */
    private static void onScreen(boolean shown) {
        // Registers this process under the app's package with foreground or cached importance. The
        // list replaces any processes set earlier, so each call decides the state on its own.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                Home.app().getPackageName(), Process.myPid(), null);
        app.importance = shown ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) Home.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
    }

    private static Intent nextStarted() {
        // The hint is started from the service, so it is looked up on the application, not on an
        // activity.
        return shadowOf(Home.app()).getNextStartedActivity();
    }

    @Test
    public void homeStartsTheReminderThatOpensTheRestPictureAfterTheChosenMinutes() {
        Flows.loginAs(api, "3");
        onScreen(true);
        PageHomeActivity home = Home.home().get();
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(RestService.class.getName(), start.getComponent().getClassName());
        // User 3's choice arrives as the text extra "20分钟", which matches the 19 plus 1 minutes
        // passed below.
        assertEquals("20分钟", start.getStringExtra("time"));
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<RestService> service = Robolectric.buildService(RestService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // After 19 minutes nothing has started; the 20th minute opens the hint.
        Home.pass(Duration.ofMinutes(19));
        assertNull(nextStarted());
        Home.pass(Duration.ofMinutes(1));
        Intent hint = nextStarted();
        assertEquals(RestHintActivity.class.getName(), hint.getComponent().getClassName());

        RestHintActivity rest = Robolectric.buildActivity(RestHintActivity.class, hint).setup().get();
        assertNotNull(rest.findViewById(R.id.activity_rest_img_background));
        rest.findViewById(R.id.activity_rest_img_cancel).performClick();
        assertTrue(rest.isFinishing());
    }

    @Test
    public void timeOffScreenOrAfterStoppingIsNotCounted() {
        Intent start = new Intent(Home.app(), RestService.class).putExtra("type", "start_time")
                .putExtra("isStart", true).putExtra("time", "1分钟");
        ServiceController<RestService> service = Robolectric.buildService(RestService.class, start).create().startCommand(0, 1);
        // With the app reported as cached, five minutes pass against a one-minute setting and
        // still no hint opens.
        onScreen(false);
        Home.pass(Duration.ofMinutes(5));
        assertNull(nextStarted());

        onScreen(true);
        // The same start intent with isStart false, start id 2: nothing is counted afterwards,
        // even with the app in the foreground.
        service.withIntent(new Intent(start).putExtra("isStart", false)).startCommand(0, 2);
        Home.pass(Duration.ofMinutes(5));
        assertNull(nextStarted());
    }
}
