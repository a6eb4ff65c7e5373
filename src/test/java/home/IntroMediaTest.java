/*
 * Checks the home's sound. On a first run the intro video plays, and the looping music starts only
 * after the video ends. On later runs only the music plays, pausing and resuming with the
 * activity. setUp leaves the first-run flag alone, so each test picks its case by calling
 * notFirstRun or not.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.library.player.VideoPlayer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class IntroMediaTest {

    @Before
    public void setUp() {
        TestApi.server();
    }

    @Test
    public void firstRunPlaysTheIntroVideoThenLoopsTheMusic() {
        PageHomeActivity home = Home.home().get();
        VideoPlayer video = home.findViewById(R.id.video_player);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(VideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
        assertNull(home.mediaPlayer);
        // The read uses a default of true, so false here shows the home has already written the
        // flag during this first run.
        assertFalse(Home.app().getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));

        // Home.media() gave the intro video VIDEO_MS, 3000 ms, so passing 3100 ms lets the player
        // reach its end.
        Home.pass(Duration.ofMillis(Home.VIDEO_MS + 100));
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(home.mediaPlayer.isPlaying());
        assertTrue(home.mediaPlayer.isLooping());
    }

    @Test
    public void laterRunsPlayOnlyTheMusicWhichPausesWithTheScreen() {
        Home.notFirstRun();
        ActivityController<PageHomeActivity> c = Home.home();
        PageHomeActivity home = c.get();
        assertEquals(View.GONE, home.findViewById(R.id.video_player).getVisibility());
        assertTrue(home.mediaPlayer.isPlaying());
        c.pause();
        assertFalse(home.mediaPlayer.isPlaying());
        c.resume();
        assertTrue(home.mediaPlayer.isPlaying());
    }
}
