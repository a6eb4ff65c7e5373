/*
 * Test helper that walks from the home screen's settings entry through the idiom gate. open logs
 * user 1 in, builds home, calls its settings handler and builds the verify screen from the intent
 * home started, then waits for the grid. idiom matches the shown characters against the server's
 * idioms table, tap clicks cells by character, and pass taps the answer and builds settings from
 * the intent the gate started. The later methods read the gate screen that open stores, so open
 * must run first.
 */
package settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import app.util.ActivityStack;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.setting.PageSettingActivity;
import com.example.mywhaleai.setting.PageVerifyActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import login.Flows;
import testsupport.TestApi;

/** The way from the home screen's settings entry through the parental gate. */
final class Gate {

    PageHomeActivity home;
    PageVerifyActivity gate;

    private Gate() {
    }

    /** Logs user 1 in, opens home and taps its settings entry. */
    static Gate open(ApiServer server) {
        // Empties the static activity stack so screens built by earlier tests do not stay in it.
        ActivityStack.activityStack.clear();
        Flows.loginAs(server, "1");
        Gate g = new Gate();
        g.home = Robolectric.buildActivity(PageHomeActivity.class).setup().get();
        g.home.onSetting(null);
        // Robolectric records started activities instead of launching them, so the intent home
        // started is awaited and the verify screen is built from it.
        Intent intent = Flows.awaitStarted(g.home, PageVerifyActivity.class);
        g.gate = Robolectric.buildActivity(PageVerifyActivity.class, intent).setup().get();
        // The gate is not used until ten cells are laid out, so idiom never searches a partly
        // filled grid.
        TestApi.await(() -> g.shown().size() == 10);
        return g;
    }

    /** The characters the grid shows, in order. */
    List<String> shown() {
        RecyclerView grid = gate.findViewById(R.id.hanziChoicesRecyclerView);
        // Runs pending main-thread work first so the cells hold the grid's latest characters.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_recycle_verify_tv)).getText().toString());
        }
        return texts;
    }

    /** The parent recognises the one stored idiom whose characters are all shown. */
    String idiom(ApiServer server) {
        List<String> shown = shown();
        for (Map<String, Object> row : server.table("idioms")) {
            String word = (String) row.get("word");
            boolean all = true;
            for (char c : word.toCharArray()) {
                // Each character is checked with no early exit; a character repeated in the word
                // is satisfied by a single shown cell.
                all &= shown.contains(String.valueOf(c));
            }
            if (all) {
                return word;
            }
        }
        // Reached only when no stored word fits the grid; the message lists the characters that
        // were shown.
        throw new AssertionError("no idiom among " + shown);
    }

    void tap(String characters) {
        RecyclerView grid = gate.findViewById(R.id.hanziChoicesRecyclerView);
        for (char c : characters.toCharArray()) {
            // The position is looked up again for each character, after shown() has idled the
            // looper, so it reflects the grid after the previous click; a character that is not
            // shown gives index -1 and no cell.
            grid.getChildAt(shown().indexOf(String.valueOf(c))).performClick();
        }
        // Advances the main looper's clock by half a second so work the clicks posted with a delay
        // runs before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Passes the gate and opens settings. */
    PageSettingActivity pass(ApiServer server) {
        tap(idiom(server));
        Intent intent = Flows.awaitStarted(gate, PageSettingActivity.class);
        PageSettingActivity settings = Robolectric.buildActivity(PageSettingActivity.class, intent).setup().get();
        return settings;
    }

    static PageSettingActivity settings(ApiServer server) {
        return open(server).pass(server);
    }
}
