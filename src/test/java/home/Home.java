package home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Steps the home tests share. */
final class Home {

    /** How long the players (devices) take for the intro and boot videos, and for the music. */
    static final int VIDEO_MS = 3000;
    static final int MUSIC_MS = 3_600_000;

    private Home() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The media players are devices: they know the app's raw media by these lengths. */
    static void media() {
        for (int raw : new int[]{R.raw.small_advertisement, R.raw.boot_video, R.raw.background_music}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(raw == R.raw.background_music ? MUSIC_MS : VIDEO_MS, 0));
        }
    }

    /** A run after the first one: no intro video. */
    static void notFirstRun() {
        app().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
    }

    static ActivityController<PageHomeActivity> home() {
        media();
        ActivityController<PageHomeActivity> c = Robolectric.buildActivity(PageHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        drain(c.get());
        return c;
    }

    /** Forgets what the activity has started so far (home asks for permissions when it opens). */
    static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
    }

    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
