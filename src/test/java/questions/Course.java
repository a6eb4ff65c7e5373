package questions;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.school.activity.CourseModuleThreeActivity;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import testsupport.TestApi;

/** Module three of a test course, whose questions a child answers on the screen. */
final class Course {
    /** The stand-in's course "礼貌你，我，他". */
    static final String ID = "25";

    private Course() {
    }

    /**
     * The API stand-in with module three of the course holding these questions (the JSON of
     * Course/modules' data, "media/*.png" being pictures it serves), user 1 (120 gold) logged in,
     * the microphone allowed and every sound lasting 300 ms.
     */
    static ApiServer withQuestions(String questions) {
        ApiServer api = TestApi.server();
        for (Map<String, Object> module : api.findAll("modules", "course_id", ID)) {
            if ("3".equals(module.get("mo_id"))) {
                module.put("data", new Gson().fromJson(questions.replace('\'', '"'), List.class));
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GetUserInfoBean.UserInfoBean user = new GetUserInfoBean.UserInfoBean();
        user.setId("1");
        user.setGold("120");
        LoginManager.INSTANCE.saveUserInfo(user);
        return api;
    }

    static CourseModuleThreeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseModuleThreeActivity.class)
                .putExtra("module", "3").putExtra("courseId", ID);
        return Robolectric.buildActivity(CourseModuleThreeActivity.class, intent).setup().get();
    }

    /** Lets the screen's clock run in 100 ms steps until the condition holds. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not reached in 60 s of screen time");
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger put down at one point of the view, moved and lifted at another. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Whether the phone is buzzing (a refused answer), stopping it for the next check. */
    static boolean buzzed() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        boolean buzzing = shadowOf(vibrator).isVibrating();
        vibrator.cancel();
        return buzzing;
    }

    /** Whether the course's questions are over: module three then sends its result to the server. */
    static boolean finished(ApiServer api) {
        for (Map<String, Object> row : api.table("progress")) {
            if ("1".equals(row.get("uid")) && ID.equals(row.get("course_id")) && "3".equals(row.get("mo_id"))) {
                return true;
            }
        }
        return false;
    }

    /** How many pictures a shown list holds. */
    static int pictures(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        return view == null || !view.isShown() ? 0 : view.getChildCount();
    }

    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_image).performClick();
    }

    /** The address of a picture that the API stand-in serves. */
    static String picture(String name) {
        return TestApi.server().baseUrl() + "Media/file?name=media/" + name + ".png";
    }
}
