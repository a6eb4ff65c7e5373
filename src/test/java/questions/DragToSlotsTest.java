/*
 * Runs module three with one drag-to-slot question and drags its two pictures as a child would.
 * The answer "2,1" sends the first picture to the second slot and the second picture to the first.
 * A wrong drop makes the phone buzz and puts the picture back where it started, and a right drop
 * leaves the picture's rectangle equal to its slot's. The result panel appears only once both
 * pictures are placed, and the course's progress row then reaches the server.
 */
package questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import apiserver.ApiServer;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.activity.CourseModuleThreeActivity;
import com.example.mywhaleai.school.view.SchoolQuestionItemSelectVIew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestApi;

/** Drag to numbered slots (type 3): right drops snap in, wrong ones go back, all placed finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DragToSlotsTest {

    @Test
    public void rightDropsStayWrongOnesGoBack() {
        // the sun's picture fails to load: its item still shows, as an empty frame
        ApiServer api = Course.withQuestions("[{'name':'把图片放进对的格子','type':'3','gold':'2','img':'','audio':'',"
                + "'detail':{'answer':'2,1','question':[{'url':'" + TestApi.server().baseUrl() + "Media/lost.png'},"
                + "{'url':'media/moon.png'}]}}]");
        CourseModuleThreeActivity m3 = Course.open();
        // Layout follows the question load, so the test waits until the view exists and has both
        // slots; the first picture's address fails to load but its item still counts.
        Course.until(() -> m3.findViewById(R.id.learnView_question_three_type) != null
                && ((SchoolQuestionItemSelectVIew) m3.findViewById(R.id.learnView_question_three_type)).slotRects.size() == 2);
        SchoolQuestionItemSelectVIew view = m3.findViewById(R.id.learnView_question_three_type);
        View result = m3.findViewById(R.id.result_layout);
        // Copied so it keeps the starting place even if the view changes its entry in place while
        // the picture moves.
        Rect sun = new Rect(view.itemRects.get(0));
        Rect slot1 = view.slotRects.get(0);
        Rect slot2 = view.slotRects.get(1);

        Course.drag(view, sun.centerX(), sun.centerY(), slot1.centerX(), slot1.centerY());
        // Under the answer "2,1", slot 1 is wrong for the first picture.
        assertTrue(Course.buzzed());
        assertEquals(sun, view.itemRects.get(0));
        Course.drag(view, sun.centerX(), sun.centerY(), slot2.centerX(), slot2.centerY());
        assertFalse(Course.buzzed());
        assertEquals(slot2, view.itemRects.get(0));
        assertEquals(View.GONE, result.getVisibility());

        // Its centre is read before this drag, so the moon's rectangle needs no copy.
        Rect moon = view.itemRects.get(1);
        Course.drag(view, moon.centerX(), moon.centerY(), slot1.centerX(), slot1.centerY());
        assertEquals(slot1, view.itemRects.get(1));
        assertEquals(View.VISIBLE, result.getVisibility());
        Course.until(() -> Course.finished(api));
    }
}
