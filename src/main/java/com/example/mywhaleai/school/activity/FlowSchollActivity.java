/*
 * Shows a course's module menu and opens each module screen, locking or unlocking the entries from
 * the progress the server reports. Every resume makes all five entries clickable again and reloads
 * the course state, whose result then disables the modules not yet reached. Each module handler
 * disables its own entry, speaks a prompt and starts that module's screen; the entry stays
 * disabled until the next resume. Module screens receive the course id and a module number as
 * string extras.
 */
package com.example.mywhaleai.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.ResultCallback;
import app.player2.PlayerUtils;
import app.school.SchoolRequest;
import app.speech.TtsUtil;
import app.util.LogUtil;
import app.util.LoginManager;
import app.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.school.bean.SchoolCoureStateBean;

public class FlowSchollActivity extends BaseActivity {

    public String courseId;

    public TextView titleView;
    public SchoolRequest apiClient;

    public RelativeLayout storyLayout;
    public RelativeLayout speakLayout;
    public RelativeLayout studyLayout;
    public RelativeLayout mienLayout;
    public RelativeLayout learnResultLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_flow_scholl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.immersiveMode = true;
        Intent intent = getIntent();
        // The course id arrives in the "id" extra but is passed on as "courseId" to every screen
        // opened from here.
        courseId = intent.getStringExtra("id");
        String courseName = intent.getStringExtra("name");

        storyLayout = findViewById(R.id.story);
        speakLayout = findViewById(R.id.speak);
        studyLayout = findViewById(R.id.study);
        mienLayout = findViewById(R.id.mien);
        learnResultLayout = findViewById(R.id.learnResultLayout);

        titleView = findViewById(R.id.titleView);
        titleView.setText(courseName);

