/*
 * Plays two picture-choice questions worth 3 and 0 gold for a user who starts with 120. After the
 * first right answer the result panel's gold counter climbs from 120 to 123. The same total is
 * then stored for the logged-in user and written to the server's users row. The zero-gold question
 * still leads on to the end of the course and changes neither total.
 */
package questions;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import apiserver.ApiServer;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.activity.CourseModuleThreeActivity;
import com.example.mywhaleai.school.view.QuestionResultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Gold reward: a finished question's gold goes to the server and the stored user, then the next question. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GoldRewardTest {

    @Test
    public void goldIsAddedAndTheCourseGoesOnEvenWithoutGold() {
        ApiServer api = Course.withQuestions("["
                + "{'name':'哪个是三？','type':'1','gold':'3','img':'','audio':'','detail':{'answer':'1',"
                + "'question':[{'url':'media/three.png'},{'url':'media/two.png'}]}},"
                + "{'name':'哪个是二？','type':'1','gold':'0','img':'','audio':'','detail':{'answer':'2',"
                + "'question':[{'url':'media/three.png'},{'url':'media/two.png'}]}}]");
        CourseModuleThreeActivity m3 = Course.open();
        Course.until(() -> Course.pictures(m3, R.id.learnView_question_one_type) == 2);
        QuestionResultView result = m3.findViewById(R.id.result_layout);
        TextView title = m3.findViewById(R.id.title);

        Course.tap(m3.findViewById(R.id.learnView_question_one_type), 0);
        // Read straight after the tap, before the counter has had screen time to count up.
        assertEquals("120", result.tvGold.getText().toString());
        // 120 plus the first question's 3 gold.
        Course.until(() -> "123".equals(result.tvGold.getText().toString()));
        assertEquals("123", LoginManager.INSTANCE.getUserInfo().getGold());
        // Waited for, since the server's row may change after the stored user does.
        Course.until(() -> "123".equals(ApiServer.text(api.find("users", "id", "1").get("gold"))));

        // no gold to give: the question still hands on
        Course.until(() -> "哪个是二？".equals(title.getText().toString()));
        Course.idle(200);
        // Row 1 holds the second picture, which is answer "2".
        Course.tap(m3.findViewById(R.id.learnView_question_one_type), 1);
        Course.until(() -> Course.finished(api));
        // With 0 gold to give, both totals stay at 123.
        assertEquals("123", ApiServer.text(api.find("users", "id", "1").get("gold")));
        assertEquals("123", LoginManager.INSTANCE.getUserInfo().getGold());
    }
}
