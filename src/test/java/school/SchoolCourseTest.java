/*
 * Tests the school screens around the modules against the in-process test API server: home, weekly
 * course list, course menu, learning result and works list. setUp saves user "1" (name and 120
 * gold), grants permissions and clears the shared AudioPlayer before each test. The finished and
 * work helpers add rows to the server's "progress" and "works" tables, which the screens then
 * load. row gets an item view even when the list has not laid it out, imageOf reads the resource
 * an image came from, and media sets playback lengths for ShadowMediaPlayer. All waiting uses
 * CourseModulesTest.until.
 */
package school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AudioPlayer;
import app.speech.TtsUtil;
import app.util.LoginManager;
import app.util.WeChatShare;

import apiserver.ApiServer;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mywhaleai.R;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.school.activity.CourseModuleOneActivity;
import com.example.mywhaleai.school.activity.CourseModuleThreeActivity;
import com.example.mywhaleai.school.activity.FlowSchollActivity;
import com.example.mywhaleai.school.activity.PageSchoolLearnResultActivity;
import com.example.mywhaleai.school.activity.SchoolClassNewActivity;
import com.example.mywhaleai.school.activity.SchoolListActivity;
import com.example.mywhaleai.school.activity.WorksShowListActivity;
import com.example.mywhaleai.school.adapter.SchoolListAdapter;
import com.example.mywhaleai.school.adapter.WorksShowListAdapter;
import com.example.mywhaleai.school.view.AudioPlayerView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.TestApi;

