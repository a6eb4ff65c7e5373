package questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import apiserver.ApiServer;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.activity.CourseModuleThreeActivity;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Speak the answer (types 4 and 5): what the child says is compared with the expected words,
 * sub-question after sub-question; the last one shows win, lose or think.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SpeakAnswerTest {

    @Test
    public void silenceRightAndWrongAnswers() {
        ApiServer api = Course.withQuestions("["
                + "{'name':'说一说','type':'4','gold':'3','img':'media/fruit.png','audio':'','detail':{'question':["
                + "{'img':'media/apple.png','audio':'','time':'2','answer':'苹果'},"
                + "{'img':'media/banana.png','audio':'','time':'2','answer':'香蕉'}]}},"
                + "{'name':'跟我说','type':'5','gold':'2','img':'','audio':'',"
                + "'detail':{'question':[{'img':'','audio':'','time':'2','answer':'谢谢'}]},"
                + "'question':[{'img':'','audio':'','time':'2','answer':'谢谢'}]}]");
        SpeechRecognizer.setMicrophoneInput("", "我要香蕉", "不客气");
        CourseModuleThreeActivity m3 = Course.open();
        QuestionResultView result = m3.findViewById(R.id.result_layout);

        // nothing said to the first sub-question: no answer, on to the second
        Course.until(() -> m3.subQuestionIndex == 1);
        assertEquals(0, m3.score);
        assertEquals(View.GONE, result.getVisibility());
        // the right words to the last one: the question's gold
        Course.until(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.win, shadowOf(result.ivTip.getDrawable()).getCreatedFromResId());
        Course.until(() -> "123".equals(LoginManager.INSTANCE.getUserInfo().getGold()));
        Course.until(() -> m3.score == 1);

        // wrong words to the type-5 question: the "try again" state
        Course.until(() -> m3.questionIndex == 1 && result.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.lose, shadowOf(result.ivTip.getDrawable()).getCreatedFromResId());
        Course.until(() -> Course.finished(api));
        assertEquals(2, m3.score);
        assertEquals(1, api.table("uploads").size()); // the recordings, merged
        // all three answers of 2 s (16 kHz, 16 bit) are in it, not only the last of each question
        assertTrue((int) api.table("uploads").get(0).get("bytes") > 5 * 32000);
    }
}