        // Opens the works list for this course.
        findViewById(R.id.moduleWorkBtn).setOnClickListener(view -> openWorksList());
    }

    public SchoolRequest getApiClient() {
        if (apiClient == null) {
            apiClient = new SchoolRequest(this);
        }
        return apiClient;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player and stops any speech prompt started by the module handlers.
        PlayerUtils.release();
        TtsUtil.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Every entry is re-enabled on each resume, which undoes the disable a handler applied
        // before launching a module; loadCourseState then narrows this.
        storyLayout.setClickable(true);
        speakLayout.setClickable(true);
        studyLayout.setClickable(true);
        mienLayout.setClickable(true);
        learnResultLayout.setClickable(true);

        loadCourseState();
    }


    /**
     * The story entry is never touched by the state, so it stays clickable after every resume.
     */
    public final void loadCourseState() {
        showLoadingDialog();
        getApiClient().requestCourseState(LoginManager.instance.getUserId(), courseId, new ResultCallback<SchoolCoureStateBean>() {
            @Override
            public void onError(String error) {
                LogUtil.log("onFailure: " + error);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(SchoolCoureStateBean coureStateBean) {
                if (coureStateBean != null) {
                    LogUtil.log("onSuccess: " + coureStateBean.getData());
                    if (coureStateBean.isSuccess()) {
                        // Unlock the modules up to the state reported by the server
                        switch (coureStateBean.getData()) {
                            // State "1" unlocks only the speak entry, and each higher state
                            // unlocks one more, until "4" and "5" unlock all. Any other value
                            // changes nothing and leaves every entry clickable from onResume.
                            // Locked entries keep their current alpha; only unlocked ones are set
                            // to full opacity.
                            case "1":
                                speakLayout.setClickable(true);
                                studyLayout.setClickable(false);
                                mienLayout.setClickable(false);
                                learnResultLayout.setClickable(false);

                                speakLayout.setAlpha(1.0f);
                                break;
                            case "2":
                                speakLayout.setClickable(true);
                                studyLayout.setClickable(true);
                                mienLayout.setClickable(false);
                                learnResultLayout.setClickable(false);

                                speakLayout.setAlpha(1.0f);
                                studyLayout.setAlpha(1.0f);
                                break;
                            case "3":
                                speakLayout.setClickable(true);
                                studyLayout.setClickable(true);
                                mienLayout.setClickable(true);
                                learnResultLayout.setClickable(false);

                                speakLayout.setAlpha(1.0f);
                                studyLayout.setAlpha(1.0f);
                                mienLayout.setAlpha(1.0f);
                                break;
                            case "4":
                            case "5":
                                speakLayout.setClickable(true);
                                studyLayout.setClickable(true);
                                mienLayout.setClickable(true);
                                learnResultLayout.setClickable(true);

                                speakLayout.setAlpha(1.0f);
                                studyLayout.setAlpha(1.0f);
                                mienLayout.setAlpha(1.0f);
                                learnResultLayout.setAlpha(1.0f);
                                break;
                        }
                    } else if ("1".equals(coureStateBean.getError_code())) {
                        // Disable and dim the modules
                        speakLayout.setClickable(false);
                        studyLayout.setClickable(false);
                        mienLayout.setClickable(false);
                        learnResultLayout.setClickable(false);

                        speakLayout.setAlpha(0.5f);
                        studyLayout.setAlpha(0.5f);
                        mienLayout.setAlpha(0.5f);
                        learnResultLayout.setAlpha(0.5f);
                    } else {
                        // Any other failure only shows a toast and leaves the entries as onResume
                        // set them.
                        ToastUtil.showShortToast("获取数据失败，请重试");
                    }
                }
                // The dialog closes here even when the response body is null.
                dismissLoadingDialog();
            }
        });
    }

    public final void openWorksList() {
        // Does nothing when there is no course id.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        Intent intent = new Intent(FlowSchollActivity.this, WorksShowListActivity.class);
        intent.putExtra("courseId", courseId);
        startActivity(intent);
    }

    public void onStoryModule(View view) {
        // Disabling the entry first means a second tap before this screen is left does not open
        // the module twice; onResume enables it again.
        storyLayout.setClickable(false);
        // Each handler speaks the prompt stored under its key before opening its module, and
        // passes the module number as a string extra.
        TtsUtil.speak("schoolmoduleone", getResources().getString(R.string.schoolmoduleone));
        Intent module = new Intent(FlowSchollActivity.this, CourseModuleOneActivity.class);
        module.putExtra("module", "1");
        module.putExtra("courseId", courseId);
        startActivity(module);
    }

    public void onSpeakModule(View view) {
        speakLayout.setClickable(false);
        TtsUtil.speak("schoolmoduletwo", getResources().getString(R.string.schoolmoduletwo));
        Intent module = new Intent(FlowSchollActivity.this, CourseModuleTwoActivity.class);
        module.putExtra("module", "2");
        module.putExtra("courseId", courseId);
        startActivity(module);
    }

    public void onStudyModule(View view) {
        studyLayout.setClickable(false);
        TtsUtil.speak("schoolmodulethree", getResources().getString(R.string.schoolmodulethree));
        Intent module = new Intent(FlowSchollActivity.this, CourseModuleThreeActivity.class);
        module.putExtra("module", "3");
        module.putExtra("courseId", courseId);
        startActivity(module);
    }

    public void onMien(View view) {
        mienLayout.setClickable(false);
        TtsUtil.speak("schoolmodulefour", getResources().getString(R.string.schoolmodulefour));
        Intent module = new Intent(FlowSchollActivity.this, CourseModuleFourActivity.class);
        module.putExtra("module", "4");
        module.putExtra("courseId", courseId);
        startActivity(module);
    }

    public void onLearnResult(View view) {
        learnResultLayout.setClickable(false);
        TtsUtil.speak("schoollearnresult", getResources().getString(R.string.schoollearnresult));
        // The learn result screen gets the course id and isShowTransition false, but no module
        // number.
        Intent module = new Intent(FlowSchollActivity.this, PageSchoolLearnResultActivity.class);
        module.putExtra("courseId", courseId);
        module.putExtra("isShowTransition", false);
        startActivity(module);
    }

    /**
     * Closes the menu and returns to the previous screen.
     */
    public void onFlowClose(View view) {
        finish();
    }
}
