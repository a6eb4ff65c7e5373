/*
 * Robolectric test of the idiom gate in front of settings, using Gate to open it and find the
 * answer. A reversed idiom must empty the answer slots, shake the layout and start nothing; the
 * clear control must show new characters with a different answer; and the right answer in order
 * must open settings and close the gate.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.example.mywhaleai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class PageVerifyActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApi.server();
    }

    @Test
    public void idiomInOrderOpensSettingsWrongOrderClearsAndShakesNewWordsOnRequest() {
        Gate g = Gate.open(server);
        String idiom = g.idiom(server);

        // Reversing the word keeps the right characters but puts them in the wrong order.
        g.tap(new StringBuilder(idiom).reverse().toString());
        RecyclerView picks = g.gate.findViewById(R.id.selectedHanziRecyclerView);
        for (int i = 0; i < picks.getChildCount(); i++) {
            // A wrong order empties every answer slot.
            assertEquals("", ((TextView) picks.getChildAt(i).findViewById(R.id.item_recycle_verify_answer_tv)).getText().toString());
        }
        // After the half-second idle in tap the shaken layout rests at -20 along x.
        assertEquals(-20f, g.gate.findViewById(R.id.shakeLayout).getTranslationX(), 0.01f);
        assertFalse(g.gate.isFinishing());
        // No activity is started and the gate stays open.
        assertNull(Flows.nextStarted(g.gate));

        List<String> before = g.shown();
        g.gate.findViewById(R.id.clear_layout).performClick();
        // The grid counts as changed once its characters differ from those read before the click.
        TestApi.await(() -> !g.shown().equals(before));
        assertNotEquals(idiom, g.idiom(server));

        // The new answer still passes: settings is built and the gate finishes.
        assertTrue(g.pass(server) != null);
        assertTrue(g.gate.isFinishing());
    }
}
