/*
 * Module three with a single-answer question (answer "2" of three pictures) followed by a
 * multiple-answer question (answers "1,3"), each answered by tapping pictures. Wrong taps buzz and
 * leave the result panel hidden. The panel appears once every right picture has been tapped, and
 * then the next question, or the end of the course, follows.
 */
package questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import apiserver.ApiServer;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.activity.CourseModuleThreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Picture choice (types 1, 2 and 8): a wrong picture is refused, the right one(s) finish the question. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PictureChoiceTest {

    @Test
    public void wrongPicturesAreRefusedAndTheRightOnesFinish() {
        ApiServer api = Course.withQuestions("["
                + "{'name':'哪个是苹果？','type':'1','gold':'2','img':'','audio':'media/q1.mp3','detail':{'answer':'2',"
                + "'question':[{'url':'media/pear.png'},{'url':'media/apple.png'},{'url':'media/peach.png'}]}},"
                + "{'name':'哪些是水果？','type':'8','gold':'3','img':'media/basket.png','audio':'','detail':{'answer':'1,3',"
                + "'question':[{'url':'media/grape.png'},{'url':'media/car.png'},{'url':'media/melon.png'}]}}]");
        CourseModuleThreeActivity m3 = Course.open();
        // Answers count from 1 while rows count from 0, so answer "2" is row 1.
        Course.until(() -> Course.pictures(m3, R.id.learnView_question_one_type) == 3);
        View result = m3.findViewById(R.id.result_layout);

        Course.tap(m3.findViewById(R.id.learnView_question_one_type), 0);
        // Checking also stops the buzz, so each later check sees only the tap before it.
        assertTrue(Course.buzzed());
        assertEquals(View.GONE, result.getVisibility());
        Course.tap(m3.findViewById(R.id.learnView_question_one_type), 1);
        assertFalse(Course.buzzed());
        assertEquals(View.VISIBLE, result.getVisibility());

        // after the reward the next question, with its own row of pictures
        Course.until(() -> Course.pictures(m3, R.id.recycler_options) == 3);
        // The multiple-answer question uses its own list, and the first list is hidden.
        assertFalse(m3.findViewById(R.id.learnView_question_one_type).isShown());
        Course.tap(m3.findViewById(R.id.recycler_options), 0);
        // Row 0 is answer 1, a right picture but only one of two.
        assertFalse(Course.buzzed());
        Course.tap(m3.findViewById(R.id.recycler_options), 1);
        assertTrue(Course.buzzed());
        assertEquals(View.GONE, result.getVisibility());
        // Row 2 is answer 3, the second right picture, which completes the question.
        Course.tap(m3.findViewById(R.id.recycler_options), 2);
        assertEquals(View.VISIBLE, result.getVisibility());
        Course.until(() -> Course.finished(api));
    }
}
