/*
 * Shows each kind of question dialog on a bare FragmentActivity, fills it in through its public
 * fields and static appContext, and checks what its listener reports. Every listener appends to
 * heard in call order, and the tests compare that list, or the logged-in user's gold, which setUp
 * leaves at 120. Taps and drags come from Course's helpers, picturesLoaded waits out picture
 * loads, and speak and followReader build the two microphone dialogs. The last two lifecycle tests
 * close dialogs or the whole screen and check that no report follows and that every media player
 * ends released.
 */
package questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.util.LoginManager;

import com.alibaba.fastjson.JSON;
import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.DetailTypeSevenBean;
import com.example.mywhaleai.school.bean.DetailTypeSixBean;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.dialog.QuestionDialogFiveType;
import com.example.mywhaleai.school.dialog.QuestionDialogFourType;
import com.example.mywhaleai.school.dialog.QuestionDialogOneType;
import com.example.mywhaleai.school.dialog.QuestionDialogOneTypeNew;
import com.example.mywhaleai.school.dialog.QuestionDialogSevenType;
import com.example.mywhaleai.school.dialog.QuestionDialogSixType;
import com.example.mywhaleai.school.dialog.QuestionDialogThreeTypeNew;
import com.example.mywhaleai.school.view.SchoolQuestionItemSelectVIew;
import com.example.mywhaleai.school.view.SchoolQuestionLineVIew;
import com.example.mywhaleai.school.view.SchoolQuestionNineVIew;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The question dialogs, shown by a screen with their question: the answer comes through the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class QuestionDialogsTest {
    /**
     * Kept so a test can take the screen through pause, stop and destroy.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity screen;
    /**
     * Each listener appends here, and a test checks the whole list, so both the order and the
     * number of reports count.
     */
    private final List<Object> heard = new ArrayList<>();

    /** A child speaking loudly into the microphone. */
    @Implements(MediaRecorder.class)
    public static class LoudMicrophone extends ShadowMediaRecorder {
        /**
         * Takes the place of the recorder's reading only in tests that name this class in their
         * Config shadows; loudFollowReadingIsRewarded is the only one.
         */
        @Implementation
        protected int getMaxAmplitude() {
            // A fixed loud level, which the follow-reading dialog takes as speech, as the loud
            // test's true report shows.
            return 3000;
        }
    }

    @Before
    public void setUp() {
        // An empty question list, used here for its other effects: user 1 logged in with 120 gold,
        // the microphone and storage granted, and each sound lasting 300 ms.
        Course.withQuestions("[]");
        // A plain activity is enough, since each dialog only needs a fragment manager to be shown
        // by.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen = controller.get();
    }

    private void show(DialogFragment dialog) {
        dialog.show(screen.getSupportFragmentManager(), "question");
        // Lets the fragment transaction commit and the dialog build its view, so getDialog and its
        // child views are there for the caller.
        Course.idle(100);
    }

    /** Lets the picture loads started so far end and hand their pictures to the screen. */
    private static void picturesLoaded() throws InterruptedException {
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in submission order, so this count-down
        // runs only after every task already queued on it has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        // Fails the test if those tasks take longer than 20 seconds.
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        // Runs the main-thread work those tasks posted, so the loaded pictures reach the view.
        Course.idle(100);
    }

    private static SchoolData.DataBeanX.QuestionBeanX.DataBean question(String json) {
        // The JSON is written with single quotes and turned into double quotes before fastjson
        // parses it.
        return JSON.parseObject(json.replace('\'', '"'), SchoolData.DataBeanX.QuestionBeanX.DataBean.class);
    }

    private static SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean spoken(String time) {
        // Empty picture and sound, so only the time value differs between calls.
        return JSON.parseObject("{\"img\":\"\",\"audio\":\"\",\"time\":\"" + time + "\"}",
                SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean.class);
    }

    @Test
    public void pictureChoice() {
        QuestionDialogOneTypeNew dialog = new QuestionDialogOneTypeNew();
        // The dialog reads this static context, so it is set before show.
        QuestionDialogOneTypeNew.appContext = screen;
        // Answer "2" is the second picture, row 1; both addresses are empty, so no picture loads.
        dialog.questionBean = question("{'name':'哪个是苹果？','gold':'2','audio':'','detail':"
                + "{'answer':'2','question':[{'url':''},{'url':''}]}}");
        dialog.listener = new QuestionDialogOneTypeNew.ResultListener() {
            public void onResultCleared() {
                heard.add("answered");
            }

            public void dismiss() {
                dialog.dismiss();
            }
        };
        show(dialog);
        Course.tap(dialog.getDialog().findViewById(R.id.rvAnswersAndQuestions), 0);
        // Row 0 is wrong and only buzzes.
        assertTrue(Course.buzzed());
        Course.tap(dialog.getDialog().findViewById(R.id.rvAnswersAndQuestions), 1);
        // The right row reports through onResultCleared.
        Course.until(() -> heard.contains("answered"));
        // 120 plus the question's 2 gold.
        Course.until(() -> "122".equals(LoginManager.INSTANCE.getUserInfo().getGold()));

        // the older form takes its answer from the question itself; its close button ends it
        QuestionDialogOneType old = new QuestionDialogOneType();
        QuestionDialogOneType.appContext = screen;
        // This form reads its right answer from answer_correct, "1", so row 0 is right.
        old.question = question("{'name':'哪个是香蕉？','gold':'1','audio':'','answer':{'answer_correct':'1'},"
                + "'question':[{'url':''},{'url':''}]}");
        old.callback = new QuestionDialogOneType.OneTypeCallback() {
            public void dismiss() {
                old.dismiss();
            }

            public void onFinished() {
                heard.add("old answered");
            }
        };
        show(old);
        Course.tap(old.getDialog().findViewById(R.id.rv_list), 0);
        Course.until(() -> heard.contains("old answered"));
        // The close button goes through the callback's dismiss, which removes the fragment.
        old.getDialog().findViewById(R.id.bt_close).performClick();
        Course.idle(100);
        assertFalse(old.isAdded());
    }

    @Test
    public void dragToSlots() throws InterruptedException {
        QuestionDialogThreeTypeNew dialog = new QuestionDialogThreeTypeNew();
        dialog.title = "把图片放进对的格子";
        // Two pictures served by the test API server, so their loads succeed and fill bitmaps.
        dialog.questionBeans = question("{'question':[{'url':'" + Course.picture("sun")
                + "'},{'url':'" + Course.picture("moon") + "'}]}").getQuestion();
        // One slot number per picture: the first picture belongs in slot 2 and the second in slot
        // 1.
        dialog.options = Arrays.asList("2", "1");
        dialog.listener = new QuestionDialogThreeTypeNew.SelectionListener() {
            public void onSelected(boolean all) {
                heard.add(all);
            }

            public void dismiss() {
                dialog.dismiss();
            }
        };
        show(dialog);
        SchoolQuestionItemSelectVIew view = dialog.getDialog().findViewById(R.id.sqisv_list);
        // shown twice more in quick succession: only the last load's pictures stay
        view.loadData("", dialog.questionBeans, dialog.options);
        // Two more loads straight after the one made when the dialog was shown; if an earlier load
        // also kept its pictures, the lists below would hold more than two entries.
        view.loadData("", dialog.questionBeans, dialog.options);
        picturesLoaded();
        assertEquals(2, view.itemRects.size());
        assertEquals(2, view.bitmaps.size());
        // Copies of the start places, taken before anything is dragged.
        Rect sun = new Rect(view.itemRects.get(0));
        Rect moon = new Rect(view.itemRects.get(1));
        // Slot 1 is wrong for the sun, which goes back, so the next drag can start from the same
        // point.
        Course.drag(view, sun.centerX(), sun.centerY(), view.slotRects.get(0).centerX(), view.slotRects.get(0).centerY());
        Course.drag(view, sun.centerX(), sun.centerY(), view.slotRects.get(1).centerX(), view.slotRects.get(1).centerY());
        Course.drag(view, moon.centerX(), moon.centerY(), view.slotRects.get(0).centerX(), view.slotRects.get(0).centerY());
        // Each drop reports, the wrong one included, and only the last, which places both
        // pictures, reports true.
        assertEquals(Arrays.asList(false, false, true), heard);
    }

    private QuestionDialogFourType speak(String said) {
        // Sets what the speech recognizer will hear from the microphone while this dialog listens.
        SpeechRecognizer.setMicrophoneInput(said);
        QuestionDialogFourType dialog = new QuestionDialogFourType();
        QuestionDialogFourType.appContext = screen;
        dialog.question = spoken("2");
        // What a heard answer adds: speakingIsHeardAndRewarded sees 120 become 122.
        dialog.gold = 2;
        dialog.dismissCallback = new QuestionDialogFourType.DismissCallback() {
            public void dismiss() {
                dialog.dismiss();
            }

            public void onResult(boolean hasRecorded) {
                // Every report is kept, so a test can tell no report from a false one.
                heard.add(hasRecorded);
            }
        };
        show(dialog);
        return dialog;
    }

    @Test
    public void speakingIsHeardAndRewarded() {
        speak("你好");
        Course.until(() -> !heard.isEmpty());
        // Exactly one report, saying something was recorded.
        assertEquals(Arrays.asList(true), heard);
        Course.until(() -> "122".equals(LoginManager.INSTANCE.getUserInfo().getGold()));
    }

    @Test
    public void silenceEndsWithoutReward() {
        QuestionDialogFourType dialog = speak("");
        Course.until(() -> !heard.isEmpty());
        assertEquals(Arrays.asList(false), heard);
        // With nothing heard, the dialog never builds a result view.
        assertNull(dialog.resultView);
        // No reward: the stored gold is still the 120 from setUp.
        assertEquals("120", LoginManager.INSTANCE.getUserInfo().getGold());
    }

    @Test
    public void closingWhileListeningReportsNothing() {
        QuestionDialogFourType four = speak("你好");
        // Closed straight after showing, while the recognizer is still listening.
        four.getDialog().findViewById(R.id.bt_close).performClick();
        QuestionDialogFiveType five = followReader();
        show(five);
        // Gives the follow-reading dialog 300 ms of screen time before its close button is
        // pressed.
        Course.idle(300);
        five.getDialog().findViewById(R.id.closeButton).performClick();
        // Three seconds more of screen time, well past the 300 ms each sound lasts, so any late
        // report would land in heard.
        Course.idle(3000);
        // Neither closed dialog reported anything.
        assertEquals(Arrays.asList(), heard);
    }

    @Test
    public void aClosingScreenFreesItsDialogsMedia() {
        QuestionDialogFourType four = speak("");
        QuestionDialogFiveType five = followReader();
        show(five);
        // Each dialog class reads its own static context, so all four are set before these dialogs
        // are shown.
        QuestionDialogOneType.appContext = QuestionDialogOneTypeNew.appContext = screen;
        QuestionDialogSixType.appContext = QuestionDialogSevenType.appContext = screen;
        QuestionDialogOneType one = new QuestionDialogOneType();
        // A single empty picture gives the dialog a minimal question.
        one.question = question("{'name':'','audio':'','answer':{'answer_correct':'1'},'question':[{'url':''}]}");
        QuestionDialogOneTypeNew oneNew = new QuestionDialogOneTypeNew();
        oneNew.questionBean = question("{'name':'','audio':'','detail':{'answer':'1','question':[{'url':''}]}}");
        QuestionDialogSixType six = new QuestionDialogSixType();
        // A 0×0 grid with no cells or options, so nothing loads.
        six.detailBean = JSON.parseObject("{'row':'0','column':'0','options_row':'0','options_column':'0','question':[],'options':[]}"
                .replace('\'', '"'), DetailTypeSixBean.class);
        QuestionDialogSevenType seven = new QuestionDialogSevenType();
        seven.detailBean = JSON.parseObject("{'question':[],'answer':[]}".replace('\'', '"'), DetailTypeSevenBean.class);
        // The players of the first two dialogs are read now, and those of the other four only
        // after they have been shown below.
        List<MediaPlayer> players = new ArrayList<>(Arrays.asList(four.mediaPlayer, five.mediaPlayer));
        for (DialogFragment dialog : Arrays.asList(one, oneNew, six, seven)) {
            show(dialog);
        }
        players.addAll(Arrays.asList(one.mediaPlayer, oneNew.mediaPlayer, six.mediaPlayer, seven.mediaPlayer));
        // Destroying the screen must release every player, and a released player is in the END
        // state.
        controller.pause().stop().destroy();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    private QuestionDialogFiveType followReader() {
        QuestionDialogFiveType dialog = new QuestionDialogFiveType();
        QuestionDialogFiveType.appContext = screen;
        // Time "1" and scoreLevel 1 are shared by the loud and quiet tests; the dialog is returned
        // unshown so the caller decides when to show it.
        dialog.question = spoken("1");
        dialog.scoreLevel = 1;
        dialog.callback = new QuestionDialogFiveType.DialogCallback() {
            public void onFinished(boolean spoke) {
                heard.add(spoke);
            }

            public void dismiss() {
                dialog.dismiss();
            }
        };
        return dialog;
    }

    private void followRead() {
        show(followReader());
        // Waits for the dialog's report.
        Course.until(() -> !heard.isEmpty());
    }

    @Test
    @Config(shadows = LoudMicrophone.class)
    public void loudFollowReadingIsRewarded() {
        followRead();
        assertEquals(Arrays.asList(true), heard);
        // The loud reading adds one gold to the 120.
        Course.until(() -> "121".equals(LoginManager.INSTANCE.getUserInfo().getGold()));
    }

    @Test
    public void quietFollowReadingIsNot() {
        followRead();
        // Without the LoudMicrophone shadow, the reading reports false.
        assertEquals(Arrays.asList(false), heard);
    }

    @Test
    public void gridAndLines() throws InterruptedException {
        QuestionDialogSixType six = new QuestionDialogSixType();
        QuestionDialogSixType.appContext = screen;
        six.title = "把空格填满";
        // A 1×2 grid: cell 0 shows a picture and cell 1 is a blank of type 2; option 0 has type 0
        // and option 1 has type 2, so only option 1 fits.
        six.detailBean = JSON.parseObject(("{'row':'1','column':'2','options_row':'1','options_column':'2',"
                + "'question':[{'show':true,'img_url':'P','type':'1'},{'show':false,'img_url':'','type':'2'}],"
                + "'options':[{'img_url':'P','type':'0'},{'img_url':'P','type':'2'}]}")
                .replace("P", Course.picture("cat")).replace('\'', '"'), DetailTypeSixBean.class);
        six.listener = new QuestionDialogSixType.SelectionListener() {
            public void onSelected(boolean all) {
                heard.add(all);
            }

            public void dismiss() {
                six.dismiss();
            }
        };
        show(six);
        SchoolQuestionNineVIew grid = six.getDialog().findViewById(R.id.sqnv_list);
        // Two more loads after show; the size checks below prove only the last load's entries
        // remain.
        grid.setData(six.detailBean); // shown twice more in quick succession
        grid.setData(six.detailBean);
        picturesLoaded();
        assertEquals(2, grid.optionRects.size());
        assertEquals(2, grid.questionBitmaps.size());
        RectF blank = grid.questionRects.get(1);
        // The options are dragged in turn, each from its own start point: the wrong one comes back
        // and the right one fills the blank.
        for (int option = 0; option < 2; option++) {
            RectF from = grid.optionRects.get(option);
            Course.drag(grid, from.centerX(), from.centerY(), blank.centerX(), blank.centerY());
        }
        // The wrong drop reports false; the right drop fills the only blank and reports true.
        assertEquals(Arrays.asList(false, true), heard);

        QuestionDialogSevenType seven = new QuestionDialogSevenType();
        QuestionDialogSevenType.appContext = screen;
        // The questions have no index field, and the answers list index 2 first and index 1
        // second.
        seven.detailBean = JSON.parseObject("{'question':[{'url':'P'},{'url':'P'}],'answer':[{'url':'P','index':'2'},{'url':'P','index':'1'}]}"
                .replace('\'', '"').replace("P", Course.picture("dot")), DetailTypeSevenBean.class);
        seven.listener = new QuestionDialogSevenType.SelectionListener() {
            public void onSelected(boolean all) {
                // Records "linked" on every call, whatever the flag says.
                heard.add("linked");
            }

            public void dismiss() {
                seven.dismiss();
            }
        };
        show(seven);
        SchoolQuestionLineVIew lines = seven.getDialog().findViewById(R.id.sqlv_list);
        lines.setData(seven.detailBean);
        // Two more loads, as with the grid.
        lines.setData(seven.detailBean);
        picturesLoaded();
        assertEquals(2, lines.answerRects.size());
        assertEquals(2, lines.questionBitmaps.size());
        for (int q = 0; q < 2; q++) {
            Rect from = lines.questionRects.get(q);
            // Question 0 goes to answer 1 (index 1) and question 1 to answer 0 (index 2), so each
            // question links to the answer whose index is its position plus one.
            Rect to = lines.answerRects.get(1 - q);
            Course.drag(lines, from.centerX(), from.centerY(), to.centerX(), to.centerY());
        }
        // The single "linked" shows that the line dialog reported once for its two right links.
        assertEquals(Arrays.asList(false, true, "linked"), heard);
    }
}
