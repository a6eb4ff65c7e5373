/*
 * Builds custom views directly, with attribute sets as a layout would supply them, sizes them
 * exactly, and checks their parsed style, the callback on confirming a date, tick placement, and
 * rendered outline pixels. Drawing is observed either through a Canvas subclass that records
 * drawCircle centres or, with native graphics, by counting pixels in a real bitmap.
 */
package views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.example.mywhaleai.R;
import com.example.mywhaleai.view.CalendarView;
import com.example.mywhaleai.view.StrokeTextView;
import com.example.mywhaleai.view.TickSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Views that no screen holds yet, built as a layout builds them (no screen run reaches them). */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Exact measure specs plus layout give the view real width, height and padding, which its
     * drawing depends on.
     */
    private static void size(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void calendarTakesItsStyleAndReportsTheFirstWhenOnlyYearAndMonthAreSet() {
        // Colour and size come only from the supplied attributes, so the public fields show what
        // the constructor parsed: #FF0000 becomes Color.RED and 30px becomes 30.
        CalendarView calendar = new CalendarView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.calendarSelectedColor, "#FF0000").addAttribute(R.attr.calendarTextSize, "30px").build());
        assertEquals(Color.RED, calendar.selectedTextColor);
        assertEquals(30, calendar.textSize);

        int[] picked = new int[3];
        calendar.setOnDateSelectedListener((year, month, day) -> {
            picked[0] = year;
            picked[1] = month;
            picked[2] = day;
        });
        // Only year and month are given, so the confirmed day is expected to be 1.
        calendar.setDate("2024-02");
        calendar.getChildAt(2).performClick(); // 确定
        assertArrayEquals(new int[]{2024, 2, 1}, picked);
    }

    @Test
    public void tickSeekBarDrawsTicksAtTheirProgressInsideThePaddingAndKeepsTheCallersList() {
        // An empty attribute set leaves every style at the view's defaults.
        TickSeekBar bar = new TickSeekBar(context, Robolectric.buildAttributeSet().build());
        bar.setPadding(20, 0, 20, 0);
        bar.setMax(100);
        List<TickSeekBar.Tick> ticks = new ArrayList<>();
        for (int position : new int[]{0, 50}) {
            TickSeekBar.Tick tick = new TickSeekBar.Tick();
            tick.position = position;
            tick.color = R.color.c_ff4141;
            ticks.add(tick);
            // Passing the same list twice must not clear it or append to it; the size check below
            // relies on this.
            bar.setTicks(ticks); // the same list again, one tick longer
        }
        // With 20 px padding on each side of 220, the track spans 180 px: tick 0 sits at x = 20
        // and tick 50 of max 100 at 20 + 180 × 50 / 100 = 110.
        size(bar, 220, 40);
        List<Float> drawn = new ArrayList<>();
        // Only drawCircle calls are recorded, so exactly two centres means one circle for each
        // tick.
        bar.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add(cx);
            }
        });
        assertEquals(2, ticks.size());
        assertEquals(Arrays.asList(20f, 110f), drawn);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void strokeTextViewDrawsAVisibleOutlineByDefault() {
        StrokeTextView text = new StrokeTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textSize, "40px").addAttribute(android.R.attr.textColor, "#000000").build());
        text.setText("描边");
        size(text, 100, 60);
        Bitmap shot = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        // Background and text colour are both black, so any pixel with red above 128 can only come
        // from the default outline.
        shot.eraseColor(Color.BLACK);
        text.draw(new Canvas(shot));
        int outline = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 60; y++) {
                outline += Color.red(shot.getPixel(x, y)) > 128 ? 1 : 0;
            }
        }
        // The failure message carries the counted pixel total.
        assertTrue(String.valueOf(outline), outline > 20);
    }
}
