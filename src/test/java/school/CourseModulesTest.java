/*
 * Runs each of the four course module screens under Robolectric against the in-process test API
 * server. Spoken answers come from microphone input queued on SpeechRecognizer, and the main
 * looper is advanced until the screen starts its successor. setUp resets the user, permissions,
 * players and media lengths before every test. module builds a screen for course "25", until
 * advances simulated time, and finished waits for both the next started activity and the module's
 * row in the server's "progress" table, which progress looks up. The last test writes its own WAV
 * files with wav and checks how FileUtils orders and merges them.
 */
package school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player2.FileUtils;
import app.player2.PlayerUtils;
import app.speech.TtsUtil;
import app.util.LoginManager;

import apiserver.ApiServer;

import com.example.mywhaleai.R;
import com.example.mywhaleai.library.player.VideoPlayer;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.school.activity.CourseModuleFourActivity;
import com.example.mywhaleai.school.activity.CourseModuleOneActivity;
import com.example.mywhaleai.school.activity.CourseModuleThreeActivity;
import com.example.mywhaleai.school.activity.CourseModuleTwoActivity;
import com.example.mywhaleai.school.activity.PageSchoolLearnResultActivity;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.TestApi;

/** The four modules of a course, each run to its end as the child does it. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class CourseModulesTest {

    /**
     * Fresh for each test from TestApi.server(); progress, finished and the module tests read its
     * tables through it.
     */
    private ApiServer server;
    /** Media lengths by address; anything else (prompts, result sounds) lasts 300 ms. */
    private final Map<DataSource, Integer> media = new HashMap<>();

    @Before
    public void setUp() {
        // The user id "1" set below is the uid that progress() filters on, and the uploaded audio
        // names checked in module two carry it as the "1_" prefix.
        server = TestApi.server();
        GetUserInfoBean.UserInfoBean user = new GetUserInfoBean.UserInfoBean();
        user.setId("1");
        user.setGold("120");
        LoginManager.INSTANCE.saveUserInfo(user);
        // Granted before any screen is built, so the screens find both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The player and the synthesizer are set up again for every test, because state held in
        // the same process would otherwise carry over from the previous test.
        PlayerUtils.release();
        TtsUtil.initSynthesizer();
        // Every data source a MediaPlayer is given is looked up in the media map, and unknown ones
        // last 300 ms, so prompts finish within a few until steps. For example, the module-two
        // video put at 16000 ms runs for 160 steps of 100 ms. The 0 is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(media.getOrDefault(source, 300), 0));
    }

    <T extends Activity> T module(Class<T> screen, String moId) {
        // The "module" extra names the module, and "courseId" "25" is the course whose rows
        // progress() matches.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("module", moId).putExtra("courseId", "25");
        // setup() takes the activity through create, start and resume, so its first requests and
        // sounds begin before the test polls.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets time pass on the main looper, 100 ms a step, until the condition holds. */
    static void until(BooleanSupplier condition) {
        // The 30 s limit is measured in real time, not simulated time. Each pass idles the main
        // looper by 100 ms of simulated time and then sleeps 5 ms so that other threads, such as
        // those serving requests, get time to run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The started screen, once the module has recorded itself on the server. */
    Intent finished(Activity screen, String moId) {
        // Both conditions are awaited together, because the next screen may be started before the
        // progress row reaches the server, or after it. peek leaves the intent in place, and get
        // then takes it.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null && progress(moId) != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    Map<String, Object> progress(String moId) {
        // Stored values go through ApiServer.text before they are compared with the string ids. A
        // null result means no matching row yet, which finished keeps waiting on.
        for (Map<String, Object> p : server.findAll("progress", "uid", "1")) {
            if ("25".equals(ApiServer.text(p.get("course_id"))) && moId.equals(ApiServer.text(p.get("mo_id")))) {
                return p;
            }
        }
        return null;
    }

    static int tip(View resultView) {
        ImageView tip = resultView.findViewById(R.id.iv_tip);
        // Returns 0 while no drawable is set, so until can poll before the result tip appears.
        return tip.getDrawable() == null ? 0 : shadowOf(tip.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void moduleOnePausesAtItsPointForTheQuestionThenOpensModuleTwo() {
        // A 6000 ms video. The lines below insert a type-5 item at index 0 of the first point's
        // data, so it is asked before that point's picture question.
        media.put(DataSource.toDataSource(server.baseUrl() + "Media/file?name=media/c25_m1.mp4"), 6000);
        // the point first asks the child to say a word, then the picture question
        Map<String, Object> point = ((Map<String, List<Map<String, Object>>>) server.findAll("modules", "course_id", "25").get(0)
                .get("data")).get("question").get(0);
        ((List<Object>) point.get("data")).add(0, new Gson().fromJson(("{'name':'跟我说：谢谢','type':'5','gold':'1','img':'',"
                + "'audio':'','question':[{'img':'','audio':'','time':'1','answer':'谢谢'}]}").replace('\'', '"'), Map.class));
        // The single queued answer matches the inserted item's expected words.
        SpeechRecognizer.setMicrophoneInput("谢谢");
        CourseModuleOneActivity screen = module(CourseModuleOneActivity.class, "1");
        View question = screen.findViewById(R.id.title_layout);
        VideoPlayer video = screen.findViewById(R.id.video_player);
        TextView title = screen.findViewById(R.id.question_title);
        until(() -> question.getVisibility() == View.VISIBLE);
        assertEquals("跟我说：谢谢", title.getText().toString());
        // the spoken item done, the video stays paused for the next item of the point
        until(() -> "哪个小朋友在说谢谢？".contentEquals(title.getText()));
        // An extra 500 ms after the second item shows that the video stays paused rather than
        // pausing only briefly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, question.getVisibility());
        assertFalse(video.getGSYVideoManager().isPlaying());

        RecyclerView pictures = question.findViewById(R.id.learnView_question_one_type);
        until(() -> pictures.findViewHolderForAdapterPosition(1) != null);
        // Clicking the picture at position 1 answers the picture question, after which the
        // question layout hides and the video resumes.
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_image).performClick();
        until(() -> question.getVisibility() == View.GONE);
        assertTrue(video.getGSYVideoManager().isPlaying());

        // Module one ends by opening module two with "module" "2".
        Intent next = finished(screen, "1");
        assertEquals(CourseModuleTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("module"));
    }

    @Test
    public void moduleTwoJudgesEachSpokenAnswerAndUploadsTheRecordings() {
        // Three answers are queued. The tips must then appear in the order win, lose, think, one
        // for each answer. Two of the three answers are non-empty, and open_mouth is expected to
        // be "2".
        media.put(DataSource.toDataSource(server.baseUrl() + "Media/file?name=media/c25_m2.mp4"), 16000);
        SpeechRecognizer.setMicrophoneInput("你好呀", "我不知道", "");
        CourseModuleTwoActivity screen = module(CourseModuleTwoActivity.class, "2");
        until(() -> tip(screen.resultView) == R.drawable.win);
        until(() -> tip(screen.resultView) == R.drawable.lose);
        until(() -> tip(screen.resultView) == R.drawable.think);

        Intent next = finished(screen, "2");
        assertEquals(CourseModuleThreeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", ApiServer.text(progress("2").get("open_mouth")));
        assertTrue(ApiServer.text(progress("2").get("audio")).contains("uploads/1_"));
    }

    @Test
    public void moduleThreeAsksItsQuestionsInTurnThenOpensModuleFour() {
        // Two spoken answers. The title reaching the second question shows that the questions are
        // asked in turn.
        SpeechRecognizer.setMicrophoneInput("请坐", "对不起");
        CourseModuleThreeActivity screen = module(CourseModuleThreeActivity.class, "3");
        until(() -> "跟我说：对不起".contentEquals(screen.titleView.getText()));

        Intent next = finished(screen, "3");
        assertEquals(CourseModuleFourActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", ApiServer.text(progress("3").get("open_mouth")));
        assertTrue(ApiServer.text(progress("3").get("audio")).contains("uploads/"));
    }

    @Test
    public void moduleFourRecordsEachSubQuestionThenShowsTheLearningResult() {
        // One non-empty answer and one empty one, which matches the open_mouth of "1" expected
        // below.
        SpeechRecognizer.setMicrophoneInput("早上好", "");
        CourseModuleFourActivity screen = module(CourseModuleFourActivity.class, "4");

        Intent next = finished(screen, "4");
        assertEquals(PageSchoolLearnResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isShowTransition", false));
        assertEquals("1", ApiServer.text(progress("4").get("open_mouth")));
        String work = ApiServer.text(server.find("works", "uid", "1").get("audio"));
        // The work stored for user "1" points at the same audio as the module-four progress row.
        assertEquals(ApiServer.text(progress("4").get("audio")), work);
    }

    /** A WAV of silent samples; list > 0 puts a LIST chunk of that many bytes before the data. */
    static File wav(File dir, String name, int samples, int list) throws IOException {
        int extra = list > 0 ? 8 + list : 0;
        ByteBuffer b = ByteBuffer.allocate(44 + extra + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + extra + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        if (list > 0) {
            b.put("LIST".getBytes()).putInt(list).put(new byte[list]);
        }
        b.put("data".getBytes()).putInt(samples * 2);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    @Test
    public void mergedRecordingKeepsTheOrderAndSizesOfItsParts() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "merge");
        dir.mkdirs();
        wav(dir, "10.wav", 30, 0);
        // The files are written out of name order. A plain string sort would give 1, 10, 2, but
        // the listing is expected to be 1, 2, 10.
        wav(dir, "2.wav", 20, 26); // a recorder's LIST chunk: skipped, not merged as samples
        wav(dir, "1.wav", 10, 0);
        assertEquals(Arrays.asList("1.wav", "2.wav", "10.wav"),
                FileUtils.listFilesWithSuffix(dir.getPath(), "wav").stream().map(File::getName).collect(java.util.stream.Collectors.toList()));

        // Written outside the listed directory, so the merged file is not among the inputs.
        File merged = new File(dir.getParentFile(), "merged.wav");
        CountDownLatch done = new CountDownLatch(1);
        // The merge reports completion through the callback; the latch lets the test wait up to 5
        // s for it.
        FileUtils.mergeAudioFiles(FileUtils.listFilesWithSuffix(dir.getPath(), "wav"), merged, done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        try (RandomAccessFile f = new RandomAccessFile(merged, "r")) {
            // The samples come to 30 + 20 + 10 = 60, which is 120 data bytes. With a single
            // 44-byte header the file is 164 bytes, so the 34-byte LIST chunk and the per-file
            // headers are left out.
            assertEquals(44 + 120, f.length());
            f.seek(4);
            // RandomAccessFile reads big-endian, so reverseBytes recovers the little-endian RIFF
            // size, 36 + 120 = 156.
            assertEquals(36 + 120, Integer.reverseBytes(f.readInt()));
            f.seek(40);
            // Offset 40 holds the data chunk size: 120 bytes for all the parts together.
            assertEquals(120, Integer.reverseBytes(f.readInt()));
        }
    }
}
