/*
 * Plays a 1×3 grid question, then a line-matching question, in module three. In the grid, cell 0
 * shows a picture and cells 1 and 2 are blanks of types 2 and 3; the car option (type 0) is
 * refused with a buzz and goes back, while the dog (type 2) and the cow (type 3) stay in their
 * blanks. In the line question, a line from question index 1 to the answer with index 2 is
 * dropped, and a line to the answer with the same index stays. The result panel shows once both
 * blanks are filled, and again once both answers are linked, after which the course finishes.
 */
package questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import apiserver.ApiServer;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.activity.CourseModuleThreeActivity;
import com.example.mywhaleai.school.view.SchoolQuestionLineVIew;
import com.example.mywhaleai.school.view.SchoolQuestionNineVIew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestApi;

/** Grid fill (type 6) and line matching (type 7): only right drops and lines stay; all done finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GridAndLinesTest {

    @Test
    public void fillTheBlanksThenLinkTheAnswers() {
        // one picture of each question fails to load; the line question has a question with no answer
        String lost = TestApi.server().baseUrl() + "Media/lost.png";
        ApiServer api = Course.withQuestions("["
                + "{'name':'把空格填满','type':'6','gold':'2','img':'','audio':'','detail':{'row':'1','column':'3',"
                + "'options_row':'1','options_column':'3','question':[{'show':true,'img_url':'" + lost + "','type':'1'},"
                + "{'show':false,'img_url':'','type':'2'},{'show':false,'img_url':'','type':'3'}],"
                + "'options':[{'img_url':'media/dog.png','type':'2'},{'img_url':'media/car.png','type':'0'},"
                + "{'img_url':'media/cow.png','type':'3'}]}},"
                + "{'name':'连一连','type':'7','gold':'2','img':'','audio':'','detail':{"
                + "'question':[{'url':'" + lost + "','index':'1'},{'url':'media/two.png','index':'2'},{'url':'media/three.png','index':'3'}],"
                + "'answer':[{'url':'media/two_dots.png','index':'2'},{'url':'media/one_dot.png','index':'1'}]}}]");
        CourseModuleThreeActivity m3 = Course.open();
        View result = m3.findViewById(R.id.result_layout);
        // Waits until the grid exists and has laid out all three options.
        Course.until(() -> m3.findViewById(R.id.learnView_question_six_type) != null
                && ((SchoolQuestionNineVIew) m3.findViewById(R.id.learnView_question_six_type)).optionRects.size() == 3);
        SchoolQuestionNineVIew grid = m3.findViewById(R.id.learnView_question_six_type);
        // Copies, because a placed option's entry becomes the blank's rectangle, as the check
        // after the dog's drop shows; without them the start points could move.
        RectF dog = new RectF(grid.optionRects.get(0));
        RectF car = new RectF(grid.optionRects.get(1));
        RectF cow = new RectF(grid.optionRects.get(2));
        // Cells 1 and 2 have show set to false, so they are the blanks; cell 0 shows a picture
        // that fails to load.
        RectF blank1 = grid.questionRects.get(1);
        RectF blank2 = grid.questionRects.get(2);

        Course.drag(grid, car.centerX(), car.centerY(), blank1.centerX(), blank1.centerY());
        assertTrue(Course.buzzed());
        // The refused car is back at its start.
        assertEquals(car, grid.optionRects.get(1));
        Course.drag(grid, dog.centerX(), dog.centerY(), blank1.centerX(), blank1.centerY());
        assertFalse(Course.buzzed());
        // The dog now sits exactly on the first blank.
        assertEquals(blank1, grid.optionRects.get(0));
        assertEquals(View.GONE, result.getVisibility());
        Course.drag(grid, cow.centerX(), cow.centerY(), blank2.centerX(), blank2.centerY());
        // Filling the last blank ends the grid question.
        assertEquals(View.VISIBLE, result.getVisibility());

        // The line question comes only after the grid's reward, and its two answers must be laid
        // out before their rectangles are read.
        Course.until(() -> m3.findViewById(R.id.learnView_question_seven_type) != null
                && ((SchoolQuestionLineVIew) m3.findViewById(R.id.learnView_question_seven_type)).answerRects.size() == 2);
        SchoolQuestionLineVIew lines = m3.findViewById(R.id.learnView_question_seven_type);
        Rect one = lines.questionRects.get(0);
        Rect two = lines.questionRects.get(1);
        // Answers keep their listed order: index 2 (two dots) first, index 1 (one dot) second.
        Rect twoDots = lines.answerRects.get(0);
        Rect oneDot = lines.answerRects.get(1);
        Course.drag(lines, one.centerX(), one.centerY(), twoDots.centerX(), twoDots.centerY());
        // Question index 1 does not match the answer with index 2, so no line is kept.
        assertEquals(0, lines.topLinks.size());
        Course.drag(lines, one.centerX(), one.centerY(), oneDot.centerX(), oneDot.centerY());
        assertEquals(1, lines.topLinks.size());
        assertEquals(View.GONE, result.getVisibility());
        Course.drag(lines, two.centerX(), two.centerY(), twoDots.centerX(), twoDots.centerY());
        // Question index 3 has no answer with that index, so two lines complete the question.
        assertEquals(View.VISIBLE, result.getVisibility());
        Course.until(() -> Course.finished(api));
    }
}
