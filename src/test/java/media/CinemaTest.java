/*
 * Tests the cinema list and the video player against the test server: category and movie grids,
 * next and previous, moving on at a movie's end, the collect toggle, and sharing. Screens are
 * reached as a user reaches them, from home's cinema button with a user id saved in LoginManager,
 * and each intent a screen starts is built into the next activity. ShadowMediaPlayer gives every
 * movie one minute, so idling the main looper past 60 s ends a movie. What plays is read from
 * GSYVideoManager's isPlaying and the title view. Lists are read through their adapters' items,
 * and the collect icon through its drawable's colour.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import app.adapter.MovieAdapter;
import app.adapter.TopAdapter;
import app.util.LoginManager;
import app.util.ToastUtil;

import com.example.mywhaleai.R;
import com.example.mywhaleai.cinema.ListCinemaActivity;
import com.example.mywhaleai.cinema.VideoPlayingActivity;
import com.example.mywhaleai.cinema.bean.MovieDetailBean;
import com.example.mywhaleai.cinema.bean.MovieListTopBean;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class CinemaTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        // the player is a device: every movie it opens lasts a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ToastUtil.lastToastTime = 0;
    }

    @Test
    public void categoriesFillTheGrid() {
        ListCinemaActivity cinema = openCinema("1");
        // The "my videos" entry comes first, ahead of the server's categories.
        assertEquals(Arrays.asList("我的视频", "动画", "科普"), categories(cinema));
        // Before any tap the movie grid already holds three movies.
        assertEquals(Arrays.asList("小鲸鱼的冒险", "森林音乐会", "月亮船"), movies(cinema));
        tap(cinema.findViewById(R.id.topRecycleView), 2);
        // Tapping position 2 replaces the grid with that category's two movies, and position 0
        // then shows user 1's own list from the server.
        TestApi.await(() -> movies(cinema).equals(Arrays.asList("海洋里的朋友", "四季的变化")));
        tap(cinema.findViewById(R.id.topRecycleView), 0);
        TestApi.await(() -> movies(cinema).equals(Arrays.asList("海洋里的朋友")));

        // with no categories on the server, "my videos" stands alone
        api.table("cinema_top").clear();
        ListCinemaActivity alone = startCinema("1");
        TestApi.await(() -> categories(alone).equals(Arrays.asList("我的视频")));
    }

    @Test
    public void playNextPreviousWithToastsAtTheEnds() {
        // Index 1 opens the second of the three movies.
        VideoPlayingActivity video = openMovie(openCinema("1"), 1);
        awaitPlaying(video, "森林音乐会");
        video.findViewById(R.id.iv_next).performClick();
        awaitPlaying(video, "月亮船");
        video.findViewById(R.id.iv_next).performClick();
        // Next on the last movie shows a toast and does not move.
        assertEquals("已经是最后一个了", ShadowToast.getTextOfLatestToast());
        ToastUtil.lastToastTime = 0; // toasts show at most one each two seconds
        // The first previous goes back from the third movie to the second, and the next one
        // reaches the first.
        video.findViewById(R.id.iv_previous).performClick();
        video.findViewById(R.id.iv_previous).performClick();
        awaitPlaying(video, "小鲸鱼的冒险");
        video.findViewById(R.id.iv_previous).performClick();
        assertEquals("已经是第一个了", ShadowToast.getTextOfLatestToast());
        // the end of a movie moves on to the next
        idle(Duration.ofSeconds(61));
        awaitPlaying(video, "森林音乐会");

        // a scanned video plays alone to its end
        VideoPlayingActivity scanned = Robolectric.buildActivity(VideoPlayingActivity.class, new Intent()
                .putExtra("is_scanning", true).putExtra("url", api.baseUrl() + "Media/file?name=scan.wav")).setup().get();
        TestApi.await(() -> GSYVideoManager.instance().isPlaying());
        idle(Duration.ofSeconds(61));
        // Once its minute is over nothing plays, and the screen stays open.
        assertTrue(!GSYVideoManager.instance().isPlaying() && !scanned.isFinishing());
    }

    @Test
    public void collectStateFollowsThePlayingMovie() {
        // User 2 is used because the collect rows checked below are looked up under user_id 2.
        ListCinemaActivity cinema = openCinema("2");
        VideoPlayingActivity video = openMovie(cinema, 0);
        awaitPlaying(video, "小鲸鱼的冒险");
        // User 2 has not collected movie 101 at the start, so the button shows the not-collected
        // drawable.
        TestApi.await(() -> shows(video, R.drawable.ic_collect_selector));

        video.findViewById(R.id.collect_img).performClick();
        // Collecting writes a cinema_collect row for item 101 and switches the icon.
        TestApi.await(() -> collected("101") != null && shows(video, R.drawable.ic_collected));
        video.findViewById(R.id.iv_next).performClick();
        // Moving to the next movie and back shows that the icon follows whichever movie is
        // playing.
        TestApi.await(() -> shows(video, R.drawable.ic_collect_selector));
        video.findViewById(R.id.iv_previous).performClick();
        TestApi.await(() -> shows(video, R.drawable.ic_collected));

        // cancelling the only favourite, then collecting it again
        video.findViewById(R.id.collect_img).performClick();
        // Cancelling removes the row and clears isFavorite as well as the icon.
        TestApi.await(() -> collected("101") == null && !video.isFavorite && shows(video, R.drawable.ic_collect_selector));
        video.findViewById(R.id.collect_img).performClick();
        TestApi.await(() -> collected("101") != null && shows(video, R.drawable.ic_collected));

        // After re-collecting, user 2's "my videos" list holds just that movie.
        tap(cinema.findViewById(R.id.topRecycleView), 0);
        TestApi.await(() -> movies(cinema).equals(Arrays.asList("小鲸鱼的冒险")));
    }

    @Test
    public void shareSendsThePlayingMovieToWeChat() {
        // The returned list is filled by the share action and is read once it holds one request.
        List<Object> sent = WeChatRecorder.install();
        VideoPlayingActivity video = openMovie(openCinema("1"), 2);
        awaitPlaying(video, "月亮船");
        video.findViewById(R.id.share_img).performClick();
        TestApi.await(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("我在小鲸AI看《月亮船》", req.message.title);
        // The link carries type 4, the third movie's id 103 and user id 1.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("type=4&id=103&user_id=1"));
    }

    // --- the screens as a user reaches them and reads them

    private ListCinemaActivity openCinema(String userId) {
        // Returns only once three movies are loaded, so callers can tap rows right away.
        ListCinemaActivity cinema = startCinema(userId);
        TestApi.await(() -> movies(cinema).size() == 3);
        return cinema;
    }

    /**
     * Saves a user that has only an id set, which is what the screens send as user_id, and does
     * not wait for any data to load.
     */
    private static ListCinemaActivity startCinema(String userId) {
        GetUserInfoBean.UserInfoBean user = new GetUserInfoBean.UserInfoBean();
        user.setId(userId);
        LoginManager.INSTANCE.saveUserInfo(user);
        PageHomeActivity home = Robolectric.buildActivity(PageHomeActivity.class).setup().get();
        home.findViewById(R.id.btnGoCinema).performClick();
        return Robolectric.buildActivity(ListCinemaActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static VideoPlayingActivity openMovie(ListCinemaActivity cinema, int index) {
        tap(cinema.findViewById(R.id.recyclerMovie), index);
        Intent intent = shadowOf(cinema).getNextStartedActivity();
        ActivityController<VideoPlayingActivity> controller = Robolectric.buildActivity(VideoPlayingActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Measuring and laying out at a fixed 800x2000 px binds view holders for the rows that fit;
     * without this, findViewHolderForAdapterPosition returns null. Idling afterwards runs the work
     * the click posted.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> categories(ListCinemaActivity cinema) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than the row views, so rows that are not laid out count
        // too.
        for (MovieListTopBean.DataBean item : ((TopAdapter) ((RecyclerView) cinema.findViewById(R.id.topRecycleView)).getAdapter()).items) {
            names.add(item.getName());
        }
        return names;
    }

    private static List<String> movies(ListCinemaActivity cinema) {
        List<String> names = new ArrayList<>();
        for (MovieDetailBean.DataBean item : ((MovieAdapter) ((RecyclerView) cinema.findViewById(R.id.recyclerMovie)).getAdapter()).items) {
            names.add(item.getName());
        }
        return names;
    }

    /** The player shows the title and plays. */
    private static void awaitPlaying(VideoPlayingActivity video, String title) {
        TestApi.await(() -> title.equals(((TextView) video.findViewById(R.id.title)).getText().toString())
                && GSYVideoManager.instance().isPlaying());
    }

    /** The collect button shows the drawable (placeholders differ by colour). */
    private static boolean shows(VideoPlayingActivity video, int drawable) {
        return colour(video.findViewById(R.id.collect_img).getBackground()) == colour(video.getDrawable(drawable));
    }

    static int colour(Drawable drawable) {
        // The cast means any drawable other than a GradientDrawable throws a ClassCastException;
        // FmRadioTest uses this method for its icon as well.
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    private Map<String, Object> collected(String movieId) {
        // ApiServer.text turns the stored item_id into text so it can be compared with the id
        // string; the method returns null when user 2 has no such row.
        for (Map<String, Object> row : api.findAll("cinema_collect", "user_id", "2")) {
            if (movieId.equals(ApiServer.text(row.get("item_id")))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Runs every main-looper task that falls due within the duration, advancing the looper's clock
     * by that much.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
