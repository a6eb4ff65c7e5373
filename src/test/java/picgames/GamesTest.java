/*
 * Robolectric tests drive the game screens against a test API server: from the home screen into
 * the game list, through its jigsaw and colouring tabs, and into each game. Before each test,
 * setUp takes the server and saves a logged-in user with id "1". The tests then build real
 * activities, click views and dispatch touch events, and read back list item names, started
 * intents, layout margins, bitmap pixels, toasts and saved preferences. The private steps at the
 * end chain together: openGames reaches a loaded list, and tap returns the intent a row starts,
 * which is handed to Robolectric.buildActivity to open that game.
 */
package picgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import app.prefs.CacheUtils;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.puzzlegames.ColoringActivity;
import com.example.mywhaleai.puzzlegames.GameListActivity;
import com.example.mywhaleai.puzzlegames.GameListBean;
import com.example.mywhaleai.puzzlegames.JigsawPuzzleActivity;
import com.example.mywhaleai.puzzlegames.PuzzlePiece;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApi;

/**
 * The Robolectric runner gives each test an Android environment in which activities can be built,
 * the main looper idled, and toasts and started intents inspected.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Set afresh before every test; the colouring test edits a stored game record through it.
     */
    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        // The user has only an id, so the screens run as logged-in user "1".
        GetUserInfoBean.UserInfoBean user = new GetUserInfoBean.UserInfoBean();
        user.setId("1");
        LoginManager.INSTANCE.saveUserInfo(user);
    }

    @Test
    public void gameListShowsEachTypeAndOpensTheTappedGame() {
        // openGames returns once the list has items, and the jigsaw tab is the one shown first.
        GameListActivity games = openGames();
        assertEquals(Arrays.asList("小鱼拼图", "花园拼图"), names(games));
        // Position 1 is the second row; the started intent carries the tapped game as the
        // serializable "detail" extra, so its id reads back as "2".
        Intent jigsaw = tap(games, 1, JigsawPuzzleActivity.class);
        assertEquals("2", ((GameListBean.GameInfo) jigsaw.getSerializableExtra("detail")).getId());

        games.findViewById(R.id.iv_game).performClick(); // the colouring tab
        assertEquals(Arrays.asList(), names(games)); // no jigsaw game is left to open as a colouring
        // The colouring games come from the server after the tab switch, so the test waits for
        // both names rather than reading at once.
        TestApi.await(() -> names(games).equals(Arrays.asList("房子涂色", "星星涂色")));
        Intent coloring = tap(games, 0, ColoringActivity.class);
        GameListBean.GameInfo detail = (GameListBean.GameInfo) coloring.getSerializableExtra("detail");
        // The picture field ends with the server's file endpoint and the picture's name, so the
        // colouring screen gets a URL, not a bare file name.
        assertTrue(detail.getImg().endsWith("Game/file?name=color_house.png"));
    }

    @Test
    public void jigsawPiecesSnapNearTheirPlaceAndTheLastOneCompletesThePuzzle() {
        // The list's first jigsaw game is started, and its intent builds the puzzle screen.
        JigsawPuzzleActivity jigsaw = Robolectric.buildActivity(JigsawPuzzleActivity.class, tap(openGames(), 0, JigsawPuzzleActivity.class)).setup().get();
        // The pieces appear asynchronously, so the test waits until all nine exist.
        TestApi.await(() -> jigsaw.pieces.size() == 9);
        // A copy, so the loop walks a fixed list while pieces are placed.
        List<PuzzlePiece> pieces = new ArrayList<>(jigsaw.pieces);
        PuzzlePiece first = pieces.get(0);

        // dropped far from its place: it stays where it was dropped and can still move
        int farX = first.correctX > 100 ? 0 : 200;
        // farX is chosen to be far from the piece's place: correctX 240 gives 0, correctX 50 gives
        // 200. y stays at correctY, so only the x distance keeps the piece from snapping.
        drag(first, farX, first.correctY);
        // The drop position becomes the left margin as it is, because drag moves the piece's
        // corner.
        assertEquals(farX, params(first).leftMargin);
        assertTrue(first.movable);

        // dropped within a quarter of its diagonal: it snaps to its place and locks
        for (PuzzlePiece piece : pieces) {
            // Checked before each drop, so the puzzle counts as complete only after the ninth
            // piece.
            assertFalse(jigsaw.placedCount == 9);
            // An offset of an eighth of the size each way. For a 120×120 piece that is (15, -15),
            // a distance of about 21, well inside a quarter of the 170 diagonal (about 42). The
            // first piece starts this drag from farX, where it was left.
            drag(piece, piece.correctX + piece.pieceWidth / 8, piece.correctY - piece.pieceHeight / 8);
            assertEquals(piece.correctX, params(piece).leftMargin);
            assertEquals(piece.correctY, params(piece).topMargin);
            assertFalse(piece.movable);
        }
        // The completion toast is read once, after the last piece.
        assertEquals("拼图完成啦，真棒！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a picture that is not one fails to decode
    public void colouringFillsUndoesRedoesAndResets() {
        GameListActivity games = openGames();
        // tapColouring switches tabs and opens the first colouring game, the house.
        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class,
                tapColouring(games, 0)).setup();
        ColoringActivity coloring = controller.get();
        // The bitmap stays null until the picture has decoded, so pixels cannot be read before
        // this.
        TestApi.await(() -> coloring.paintView.getmBitmap() != null);
        // Pixels are read in picture coordinates from the bitmap the view shows.
        assertEquals(Color.WHITE, pixel(coloring, 150, 150));

        // swatch one (green by default) fills the middle area, not the next one
        tapPicture(coloring, 150, 150);
        // getColor(int) resolves the colour resource, so the test does not depend on the green's
        // value.
        int green = coloring.getResources().getColor(R.color.green);
        assertEquals(green, pixel(coloring, 150, 150));
        // A second point in the same area is green too, so the fill covers a region and not only
        // the tapped pixel, while (50, 50) outside it stays white.
        assertEquals(green, pixel(coloring, 120, 180));
        assertEquals(Color.WHITE, pixel(coloring, 50, 50));

        // swatch two: it shows the selected look, swatch one the plain one, and it fills in purple
        coloring.curr_color_two.performClick();
        // getCreatedFromResId gives the drawable resource that a background was inflated from,
        // which is how the selected and plain looks are told apart.
        assertEquals(R.drawable.circle_selected, shadowOf(coloring.curr_color_two.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_notselected, shadowOf(coloring.curr_color_one.getBackground()).getCreatedFromResId());
        // (50, 50) lies in an area the green fill left white, so purple lands on white.
        tapPicture(coloring, 50, 50);
        assertEquals(coloring.getResources().getColor(R.color.purple), pixel(coloring, 50, 50));

        // undo steps back one fill, redo brings it again
        coloring.undoButton.performClick();
        // Undo takes back only the latest fill: the purple goes and the earlier green stays.
        assertEquals(Color.WHITE, pixel(coloring, 50, 50));
        assertEquals(green, pixel(coloring, 150, 150));
        coloring.redoButton.performClick();
        assertEquals(coloring.getResources().getColor(R.color.purple), pixel(coloring, 50, 50));

        // a colour from the bar recolours the chosen swatch, is saved with it and fills
        View bar = coloring.colorPicker;
        // A down and an up at the bar's middle pick a colour. The test then reads the chosen value
        // back from the bar rather than assuming one.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f));
        int picked = coloring.colorPicker.getColor();
        // The swatch now draws a ColorDrawable of the picked colour.
        assertEquals(picked, ((ColorDrawable) coloring.curr_color_two.getDrawable()).getColor());
        tapPicture(coloring, 250, 250);
        assertEquals(picked, pixel(coloring, 250, 250));
        // Pausing saves the swatch colours; getInt falls back to 0 when no value is stored under
        // "saved_color2".
        controller.pause();
        assertEquals(picked, CacheUtils.getInt(coloring, "saved_color2", 0));

        // made again, as on a rotation: the colouring comes back as it was
        controller.recreate();
        // recreate makes a new activity instance, and get returns that instance, not the old one.
        ColoringActivity turned = controller.get();
        // The fills are only checked once the loading dialog has gone.
        TestApi.await(() -> !turned.loadingDialog.isShowing());
        assertEquals(green, pixel(turned, 150, 150));
        assertEquals(picked, pixel(turned, 250, 250));

        // reset: the picture as it came, nothing to undo
        turned.resetButton.performClick();
        assertEquals(Color.WHITE, pixel(turned, 150, 150));
        assertEquals(Color.WHITE, pixel(turned, 250, 250));
        // After a reset there is nothing to undo, so the undo button is disabled.
        assertFalse(turned.undoButton.isEnabled());

        // a picture that does not come: the loading dialog goes all the same
        Intent star = tap(games, 1, ColoringActivity.class);
        // The server's img for the game with id 4 is emptied after the intent is taken and before
        // its screen is built.
        api.find("game", "id", "4").put("img", "");
        ColoringActivity without = Robolectric.buildActivity(ColoringActivity.class, star).setup().get();
        // The test passes only if the dialog is dismissed even though no picture came.
        TestApi.await(() -> !without.loadingDialog.isShowing());
    }

    // --- steps ---

    private static GameListActivity openGames() {
        // The home screen's game button starts the list; Screens.started returns the intent it
        // started, and that intent builds the list screen.
        PageHomeActivity home = Robolectric.buildActivity(PageHomeActivity.class).setup().get();
        home.findViewById(R.id.btnGoGame).performClick();
        GameListActivity games = Robolectric.buildActivity(GameListActivity.class,
                Screens.started(home, GameListActivity.class)).setup().get();
        // The rows load from the server, so the step returns only once the adapter has items.
        TestApi.await(() -> Screens.list(games, R.id.rlv_game_list).getAdapter().getItemCount() > 0);
        return games;
    }

    private static Intent tapColouring(GameListActivity games, int position) {
        // The tab click swaps the list's contents, and the wait for the house game's name makes
        // sure the colouring rows are shown before one is tapped.
        games.findViewById(R.id.iv_game).performClick();
        TestApi.await(() -> names(games).contains("房子涂色"));
        return tap(games, position, ColoringActivity.class);
    }

    private static List<String> names(GameListActivity games) {
        RecyclerView list = Screens.list(games, R.id.rlv_game_list);
        List<String> names = new ArrayList<>();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // assumes every row is bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_game_name)).getText().toString());
        }
        return names;
    }

    private static Intent tap(GameListActivity games, int position, Class<?> screen) {
        Screens.tap(games, R.id.rlv_game_list, position);
        return Screens.started(games, screen);
    }

    /**
     * Pieces sit in a RelativeLayout, and their margins are their position.
     */
    private static RelativeLayout.LayoutParams params(View piece) {
        return (RelativeLayout.LayoutParams) piece.getLayoutParams();
    }

    /** A finger takes the piece by its corner and lets go with the corner at (x, y). */
    private static void drag(PuzzlePiece piece, int x, int y) {
        // The drag starts at the piece's current margins, passes the midpoint and ends at the
        // target. From (0, 100) to (200, 100), the moves go through (100, 100) and then (200,
        // 100).
        RelativeLayout.LayoutParams p = params(piece);
        piece.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, p.leftMargin, p.topMargin));
        piece.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (p.leftMargin + x) / 2f, (p.topMargin + y) / 2f));
        piece.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        piece.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        // Idling runs any posted work, such as the snap or the completion toast, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the colouring where the picture's pixel (x, y) is shown. */
    private static void tapPicture(ColoringActivity coloring, float x, float y) {
        float[] point = {x, y};
        // The image matrix maps a bitmap pixel to view coordinates, so the tap hits the intended
        // pixel however the picture is scaled.
        coloring.paintView.getImageMatrix().mapPoints(point);
        View view = coloring.paintView;
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, point[0], point[1]));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, point[0], point[1]));
    }

    private static int pixel(ColoringActivity coloring, int x, int y) {
        Bitmap shown = coloring.paintView.getmBitmap();
        return shown.getPixel(x, y);
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
