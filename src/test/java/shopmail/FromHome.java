package shopmail;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import apiserver.ApiServer;
import app.util.WeChatShare;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import login.Flows;
import testsupport.TestApi;

/** Steps the cabin, shop, medal, mailbox and sign-in tests share: home as a logged-in user sees it. */
final class FromHome {

    private FromHome() {
    }

    /** The user logged in, home open (not its first run), the user's info loaded. */
    static PageHomeActivity home(ApiServer api, String userId) {
        return homeScreen(api, userId).get();
    }

    static ActivityController<PageHomeActivity> homeScreen(ApiServer api, String userId) {
        Flows.loginAs(api, userId);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before home reads it and home skips
        // its first-run path.
        app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        for (int raw : new int[]{R.raw.small_advertisement, R.raw.boot_video, R.raw.background_music}) {
            // Gives each of the three raw clips home may play a 3000 ms duration and no
            // preparation delay, since ShadowMediaPlayer needs media info for every data source it
            // is given.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        ActivityController<PageHomeActivity> home = Robolectric.buildActivity(PageHomeActivity.class).setup();
        // A non-null sex field marks that the user's info has loaded from the server.
        TestApi.await(() -> home.get().sex != null);
        // The controller is returned so a test can pause and resume home later.
        return home;
    }

    /** Taps the view and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, View view, Class<T> screen) {
        view.performClick();
        // Waits for the intent the click started and builds that screen from it, because
        // Robolectric records started activities instead of running them.
        return Robolectric.buildActivity(screen, Flows.awaitStarted(from, screen)).setup().get();
    }

    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        return open(from, from.findViewById(viewId), screen);
    }

    /** WeChat is outside the app: an installed WeChat that records the requests it is sent. */
    static List<Object> weChat() {
        // A copy-on-write list, so requests sent from any thread can be added while the test reads
        // the list.
        List<Object> sent = new CopyOnWriteArrayList<>();
        WeChatShare.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        // Only sendReq calls are recorded, with the request object as the first
                        // argument.
                        sent.add(args[0]);
                    }
                    Class<?> type = method.getReturnType();
                    // Any boolean method, such as whether WeChat is installed, answers true; other
                    // primitives answer their zero read from a one-element array, so int gives 0;
                    // void and object methods give null.
                    return type == boolean.class ? Boolean.TRUE
                            : type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
        return sent;
    }
}
