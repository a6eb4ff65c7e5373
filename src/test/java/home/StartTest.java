/*
 * Tests how the app starts. The launcher intent opens PageBootActivity, and the end of its boot
 * video leads to the home for a stored user or to the login screen otherwise. The last test checks
 * that the notification-click broadcast and RestService's notification both reopen the app through
 * PageBootActivity. It also checks that the boot activity finishes at once when it is not the task
 * root.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.VideoView;

import apiserver.ApiServer;

import com.example.mywhaleai.PageBootActivity;
import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.LoginRegisterActivity;
import com.example.mywhaleai.service.RestService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        Home.notFirstRun();
    }

    /** Starts the app from the launcher's intent and plays its boot video to the end. */
    private PageBootActivity launch() {
        Intent launcher = Home.app().getPackageManager().getLaunchIntentForPackage(Home.app().getPackageName());
        // The launcher entry must resolve to the boot activity, since every test here starts from
        // it.
        assertEquals(PageBootActivity.class.getName(), launcher.getComponent().getClassName());
        PageBootActivity boot = Robolectric.buildActivity(PageBootActivity.class, launcher).setup().get();
        assertNotNull(boot.findViewById(R.id.activity_boot_wrap));
        VideoView video = boot.findViewById(R.id.boot_videoplayer);
        // The test plays the video to its end by calling the listener the boot activity set, with
        // null as the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        return boot;
    }

    @Test
    public void storedUserGoesFromBootToHome() {
        Flows.loginAs(api, "1");
        PageBootActivity boot = launch();
        Flows.awaitStarted(boot, PageHomeActivity.class);
        // After starting the home the boot screen finishes, so it does not stay in the back stack.
        assertTrue(boot.isFinishing());
    }

    @Test
    public void withoutUserBootOpensLoginWhoseSkipGoesHome() {
        Intent login = Flows.awaitStarted(launch(), LoginRegisterActivity.class);
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class, login).setup().get();
        // The skip button has no id, so Flows.withText finds it by its text under the decor view.
        Flows.withText(screen.getWindow().getDecorView(), "先逛逛").performClick();
        Flows.awaitStarted(screen, PageHomeActivity.class);
    }

    @Test
    public void notificationsReopenTheRunningApp() {
        // The action string is used exactly as the app spells it; setPackage keeps the broadcast
        // inside the app.
        Home.app().sendBroadcast(new Intent("notfication_click").setPackage(Home.app().getPackageName()));
        TestApi.await(() -> shadowOf(Home.app()).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(Home.app()).getNextStartedActivity();
        assertEquals(PageBootActivity.class.getName(), reopened.getComponent().getClassName());
        // The app is reopened from outside any activity, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        RestService service = Robolectric.buildService(RestService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification RestService shows once created carries a pending intent aimed at the
        // boot activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PageBootActivity.class.getName(), tap.getComponent().getClassName());

        // over a running task the launcher steps aside at once, so the user is back where they were
        ActivityController<PageBootActivity> c = Robolectric.buildActivity(PageBootActivity.class, tap);
        // setIsTaskRoot(false) must come before setup, so the activity already sees itself over a
        // running task when it is created.
        shadowOf(c.get()).setIsTaskRoot(false);
        c.setup();
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
