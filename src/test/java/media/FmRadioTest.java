/*
 * Tests the FM screen: categories and tracks, playback controls, the stop-timer and speed
 * settings, collecting, sharing, and the place restored on reopening. Each test opens FMActivity
 * from home's FM button and keeps its controller in screen so the screen can be destroyed.
 * ShadowMediaPlayer gives every track twenty minutes, so idling the main looper by TRACK ends a
 * track. The screen's private player field is read by reflection to see the AudioPlayer's
 * playlist, index and state. Through IjkMediaPlayer's own field it also reaches the shadow of the
 * underlying MediaPlayer. Settings are chosen by tapping rows of the latest PopupWindow's list,
 * and tracks are read from the inner list's adapter data.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import app.player.AudioPlayer;
import app.util.LoginManager;
import app.util.SpUtil;
import app.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.mywhaleai.R;
import com.example.mywhaleai.fmstation.FMActivity;
import com.example.mywhaleai.fmstation.bean.RadioInnerBean;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class FmRadioTest {
    /**
     * 20 * 60_000 = 1_200_000 ms, which is also the SeekBar maximum the seek test waits for, so
     * the bar's range is the track length in ms.
     */
    private static final long TRACK = 20 * 60_000;

    private ApiServer api;
    /**
     * Holds the controller from the last openFm call, so a test can pause, stop and destroy that
     * screen.
     */
    private ActivityController<FMActivity> screen;

    @Before
    public void setUp() {
        api = TestApi.server();
        // the player is a device: every track it opens lasts twenty minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) TRACK, 0));
        GetUserInfoBean.UserInfoBean user = new GetUserInfoBean.UserInfoBean();
        user.setId("1");
        // Every test runs as user 1, whose id appears in collect rows and in the share link.
        LoginManager.INSTANCE.saveUserInfo(user);
        ToastUtil.lastToastTime = 0;
    }

    @Test
    public void categoriesAndTracks() {
        FMActivity fm = openFm();
        assertEquals(4, list(fm, R.id.rcv_outter).getAdapter().getItemCount()); // my collection + 3
        assertEquals(Arrays.asList("小星星", "两只老虎", "找朋友"), tracks(fm));
        tap(list(fm, R.id.rcv_outter), 2);
        TestApi.await(() -> tracks(fm).equals(Arrays.asList("小蝌蚪找妈妈", "龟兔赛跑")));

        // a category with no tracks keeps the list and closes the loading dialog
        api.table("radio_son").removeIf(track -> "3".equals(track.get("top_id")));
        tap(list(fm, R.id.rcv_outter), 3);
        // The loading dialog must close even on an empty answer, while the previous tracks stay in
        // the list.
        TestApi.await(() -> !fm.loadingDialog.isShowing());
        assertEquals(Arrays.asList("小蝌蚪找妈妈", "龟兔赛跑"), tracks(fm));
    }

    @Test
    public void playPauseNextPreviousSeekAndLoop() {
        FMActivity fm = openFm();
        pick(fm, R.id.layout_timeSetting, 2); // 30分钟, then 不开启: no count pauses the play
        pick(fm, R.id.layout_timeSetting, 0);
        // Row 0 of the inner list starts the first track of the shown category.
        tap(list(fm, R.id.rcv_inner), 0);
        awaitPlaying(fm, "radio_11.wav");
        awaitProgress(fm);
        assertEquals("儿歌-小星星", text(fm, R.id.tv_title));
        // Pause and resume are checked immediately after each tap, with no waiting in between.
        fm.findViewById(R.id.img_play).performClick();
        assertFalse(player(fm).isPlaying());
        fm.findViewById(R.id.img_play).performClick();
        assertTrue(player(fm).isPlaying());
        fm.findViewById(R.id.img_next).performClick();
        awaitPlaying(fm, "radio_12.wav");
        assertEquals("儿歌-两只老虎", text(fm, R.id.tv_title));
        // From radio_12 the first previous reaches radio_11, and the second wraps to the last
        // track, radio_13.
        fm.findViewById(R.id.img_pre).performClick();
        fm.findViewById(R.id.img_pre).performClick();
        awaitPlaying(fm, "radio_13.wav");
        assertEquals("儿歌-找朋友", text(fm, R.id.tv_title));

        SeekBar bar = fm.findViewById(R.id.sb_progress);
        // The bar's maximum becomes the track's duration once the player knows it.
        TestApi.await(() -> bar.getMax() == TRACK);
        // The screen's own listener is called in a drag's order (start, new progress, stop), and
        // the screen seeks from these callbacks.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(15 * 60_000);
        drag.onStopTrackingTouch(bar);
        // A one-second tolerance allows for the time that passes while the seek is applied.
        TestApi.await(() -> Math.abs(player(fm).getCurrentPosition() - 15 * 60_000) < 1000 && player(fm).isPlaying());

        // the end of the last track starts the first again, at full volume; its progress thread ends
        long threads = timerThreads();
        // From 15 minutes, 5 min 1 s passes the 20-minute end of radio_13, the last track, so
        // playback wraps to radio_11.
        idle(Duration.ofMinutes(5).plusSeconds(1));
        awaitPlaying(fm, "radio_11.wav");
        assertEquals("儿歌-小星星", text(fm, R.id.tv_title));
        awaitProgress(fm);
        // A left volume above 0.9 counts as full volume on the shadow player.
        TestApi.await(() -> audio(fm).getLeftVolume() > 0.9f);
        TestApi.await(() -> timerThreads() == threads);

        // paused, then closed: the progress thread ends with the screen
        fm.findViewById(R.id.img_play).performClick();
        screen.pause().stop().destroy();
        // Destroying the screen must end its progress thread, leaving one "Timer-" thread fewer
        // than before.
        TestApi.await(() -> timerThreads() == threads - 1);
    }

    @Test
    public void stopAfterThisTrackAndSpeed() {
        FMActivity fm = openFm();
        pick(fm, R.id.layout_timeSetting, 1); // 播完当前
        pick(fm, R.id.layout_speedSetting, 3); // 1.5倍
        tap(list(fm, R.id.rcv_inner), 0);
        awaitPlaying(fm, "radio_11.wav");
        awaitProgress(fm);
        // The chosen 1.5 speed must reach the media player itself, not just the setting shown on
        // screen.
        TestApi.await(() -> player(fm).ensureMediaPlayer().getSpeed(0f) == 1.5f);

        // A second past the end, stop-after-this-track leaves the player stopped on radio_11
        // without moving on.
        idle(Duration.ofMillis(TRACK + 1000));
        assertFalse(player(fm).isPlaying());
        assertTrue(playingUrl(fm).endsWith("radio_11.wav"));

        // next: the next track opened fails a second in and gives way to the one after it
        int[] opened = {0};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) TRACK, 0);
            if (opened[0]++ == 0) {
                info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
        // Next from radio_11 opens radio_12, which fails a second in, so the screen moves on to
        // radio_13.
        fm.findViewById(R.id.img_next).performClick();
        awaitPlaying(fm, "radio_13.wav");
    }

    @Test
    public void thirtyMinuteTimerPausesAfterThirtyMinutesOfPlayback() {
        FMActivity fm = openFm();
        pick(fm, R.id.layout_timeSetting, 2); // 30分钟
        assertEquals("30分钟后将停止播放", ShadowToast.getTextOfLatestToast());
        tap(list(fm, R.id.rcv_inner), 0);
        awaitPlaying(fm, "radio_11.wav");
        awaitProgress(fm);
        // 20 min + 100 ms ends radio_11 with 20 minutes counted, and radio_12 opens; 10 more
        // minutes make 30, so the timer pauses radio_12 about 10 minutes in.
        idle(Duration.ofMillis(TRACK + 100));
        awaitPlaying(fm, "radio_12.wav");
        awaitProgress(fm);
        idle(Duration.ofMinutes(10));
        TestApi.await(() -> !player(fm).isPlaying());
        assertTrue(playingUrl(fm).endsWith("radio_12.wav"));
        long position = player(fm).getCurrentPosition(); // 20 + 10 minutes played
        // The 5 s of slack above 10 minutes allows for the seconds idled by awaitProgress.
        assertTrue(position >= 10 * 60_000 && position < 10 * 60_000 + 5000);
    }

    @Test
    public void myCollectionBecomesThePlayingList() {
        FMActivity fm = openFm();
        tapMyCollection(fm);
        // User 1's collection starts with a single track.
        TestApi.await(() -> tracks(fm).equals(Arrays.asList("小蝌蚪找妈妈")));
        tap(list(fm, R.id.rcv_inner), 0);
        awaitPlaying(fm, "radio_21.wav");
        // The title is the list's name followed by the track's name.
        assertEquals("我的收藏-小蝌蚪找妈妈", text(fm, R.id.tv_title));

        // another category shown: the collection plays on to its next track
        tap(list(fm, R.id.rcv_outter), 1);
        idle(Duration.ofMillis(TRACK + 1000));
        awaitPlaying(fm, "radio_21.wav");
        assertEquals("我的收藏-小蝌蚪找妈妈", text(fm, R.id.tv_title));
    }

    @Test
    public void nextWhileAnotherListIsShownStepsThePlayingList() {
        // Adding item 22 gives the collection two tracks. Map.of is immutable, so the row is
        // wrapped in a HashMap.
        api.table("radio_collect").add(new HashMap<>(Map.of("user_id", "1", "item_id", "22")));
        FMActivity fm = openFm();
        tap(list(fm, R.id.rcv_inner), 0);
        awaitPlaying(fm, "radio_11.wav");
        tap(list(fm, R.id.rcv_outter), 2); // browsing 故事
        TestApi.await(() -> tracks(fm).size() == 2);
        fm.findViewById(R.id.img_next).performClick();
        awaitPlaying(fm, "radio_12.wav");
        // Next moves to radio_12 and brings the playing list, 儿歌, back into view with its three
        // tracks.
        TestApi.await(() -> tracks(fm).size() == 3); // 儿歌 is shown again, and a tap plays from it
        // Tapping a row plays from the list that is currently shown.
        tap(list(fm, R.id.rcv_inner), 2);
        awaitPlaying(fm, "radio_13.wav");
        assertEquals("儿歌-找朋友", text(fm, R.id.tv_title));

        // the collection plays while 儿歌 is shown: next steps the collection
        tapMyCollection(fm);
        TestApi.await(() -> tracks(fm).equals(Arrays.asList("小蝌蚪找妈妈", "龟兔赛跑")));
        tap(list(fm, R.id.rcv_inner), 0);
        awaitPlaying(fm, "radio_21.wav");
        tap(list(fm, R.id.rcv_outter), 1);
        TestApi.await(() -> tracks(fm).size() == 3);
        // Next steps through the collection that is playing, not through the 儿歌 list on screen.
        fm.findViewById(R.id.img_next).performClick();
        awaitPlaying(fm, "radio_22.wav");
        assertEquals("我的收藏-龟兔赛跑", text(fm, R.id.tv_title));
    }

    @Test
    public void collectAndUncollectThePlayingTrack() {
        FMActivity fm = openFm();
        tap(list(fm, R.id.rcv_inner), 0);
        awaitPlaying(fm, "radio_11.wav");
        // The icon is compared by colour through CinemaTest.colour.
        assertEquals(R.drawable.img_collection, icon(fm));
        ToastUtil.lastToastTime = 0; // toasts show at most one each two seconds

        fm.findViewById(R.id.layout_collect).performClick();
        TestApi.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_collect_press, icon(fm));
        assertNotNull(collected("11"));
        tapMyCollection(fm);
        // The newly collected track 11 comes after the collection's existing track.
        TestApi.await(() -> tracks(fm).equals(Arrays.asList("小蝌蚪找妈妈", "小星星")));
        ToastUtil.lastToastTime = 0;

        // A second tap on the same playing track uncollects it.
        fm.findViewById(R.id.layout_collect).performClick();
        TestApi.await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.img_collection, icon(fm));
        assertNull(collected("11"));
    }

    @Test
    public void shareSendsThePlayingTrackToWeChat() {
        List<Object> sent = WeChatRecorder.install();
        FMActivity fm = openFm();
        tap(list(fm, R.id.rcv_inner), 0);
        awaitPlaying(fm, "radio_11.wav");
        // Sharing uses the playing track, even while another category is shown.
        tap(list(fm, R.id.rcv_outter), 2); // browsing another category
        TestApi.await(() -> tracks(fm).size() == 2);

        fm.findViewById(R.id.img_share).performClick();
        TestApi.await(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("我在小鲸AI听《小星星》", req.message.title);
        assertEquals("快来一起听吧", req.message.description);
        // The link carries type 2, the track's id 11 and user id 1.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("type=2&id=11&user_id=1"));
    }

    @Test
    public void backArrowRemembersCategoryTrackAndPosition() {
        FMActivity fm = openFm();
        tap(list(fm, R.id.rcv_outter), 2);
        TestApi.await(() -> tracks(fm).size() == 2);
        tap(list(fm, R.id.rcv_inner), 1);
        awaitPlaying(fm, "radio_22.wav");
        awaitProgress(fm);
        // Ninety seconds of play are saved when the close arrow finishes the screen.
        idle(Duration.ofSeconds(90));
        fm.findViewById(R.id.iv_close).performClick();
        assertTrue(fm.isFinishing());

        FMActivity again = openFm();
        // Reopening restores the category, title and position without playing; play then resumes
        // at or past the saved 90 s.
        assertEquals(Arrays.asList("小蝌蚪找妈妈", "龟兔赛跑"), tracks(again));
        assertEquals("故事-龟兔赛跑", text(again, R.id.tv_title));
        again.findViewById(R.id.img_play).performClick();
        awaitPlaying(again, "radio_22.wav");
        TestApi.await(() -> player(again).getCurrentPosition() >= 90_000);

        // the saved track is past the end of the collection, which has since shrunk: its first track
        SpUtil.putInt("FM-OUTER-POSITION", -1);
        SpUtil.putInt("FM-INNER-POSITION", 1);
        FMActivity collection = openFm();
        assertEquals("我的收藏-小蝌蚪找妈妈", text(collection, R.id.tv_title));
        collection.findViewById(R.id.img_play).performClick();
        awaitPlaying(collection, "radio_21.wav");
    }

    // --- the screen as a user reaches it and reads it

    private FMActivity openFm() {
        // Goes through home to FM, builds the screen from the intent home started, and waits until
        // some tracks are shown.
        PageHomeActivity home = Robolectric.buildActivity(PageHomeActivity.class).setup().get();
        home.findViewById(R.id.btnGoFM).performClick();
        screen = Robolectric.buildActivity(FMActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        FMActivity fm = screen.get();
        TestApi.await(() -> !tracks(fm).isEmpty());
        return fm;
    }

    /**
     * This overload finds lists inside any view, such as a popup's content view.
     */
    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static RecyclerView list(FMActivity fm, int id) {
        return fm.findViewById(id);
    }

    /** Lays the list out and taps the row at the adapter position. */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        // Idling runs the work the click posted before the caller reads the screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Row 0 is tapped as a whole first, and then the layout_my_collection view inside that row,
     * which is the click that loads the collection.
     */
    private static void tapMyCollection(FMActivity fm) {
        RecyclerView outer = list(fm, R.id.rcv_outter);
        tap(outer, 0);
        outer.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_my_collection).performClick();
    }

    /** Opens a setting popup and picks a row. */
    private static void pick(FMActivity fm, int anchor, int row) {
        fm.findViewById(anchor).performClick();
        // Each setting popup lists its choices in a RecyclerView with id rcv, and row is its
        // adapter position.
        tap(list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.rcv), row);
    }

    @SuppressWarnings("unchecked")
    private static List<String> tracks(FMActivity fm) {
        List<String> names = new ArrayList<>();
        // The inner adapter is a BaseQuickAdapter, so getData gives the loaded items, including
        // any rows not laid out.
        for (RadioInnerBean.RadioInnerItem item : ((BaseQuickAdapter<RadioInnerBean.RadioInnerItem, ?>) list(fm, R.id.rcv_inner).getAdapter()).getData()) {
            names.add(item.getName());
        }
        return names;
    }

    private static String text(FMActivity fm, int id) {
        return ((TextView) fm.findViewById(id)).getText().toString();
    }

    private static int icon(FMActivity fm) {
        int shown = CinemaTest.colour(((ImageView) fm.findViewById(R.id.img_collection)).getDrawable());
        // Maps the shown drawable back to a resource id by its colour, and returns 0 when it
        // matches neither.
        return shown == CinemaTest.colour(fm.getDrawable(R.drawable.img_collection)) ? R.drawable.img_collection
                : shown == CinemaTest.colour(fm.getDrawable(R.drawable.icon_collect_press)) ? R.drawable.icon_collect_press : 0;
    }

    private Object collected(String trackId) {
        // Returns user 1's collect row for the track, or null if there is none.
        for (java.util.Map<String, Object> row : api.findAll("radio_collect", "user_id", "1")) {
            if (trackId.equals(ApiServer.text(row.get("item_id")))) {
                return row;
            }
        }
        return null;
    }

    private static AudioPlayer player(FMActivity fm) {
        try {
            // The field is read on each call, so a player the screen has replaced is still seen;
            // reflection errors surface as IllegalStateException.
            Field field = FMActivity.class.getDeclaredField("player");
            field.setAccessible(true);
            return (AudioPlayer) field.get(fm);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device under the screen's player. */
    private static ShadowMediaPlayer audio(FMActivity fm) {
        try {
            // IjkMediaPlayer's private player field holds the android MediaPlayer, whose shadow
            // exposes the volume that was set.
            Field field = IjkMediaPlayer.class.getDeclaredField("player");
            field.setAccessible(true);
            return shadowOf((MediaPlayer) field.get(player(fm).mediaPlayer));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String playingUrl(FMActivity fm) {
        AudioPlayer player = player(fm);
        // The playing URL is the playlist entry at playIndex.
        return player.playlist.get(player.playIndex);
    }

    private static void awaitPlaying(FMActivity fm, String file) {
        TestApi.await(() -> player(fm).isPlaying() && playingUrl(fm).endsWith(file));
    }

    /** A second on, waits for the player's progress report on the playing track. */
    private static void awaitProgress(FMActivity fm) {
        idle(Duration.ofSeconds(1));
        SeekBar bar = fm.findViewById(R.id.sb_progress);
        // Progress under 60 s shows that the report is for the track just started, not a position
        // left over from the previous one.
        TestApi.await(() -> bar.getProgress() > 0 && bar.getProgress() < 60_000);
    }

    private static long timerThreads() {
        // Counts every live thread in the JVM whose name starts with "Timer-", the prefix
        // java.util.Timer gives its threads by default, so the screen's own timers are not told
        // apart from others.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
