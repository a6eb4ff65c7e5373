/*
 * Robolectric tests cover the picture book screens against the test API server: the category grid,
 * the book lists and the CurlActivity reader. setUp makes every media file last AUDIO_MS and
 * clears the AudioPlayer and RecorderUtil singletons, so no player or recorder carries over from
 * an earlier test. It also grants the recording and storage permissions and logs in user "1".
 * Screens are reached through chained steps: openCategories starts from home, openList taps a
 * category, openBook taps a book and returns the reader's intent, and openReader builds the reader
 * and waits for it to load. Page turns are checked through a stub GL10 and the colours of the page
 * bitmaps, audio through ShadowMediaPlayer data sources, and kept state across recreate.
 */
package picgames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import app.graphics.Page;
import app.media.AudioPlayer;
import app.util.LoginManager;
import app.util.RecorderUtil;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.pictureclass.ClassPictureActivity;
import com.example.mywhaleai.pictureclass.CurlActivity;
import com.example.mywhaleai.pictureclass.ListPictureActivity;
import com.example.mywhaleai.view.AlbumView;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class PictureBooksTest {
    /**
     * AUDIO_MS is shared by the media info provider and by pass, so pass(AUDIO_MS) lets one page's
     * audio run to its end.
     */
    private static final int AUDIO_MS = 2000;

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        // the player is a device: every page's audio lasts two seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0));
        // Both singletons are static, so without these resets a player or recorder from an earlier
        // test would be reused.
        AudioPlayer.instance = null;
        RecorderUtil.instance = null;
        // Granted ahead of time so that recording is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A test can switch user by calling logIn again, as the collection test does.
        logIn("1");
    }

    @Test
    public void categoriesFollowMyBooksAndOpenTheirList() {
        ClassPictureActivity top = openCategories();
        // "My books" comes first, followed by the server's categories in order.
        assertEquals(Arrays.asList("我的绘本", "动物故事", "童话世界", "科普知识"), names(top, R.id.recyclerView));
        Screens.tap(top, R.id.recyclerView, 2);
        Intent list = Screens.started(top, ListPictureActivity.class);
        // The tapped category's id and title travel as extras to the list screen.
        assertEquals("2", list.getStringExtra("topId"));
        assertEquals("童话世界", list.getStringExtra("title"));
    }

    @Test
    public void bookListsOpenTheReaderWithPagesAudioCollectStateAndId() {
        logIn("2"); // has collected 月亮船 (21)
        ListPictureActivity animals = openList(1);
        assertEquals(Arrays.asList("小熊过河", "小兔拔萝卜"), names(animals, R.id.rlv_picture_class));
        Intent reader = openBook(animals, 0);
        // The book's page pictures and its audio files travel as separate string arrays of URLs.
        assertEquals(6, reader.getStringArrayExtra("imgs").length);
        assertTrue(reader.getStringArrayExtra("imgs")[5].endsWith("name=book11_5.png"));
        assertEquals(2, reader.getStringArrayExtra("videos").length);
        // The default here is true, so false proves the extra is present and false.
        assertFalse(reader.getBooleanExtra("isCollection", true));
        assertEquals("11", reader.getStringExtra("collectID"));

        ListPictureActivity myBooks = openList(0);
        assertEquals(Arrays.asList("月亮船"), names(myBooks, R.id.rlv_picture_class));
        reader = openBook(myBooks, 0);
        // The default here is false, so true must come from the extra.
        assertTrue(reader.getBooleanExtra("isCollection", false));
        assertEquals("21", reader.getStringExtra("collectID"));
        // Each audio entry is a full URL built from the server's base URL and the file endpoint.
        assertArrayEquals(new String[]{api.baseUrl() + "PictureGallery/file?name=book21_1.wav"},
                reader.getStringArrayExtra("videos"));
    }

    @Test
    public void readerAutoPlaysRecordsCollectsAndKeepsItsPage() throws Exception {
        // This opens the first book of the first category, 小熊过河 with id 11, and waits until it has
        // loaded.
        ActivityController<CurlActivity> controller = openReader(0);
        CurlActivity reader = controller.get();
        assertEquals("封面", progress(reader));

        // auto-play: the cover opens and each page's audio turns the page when it ends
        reader.findViewById(R.id.iv_book_icon).performClick();
        // The icon starts auto-play: the cover opens to index 1 and that page's audio plays.
        assertEquals(1, reader.albumView.getCurrentIndex());
        assertPlaying("book11_1.wav");
        // pass moves the main looper 100 ms beyond the audio's length, so its completion turns the
        // page.
        pass(AUDIO_MS);
        assertEquals(2, reader.albumView.getCurrentIndex());
        assertEquals("扉页", progress(reader));
        assertPlaying("book11_2.wav");
        reader.findViewById(R.id.iv_book_icon).performClick(); // pause: the page stays
        pass(AUDIO_MS);
        // Paused, the same span of time leaves the index where it was.
        assertEquals(2, reader.albumView.getCurrentIndex());

        // hold record: the microphone records into the page's file; play plays it back
        View record = reader.findViewById(R.id.iv_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        // Pressing starts a recording into the record path plus the current index, here "2".
        record.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        String file = reader.getRecordPath() + "2";
        assertEquals(file, RecorderUtil.getInstance().outputPath);
        Files.write(Paths.get(file), new byte[]{1, 2, 3}); // what the microphone wrote
        // Letting go stops the recording, and the play button shows.
        record.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.iv_play_sound).getVisibility());
        reader.findViewById(R.id.iv_play_sound).performClick();
        // Playback uses the page's recorded file as its data source.
        assertEquals(DataSource.toDataSource(file), shadowOf(AudioPlayer.getInstance(reader).mediaPlayer).getDataSource());
        // a press that is cancelled (the finger slides off) stops it too
        record.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        record.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 0, 0));
        assertFalse(RecorderUtil.getInstance().recording);
        // The alpha is back to 1 after the cancelled press.
        assertEquals(1f, record.getAlpha(), 0f);

        // collect: stored for the user and shown in "my books"; a second tap takes it back
        reader.findViewById(R.id.iv_collect).performClick();
        // Collecting is asynchronous, so the test waits until the server holds a record for book
        // 11.
        TestApi.await(() -> api.find("picture_collect", "p_id", "11") != null);
        // ApiServer.text reads the stored value as text; it is the logged-in user's id.
        assertEquals("1", ApiServer.text(api.find("picture_collect", "p_id", "11").get("user_id")));
        // A freshly opened "my books" list now shows the collected book.
        assertEquals(Arrays.asList("小熊过河"), names(openList(0), R.id.rlv_picture_class));
        reader.findViewById(R.id.iv_collect).performClick();
        // The second tap removes the server record.
        TestApi.await(() -> api.find("picture_collect", "p_id", "11") == null);

        // the book opens again at the page it was on
        controller.recreate();
        CurlActivity again = controller.get();
        // The reader is checked only after the loading view has gone.
        TestApi.await(() -> again.loadingView.getVisibility() == View.GONE);
        // The new instance opens at index 2, where the old one was.
        assertEquals(2, again.albumView.getCurrentIndex());
        assertEquals("扉页", progress(again));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a picture that is not one fails to decode
    public void aBookWithAPagePictureMissingStaysShutAndSaysWhy() {
        // The first book of the second server category is 月亮船, id 21; its intent is taken before
        // the server record is changed.
        Intent moonBoat = openBook(openList(2), 0);
        ((List<?>) api.find("picture_book", "id", "21").get("pages")).remove("book21_2.png");
        CurlActivity shut = Robolectric.buildActivity(CurlActivity.class, moonBoat).setup().get(); // its third page is gone
        TestApi.await(() -> shut.loadingView.getVisibility() == View.GONE);
        // The cover icon stays invisible, so the book cannot be opened.
        assertEquals(View.INVISIBLE, shut.bookIcon.getVisibility());
        // A network-failure toast is shown to say why.
        assertEquals("网络请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures' colours tell which pages a texture holds
    public void dragsTurnThePagesBothWaysAndTheSpreadAndLabelFollow() throws InterruptedException {
        // the GL thread's side, as on a device: the surface is ready before the page pictures arrive
        ActivityController<CurlActivity> controller = Robolectric.buildActivity(CurlActivity.class,
                openBook(openList(1), 1)).setup(); // 小兔拔萝卜, eight pages
        // The controller is kept so that the portrait part can recreate the same reader.
        CurlActivity reader = controller.get();
        // The proxy answers 0 to every int-returning GL call and null to the rest, standing in for
        // a GL context.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
        reader.albumView.renderer.onSurfaceCreated(gl, null);
        // The surface is 800×480 and landscape; turn touches at y 240, its vertical middle.
        reader.albumView.renderer.onSurfaceChanged(gl, 800, 480);
        TestApi.await(() -> reader.loadingView.getVisibility() == View.GONE);
        // A right-to-left drag turns forward: first the cover to index 1, then to index 2. A
        // left-to-right drag turns back.
        turn(reader, gl, 600, 200, 1); // the cover
        turn(reader, gl, 600, 200, 2);
        turn(reader, gl, 200, 600, 1);
        assertEquals("封面", progress(reader));
        // Turning back to index 1 plays that page's audio again.
        assertPlaying("book12_1.wav");
        // A 3-pixel drag counts as a tap.
        turn(reader, gl, 600, 603, 1); // a tap turns nothing
        turn(reader, gl, 600, 200, 2);
        turn(reader, gl, 600, 200, 3);
        // Index 3 is the first numbered spread, labelled against the book's eight pages.
        assertEquals("1/8", progress(reader));

        // turned to portrait, the book comes back on its page and its count
        RuntimeEnvironment.setQualifiers("+port");
        controller.recreate();
        CurlActivity again = controller.get();
        TestApi.await(() -> again.loadingView.getVisibility() == View.GONE);
        // The new instance keeps both the index and the page label.
        assertEquals(3, again.albumView.getCurrentIndex());
        assertEquals("1/8", progress(again));
    }

    // --- steps ---

    private static void logIn(String id) {
        GetUserInfoBean.UserInfoBean user = new GetUserInfoBean.UserInfoBean();
        user.setId(id);
        LoginManager.INSTANCE.saveUserInfo(user);
    }

    private ClassPictureActivity openCategories() {
        PageHomeActivity home = Robolectric.buildActivity(PageHomeActivity.class).setup().get();
        home.findViewById(R.id.btnGoPicture).performClick();
        ClassPictureActivity top = Robolectric.buildActivity(ClassPictureActivity.class,
                Screens.started(home, ClassPictureActivity.class)).setup().get();
        // The step waits until the grid has more than one entry.
        TestApi.await(() -> top.adapter.getItemCount() > 1);
        return top;
    }

    /** From the categories, the list at a grid position (0 is "my books"). */
    private ListPictureActivity openList(int position) {
        ClassPictureActivity top = openCategories();
        Screens.tap(top, R.id.recyclerView, position);
        ListPictureActivity list = Robolectric.buildActivity(ListPictureActivity.class,
                Screens.started(top, ListPictureActivity.class)).setup().get();
        // The books load from the server, so the step returns only once the list has items.
        TestApi.await(() -> list.adapter.getItemCount() > 0);
        return list;
    }

    private static Intent openBook(ListPictureActivity list, int position) {
        // The tapped book's reader intent is returned without building the reader, so a test can
        // change the server first.
        Screens.tap(list, R.id.rlv_picture_class, position);
        return Screens.started(list, CurlActivity.class);
    }

    /** The first category's book at the position, opened and loaded. */
    private ActivityController<CurlActivity> openReader(int position) {
        ActivityController<CurlActivity> c = Robolectric.buildActivity(CurlActivity.class,
                openBook(openList(1), position)).setup();
        // The step returns only once loading is done, and the cover icon must be visible, which a
        // failed load leaves invisible.
        TestApi.await(() -> c.get().loadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, c.get().bookIcon.getVisibility());
        return c;
    }

    /**
     * A slow drag across the book, then frames until the turn has run (on the real clock, for the
     * view's animDuration): the book is at the index, its right page holds that leaf, its left
     * page the one before.
     */
    private static void turn(CurlActivity reader, GL10 gl, int fromX, int toX, int index) throws InterruptedException {
        AlbumView album = reader.albumView;
        // One frame is drawn before any touch.
        album.renderer.onDrawFrame(gl);
        // Five moves 400 ms apart; from 600 to 200 they pass 520, 440, 360, 280 and 200.
        long down = SystemClock.uptimeMillis();
        album.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 240, 0));
        for (int i = 1; i <= 5; i++) {
            album.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 400, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 240, 0));
        }
        // The finger lifts 2400 ms after it went down, making the drag slow.
        album.dispatchTouchEvent(MotionEvent.obtain(down, down + 2400, MotionEvent.ACTION_UP, toX, 240, 0));
        // A 15-second wall-clock cap ends the loop even if animating never clears.
        long end = System.currentTimeMillis() + 15000;
        // Each pass draws a frame, runs posted main-thread work and sleeps 20 ms of real time,
        // because the turn animation follows the real clock.
        do {
            album.renderer.onDrawFrame(gl);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (album.animating && System.currentTimeMillis() < end);
        assertEquals(index, album.getCurrentIndex());
        assertEquals(index, leaf(reader, album.rightView));
        // The left page must hold the leaf just before the current one.
        assertEquals(index - 1, leaf(reader, album.leftView));
    }

    /** The leaf whose pictures a page's texture holds: each picture is one colour. */
    private static int leaf(CurlActivity reader, Page page) {
        // Each page picture is one colour, so the corner pixel is enough to identify it.
        int colour = page.getTexture().frontBitmap.getPixel(0, 0);
        // Only odd indices are compared, and the leaf is i / 2: i of 1, 3 and 5 give leaves 0, 1
        // and 2. If no colour matches, the result is -1.
        for (int i = 1; i < reader.pageBitmaps.length; i += 2) {
            if (reader.pageBitmaps[i].getPixel(0, 0) == colour) {
                return i / 2;
            }
        }
        return -1;
    }

    private static List<String> names(android.app.Activity activity, int listId) {
        RecyclerView list = Screens.list(activity, listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // The category grid and the book lists use different text views for their names,
            // chosen by the list's id.
            TextView name = item.findViewById(listId == R.id.recyclerView ? R.id.picture_tops_tv_item : R.id.picture_text);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static String progress(CurlActivity reader) {
        return ((TextView) reader.progressBar.findViewById(R.id.tv_page_number)).getText().toString();
    }

    private void assertPlaying(String file) {
        AudioPlayer player = AudioPlayer.instance;
        assertNotNull(player);
        // The shared player's data source must be the full URL of the expected file on the server.
        assertEquals(DataSource.toDataSource(api.baseUrl() + "PictureGallery/file?name=" + file),
                shadowOf(player.mediaPlayer).getDataSource());
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void pass(int ms) {
        // idleFor runs the main looper's tasks due within the span. The extra 100 ms, giving 2100
        // for AUDIO_MS, gets past the audio's end so its completion callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 100));
    }
}