/** The school screens around the modules: home, weekly list, course menu, learning result, works. */
@RunWith(RobolectricTestRunner.class)
public class SchoolCourseTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        // A fresh server per test, so progress and works rows added by one test do not reach the
        // next.
        server = TestApi.server();
        app = RuntimeEnvironment.getApplication();
        GetUserInfoBean.UserInfoBean user = new GetUserInfoBean.UserInfoBean();
        user.setId("1");
        user.setUser_name("小明");
        user.setGold("120");
        LoginManager.INSTANCE.saveUserInfo(user);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so that getInstance builds a new player instead of reusing one from an earlier
        // test.
        AudioPlayer.instance = null;
        TtsUtil.initSynthesizer();
    }

    /**
     * The screens read the course id under different extra keys: "id" for the menu and "courseId"
     * for the result and works screens. The caller passes the key and the value is always "25".
     */
    static Intent course(Class<?> screen, String key) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, "25");
    }

    /** A module the user finished: its row as Course/user_course stores it. */
    void finished(String courseId, String moId, String star, String openMouth) {
        // The star count drives the stars in the weekly list, and the open_mouth values are summed
        // in the learning result. Audio is left empty.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", "1");
        row.put("course_id", courseId);
        row.put("mo_id", moId);
        row.put("star", star);
        row.put("open_mouth", openMouth);
        row.put("audio", "");
        server.table("progress").add(row);
    }

    /**
     * The audio path follows the pattern "uploads/<uid>_25.wav". The works-list test adds only
     * this row for user "1" yet expects three works, so the other two come from the server's own
     * data.
     */
    void work(String uid) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", uid);
        row.put("course_id", "25");
        row.put("audio", "uploads/" + uid + "_25.wav");
        row.put("time", "2024-09-18 10:00");
        server.table("works").add(row);
    }

    static View row(RecyclerView list, int position) {
        // A row that is not attached gets a new holder that is created and bound off-list. Its
        // views show the bound data but are not part of the RecyclerView.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    static int imageOf(View row, int id) {
        // Expects a drawable to be set. Unlike CourseModulesTest.tip, it has no zero fallback.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void media(String url, int ms) {
        // Registers the length for exactly this data source. The URL must match the one the screen
        // hands to the player, so mediaUrl builds it the same way.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    String mediaUrl(String file) {
        return server.baseUrl() + "Media/file?name=" + file;
    }

    @Test
    public void schoolHomeOpensTheWeeklyCourseList() {
        SchoolClassNewActivity home = Robolectric.buildActivity(SchoolClassNewActivity.class).setup().get();
        // The go_class button on the home screen starts the weekly list.
        home.findViewById(R.id.go_class).performClick();
        assertEquals(SchoolListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weeklyListLoadsEarlierWeeksAndOpensOnlyOpenCourses() {
        // Progress rows for course 25 (three stars) and course 23 (two stars) supply the stars
        // shown in the list.
        finished("25", "1", "3", "0");
        finished("23", "1", "2", "0");
        SchoolListActivity screen = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.school_list);
        SchoolListAdapter adapter = (SchoolListAdapter) list.getAdapter();
        // the latest week first; scrolling to the end loads week 2, then week 1
        CourseModulesTest.until(() -> {
            // Each poll scrolls to the last item, which lets the list load an earlier week, until
            // six courses are loaded. Rows 0, 2 and 4 carry the week header, and row 1 hides it as
            // the second course of the same week.
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getData().size() == 6;
        });

        View first = row(list, 0);
        assertEquals("第3周", ((TextView) first.findViewById(R.id.tv_period)).getText().toString());
        assertEquals("2024-09-16", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("礼貌你，我，他", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // v_close hidden marks an open course, and row 1 shows it as closed.
        assertEquals(View.GONE, first.findViewById(R.id.v_close).getVisibility());
        View closed = row(list, 1);
        assertEquals(View.GONE, closed.findViewById(R.id.ll_period).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.v_close).getVisibility());
        View week2 = row(list, 2);
        assertEquals("第2周", ((TextView) week2.findViewById(R.id.tv_period)).getText().toString());
        assertEquals(R.mipmap.star, imageOf(week2, R.id.iv_star_two));
        assertEquals(R.mipmap.empty_star, imageOf(week2, R.id.iv_star_three));
        // the row of the three-star course, recycled for the two-star one
        BaseViewHolder recycled = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(recycled, 0);
        assertEquals(R.mipmap.star, imageOf(recycled.itemView, R.id.iv_star_three));
        adapter.bindViewHolder(recycled, 2);
        assertEquals(R.mipmap.empty_star, imageOf(recycled.itemView, R.id.iv_star_three));
        assertEquals("第1周", ((TextView) row(list, 4).findViewById(R.id.tv_period)).getText().toString());

        list.scrollToPosition(0);
        CourseModulesTest.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Clicking the closed row starts nothing. Clicking the open row starts the course menu
        // with "id" "25".
        row(list, 1).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        row(list, 0).performClick();
        Intent menu = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowSchollActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("25", menu.getStringExtra("id"));
    }

    @Test
    public void courseMenuUnlocksTheModulesReached() {
        ActivityController<FlowSchollActivity> controller = Robolectric.buildActivity(FlowSchollActivity.class,
                course(FlowSchollActivity.class, "id").putExtra("name", "礼貌你，我，他")).setup();
        FlowSchollActivity menu = controller.get();
        // With no progress for course 25 yet, the speak and study entries are not clickable and
        // the result entry is dimmed to 0.5 alpha. The story entry opens module one.
        CourseModulesTest.until(() -> !menu.speakLayout.isClickable());
        assertFalse(menu.studyLayout.isClickable());
        assertEquals(0.5f, menu.learnResultLayout.getAlpha(), 0.01f);
        menu.storyLayout.performClick();
        Intent one = shadowOf(menu).getNextStartedActivity();
        assertEquals(CourseModuleOneActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("1", one.getStringExtra("module"));

        finished("25", "1", "3", "0");
        finished("25", "2", "3", "2");
        // Pausing and resuming makes the menu read the two new progress rows. Study then reaches
        // full alpha and speak becomes clickable, while mien and learning result stay locked.
        controller.pause().resume();
        CourseModulesTest.until(() -> menu.studyLayout.getAlpha() == 1.0f);
        assertTrue(menu.speakLayout.isClickable());
        assertFalse(menu.mienLayout.isClickable());
        assertFalse(menu.learnResultLayout.isClickable());
        menu.studyLayout.performClick();
        // The study entry opens module three with "courseId" "25"; moduleWorkBtn opens the works
        // list.
        Intent three = shadowOf(menu).getNextStartedActivity();
        assertEquals(CourseModuleThreeActivity.class.getName(), three.getComponent().getClassName());
        assertEquals("25", three.getStringExtra("courseId"));
        menu.findViewById(R.id.moduleWorkBtn).performClick();
        assertEquals(WorksShowListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void learningResultShowsTheFiguresRecordsAgainAndShares() throws Exception {
        // All four modules are finished with open_mouth 0, 3, 2 and 2, which sum to the 7 expected
        // in openMouthThisText and in the summary.
        finished("25", "1", "3", "0");
        finished("25", "2", "3", "3");
        finished("25", "3", "3", "2");
        finished("25", "4", "3", "2");
        work("1");
        // The raw end_pagr sound is given 200 ms, so it finishes quickly in simulated time.
        media("android.resource://com.example.mywhaleai/" + R.raw.end_pagr, 200);
        AtomicReference<BaseReq> shared = new AtomicReference<>();
        // A dynamic proxy replaces the share API. sendReq stores its request, methods returning
        // boolean answer true, and every other method returns null.
        WeChatShare.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        shared.set((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });

        PageSchoolLearnResultActivity result = Robolectric.buildActivity(PageSchoolLearnResultActivity.class,
                course(PageSchoolLearnResultActivity.class, "courseId")).setup().get();
        // resultData becomes non-null once the screen's data has loaded, and only then are the
        // figures checked.
        CourseModulesTest.until(() -> result.resultData != null);
        assertEquals("12", result.vocabularyText.getText().toString());
        assertEquals("7", result.openMouthThisText.getText().toString());
        assertEquals("1", result.courseNumText.getText().toString());
        assertEquals("小明", result.nameText.getText().toString());
        assertTrue(result.summaryText.getText().toString().contains("开口7次"));

        // The modify button clears the saved work's audio on the server to "" and then opens the
        // works list.
        result.findViewById(R.id.modify).performClick();
        CourseModulesTest.until(() -> shadowOf(result).peekNextStartedActivity() != null);
        assertEquals(WorksShowListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", ApiServer.text(server.find("works", "uid", "1").get("audio")));

        // Sharing is complete once the proxy has captured a sendReq request.
        result.findViewById(R.id.share).performClick();
        CourseModulesTest.until(() -> shared.get() != null);
    }

    @Test
    public void worksListPlaysTheChildsAndTheTeachersAudio() {
        work("1");
        // Lengths of 3000 ms for another user's upload and for the teacher audio. The first work
        // expected in the list belongs to another user and carries the teacher audio URL.
        media(mediaUrl("uploads/2_25.wav"), 3000);
        media(mediaUrl("media/c25_teacher.mp3"), 3000);
        WorksShowListActivity works = Robolectric.buildActivity(WorksShowListActivity.class,
                course(WorksShowListActivity.class, "courseId")).setup().get();
        CourseModulesTest.until(() -> works.works != null);
        assertEquals(3, works.works.size());
        WorksShowListAdapter adapter = works.worksAdapter;
        assertEquals("小红", adapter.getData().get(0).getUser_name());
        assertEquals(mediaUrl("media/c25_teacher.mp3"), adapter.getData().get(0).getTeacher_audio());

        CourseModulesTest.until(() -> works.worksList.findViewHolderForAdapterPosition(2) != null);
        // The observer count is taken before playback. Binding rows again after play starts must
        // leave it unchanged, so no row adds a second lifecycle observer.
        int observers = ((LifecycleRegistry) works.getLifecycle()).getObserverCount();
        // Play on row 0 marks its work as playing at once. The shared AudioPlayer then starts, and
        // the row's play icon switches to setting_icon.
        row(works.worksList, 0).findViewById(R.id.play).performClick();
        assertTrue(adapter.getData().get(0).isPlaying());
        CourseModulesTest.until(() -> AudioPlayer.getInstance(works).mediaPlayer.isPlaying()
                && imageOf(row(works.worksList, 0), R.id.iv_play) == R.drawable.setting_icon);
        // the rows were bound again, each still watched once
        assertEquals(observers, ((LifecycleRegistry) works.getLifecycle()).getObserverCount());
        // A second click on the same row pauses the shared player rather than stopping it.
        row(works.worksList, 0).findViewById(R.id.play).performClick();
        assertFalse(adapter.getData().get(0).isPlaying());
        assertTrue(AudioPlayer.getInstance(works).isPaused());

        CourseModulesTest.until(() -> works.worksList.findViewHolderForAdapterPosition(2) != null);
        // Row 2 is the user's own work (uid "1"). Its audio_player toggles into playing, while
        // clicking row 1's audio_player leaves that row not playing.
        View own = row(works.worksList, 2);
        assertEquals("1", adapter.getData().get(2).getUid());
        own.findViewById(R.id.audio_player).performClick();
        assertTrue(((AudioPlayerView) own.findViewById(R.id.audio_player)).isPlaying());
        row(works.worksList, 1).findViewById(R.id.audio_player).performClick();
        assertFalse(((AudioPlayerView) row(works.worksList, 1).findViewById(R.id.audio_player)).isPlaying());

        // the own row stopped, then bound again to a work without teacher audio: nothing to play
        own.findViewById(R.id.audio_player).performClick();
        // With the teacher audio set to null and the holder bound again, clicking the player must
        // not start playback.
        adapter.getData().get(2).setTeacher_audio(null);
        adapter.bindViewHolder((BaseViewHolder) works.worksList.findViewHolderForAdapterPosition(2), 2);
        own.findViewById(R.id.audio_player).performClick();
        assertFalse(((AudioPlayerView) own.findViewById(R.id.audio_player)).isPlaying());
    }
}
