/*
 * Runs a course's third module as a run of questions fetched from the server, then records, merges
 * and uploads spoken answers before opening module four. onCreate starts the module request and a
 * loading spin at the same time, and each one sets a flag and calls startQuestions when it ends,
 * so questions begin only after the later of the two. showQuestion steps through questions by
 * questionIndex, and for types 4 and 5 also by subQuestionIndex, on one shared QuestionController
 * whose listeners call showQuestion again to move on. Once questionIndex reaches the list size,
 * uploadRecordings merges the module's wav files and uploads them, and submitAnswers posts the
 * score and moves to CourseModuleFourActivity.
 */
package com.example.mywhaleai.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.player2.FileUtils;
import app.player2.PlayerUtils;
import app.player2.QuestionController;
import app.school.SchoolRequest;
import app.http.ResultCallback;
import app.speech.SpeechRecognizeUtil;
import app.util.FullScreenUtil;
import app.util.JsonParser;
import app.util.LogUtil;
import app.util.LoginManager;
import app.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.school.bean.DetailTypeFourBean;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.bean.SchoolModuleThreeDataBean;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.example.mywhaleai.view.MyVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseModuleThreeActivity extends BaseActivity {
    public TextView titleView;
    public ImageView loadingImage;

    public MyVideoView videoView;
    public RelativeLayout questionLayout;
    public SchoolRequest apiClient;
    public SchoolModuleThreeDataBean moduleData;
    public QuestionController questionController;

    public SpeechRecognizeUtil recorder;

    //本地顺序答题
    public int subQuestionIndex = 0;
    /**
     * Position in questions; it only grows, and reaching questions.size() makes showQuestion
     * switch to uploading.
     */
    public int questionIndex = 0;

    public List<SchoolData.DataBeanX.QuestionBeanX.DataBean> questions;
    public String module;
    public QuestionResultView resultView;
    public String courseId;
    /**
     * Set by the request callback and the animation end; startQuestions needs both flags true.
     */
    public boolean dataLoaded = false;
    public boolean animationDone = false;
    /**
     * Counts sub-questions whose result code was below 2, and is sent as a string by
     * submitAnswers.
     */
    public int score = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_module_three;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtil.setFullScreen(getWindow());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        immersiveMode = true;
        // getStringExtra gives null for a missing extra, so module or courseId may be null, and
        // they then appear as "null" in request arguments and paths.
        try {
            Intent intent = getIntent();
            module = intent.getStringExtra("module");
            courseId = intent.getStringExtra("courseId");
        } catch (Exception e) {
        }

        questionLayout = findViewById(R.id.question_layout);
        titleView = findViewById(R.id.title);
        // Stops the shared player before finishing so audio does not keep playing after the screen
        // closes.
        questionLayout.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerUtils.stop();
                CourseModuleThreeActivity.this.finish();
            }
        });
        resultView = findViewById(R.id.result_layout);
        loadingImage = findViewById(R.id.loading_image);

        videoView = findViewById(R.id.video);

        PlayerUtils.initPlayer();

        loadModuleData();

        playIntroAnimation();
    }

    /**
     * Called from both completion callbacks; the first to arrive does nothing. For example, if
     * data arrives after 1 s and the spin ends at 2 s, the call from onSuccess is skipped and the
     * one from onAnimationEnd starts the questions.
     */
    public final void startQuestions() {
        if (dataLoaded && animationDone) {
            questions = moduleData.getData();
            showQuestion();
        }
    }

    public final void showQuestion() {
        // A null or empty list shows nothing and never reaches uploadRecordings, so nothing is
        // submitted.
        if (questions != null && questions.size() > 0) {
            if (questionIndex < questions.size()) {
                SchoolData.DataBeanX.QuestionBeanX.DataBean question = questions.get(questionIndex);
                if (questionController == null) {
                    questionController = new QuestionController();
                }
                questionLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(question.getName())) {
                    titleView.setText(question.getName());
                } else {
                    titleView.setText("");
                }
                if (question.getType() == 4 || question.getType() == 5) {
                    // Tells the controller which entry of the question's detail to show; the same
                    // question object is shown again for each sub-question.
                    questionController.setIndex(subQuestionIndex);
                    recorder = new SpeechRecognizeUtil(this);
                    // A new recorder is made for every sub-question, and its file is named after
                    // the question and sub-question index, e.g. question 2's second one writes 2_1.wav.
                    recorder.setAudioPath(SpeechRecognizeUtil.cacheDir + courseId + "/" + module + "/", questionIndex + "_" + subQuestionIndex + ".wav");
                    questionController.setSpeechRecognizer(recorder);
                    questionController.setVideoView(videoView);

                    questionController.setResultListener(new QuestionController.ResultListener() {
                        @Override
                        public void onResult(int errorCode) {
                            // Codes 0 and 1 count as correct; results 0, 2, 1 across three
                            // sub-questions give a score of 2.
                            if (errorCode < 2) {
                                score++;
                            }
                            subQuestionIndex++;
                            // The detail JSON is parsed again on each result only to learn how
                            // many sub-questions it holds.
                            DetailTypeFourBean detailTypeFourBean = JsonParser.fromJsonSafe(question.getDetail(), DetailTypeFourBean.class);

                            // With 3 sub-questions, indexes 0, 1 and 2 are shown; after the third
                            // result subQuestionIndex is 3 and the next question starts at
                            // sub-question 0.
                            if (subQuestionIndex < detailTypeFourBean.getQuestion().size()) {
                                showQuestion();
                            } else {
                                if (questionIndex < questions.size()) {
                                    questionIndex++;
                                    subQuestionIndex = 0;
                                    showQuestion();
                                } else {
                                    questionIndex = 0;
                                    subQuestionIndex = 0;
                                    showQuestion();
                                }
                            }
                        }
                    });
                } else {
                    // Other question types move on whatever answerSuccess is, and they never
                    // change score.
                    questionController.setCompleteListener(new QuestionController.CompleteListener() {
                        @Override
                        public void onComplete(boolean answerSuccess) {
                            if (questionIndex < questions.size()) {
                                questionIndex++;
                                showQuestion();
                            } else {
                                finish();
                            }
                        }
                    });
                }
                // The controller is reused across questions, so the listener set just above is the
                // one in force while this question runs.
                questionController.showQuestion(this, questionLayout, resultView, question);
            } else {
                // Reached when questionIndex equals questions.size(), after the last question's
                // listener advanced the index.
                uploadRecordings();
            }
        }
    }

    /**
     * The spin's end, not its start, marks the intro as done and may start the questions.
     */
    public final void playIntroAnimation() {
        loadingImage.setVisibility(View.VISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadingImage.setVisibility(View.GONE);
                animationDone = true;
                startQuestions();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        rotation.setAnimationListener(listener);
        loadingImage.startAnimation(rotation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only the recorder made for the most recent sub-question, since recorder holds
        // the latest one.
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }
        questionLayout.setVisibility(View.GONE);
        if (recorder != null) {
            recorder.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page visits to the Baidu statistics service, paired with onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PlayerUtils.stop();
    }

    /**
     * Made on first use and reused for the module request, the upload and the submission.
     */
    public SchoolRequest getApiClient() {
        if (apiClient == null) {
            apiClient = new SchoolRequest(this);
        }
        return apiClient;
    }

    public final void loadModuleData() {
        // Both callbacks dismiss the dialog; on error dataLoaded stays false, so the questions
        // never start.
        showLoadingDialog();
        getApiClient().requestModuleThree(courseId, new ResultCallback<SchoolModuleThreeDataBean>() {
            @Override
            public void onError(String message) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(SchoolModuleThreeDataBean bean) {
                dismissLoadingDialog();
                if (bean != null) {
                    // Only error_code "0" counts as success; any other code, or a null bean, shows
                    // a toast and leaves dataLoaded false.
                    if ("0".equals(bean.getError_code())) {
                        moduleData = bean;
                        dataLoaded = true;
                        startQuestions();

                    } else {
                        ToastUtil.showShortToast("服务器开小差儿了");
                    }
                } else {
                    ToastUtil.showShortToast("服务器开小差儿了");
                }
            }
        });
    }

    public final void submitAnswers(String url) {
        // The callbacks are empty, so the result is not awaited: the next activity opens straight
        // after the request is sent.
        getApiClient().submitAnswers(LoginManager.instance.getUserId(), courseId, module, "3", "2", score + "", url, new ResultCallback<CommonStringBean>() {
            @Override
            public void onError(String message) {

            }

            @Override
            public void onSuccess(CommonStringBean bean) {

            }
        });
        // Module four gets the same courseId, with its module set to "4".
        Intent intent = new Intent(CourseModuleThreeActivity.this, CourseModuleFourActivity.class);
        intent.putExtra("module", "4");
        intent.putExtra("courseId", courseId);
        startActivity(intent);
        CourseModuleThreeActivity.this.finish();
    }

    public void uploadRecordings() {
        //拿module下所有录音文件，合并成一个文件
        List<File> files = FileUtils.listFilesWithSuffix(SpeechRecognizeUtil.cacheDir + courseId + "/" + module + "/", "wav");
        // With no recordings at all, answers are submitted with an empty url.
        if (files != null && !files.isEmpty()) {
            String dirPath = SpeechRecognizeUtil.cacheDir + courseId + "/" + module + "/";
            // The merged file goes in the same directory as its sources and is named with the
            // current time in milliseconds.
            File targetFile = new File(dirPath + System.currentTimeMillis() + ".wav");
            FileUtils.mergeAudioFiles(files, targetFile, new FileUtils.MergeCallback() {
                @Override
                public void onComplete() {
                    List<File> videoList = new ArrayList<>();
                    videoList.add(targetFile);
                    getApiClient().uploadWorks("videoList", videoList, new ResultCallback<CommonStringBean>() {
                        @Override
                        public void onError(String message) {
                            // On a failed upload the recordings are still deleted and the score is
                            // still submitted, with an empty url.
                            FileUtils.deleteDirectoryInBackground(dirPath);
                            submitAnswers("");
                            LogUtil.log("bean message = " + message);
                        }

                        @Override
                        public void onSuccess(CommonStringBean bean) {
                            FileUtils.deleteDirectoryInBackground(dirPath);
                            // The uploaded file's address from the response data is sent as the
                            // answer url.
                            submitAnswers(bean.getData());
                            LogUtil.log("bean = " + bean.getData());
                        }
                    });
                }
            });
        } else {

            // Nothing was recorded, so the score alone is submitted.
            submitAnswers("");
        }
    }
}
