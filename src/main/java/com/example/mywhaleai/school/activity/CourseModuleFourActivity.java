/*
 * Runs module four of a course as a sequence of spoken-answer questions. The module data request
 * and the cover animation start together, and the first question is shown only after both have
 * finished. Each question is handed to a QuestionController together with a SpeechRecognizeUtil
 * that records to cacheDir/courseId/moduleId/<index>.wav. The controller's result callback scores
 * the answer and advances questionIndex. After the last question, the recordings are merged into
 * one file and uploaded. The score and uploaded path are then submitted, the dir is deleted, and
 * the app moves on to the learn-result page.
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

import app.http.ResultCallback;
import app.player2.FileUtils;
import app.player2.PlayerUtils;
import app.player2.QuestionController;
import app.school.SchoolRequest;
import app.speech.SpeechRecognizeUtil;
import app.util.FullScreenUtil;
import app.util.LoginManager;
import app.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.bean.SchoolModuleFourDataBean;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.example.mywhaleai.view.MyVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  课程第四模块
 */
public class CourseModuleFourActivity extends BaseActivity {
    /**
     * Both come from the launching intent's "module" and "courseId" extras. Together they name the
     * recording directory and are sent with every request.
     */
    private String moduleId;
    private String courseId;

    /**
     * Re-read from lessonData on every dispatchQuestion call. A null list stops the flow silently.
     */
    private List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> questions;
    /**
     * Once the last question is answered this equals questions.size(), which makes
     * dispatchQuestion upload instead of showing another question.
     */
    private int questionIndex = 0;//提交后加 1

    /**
     * Counts answers that finished with fewer than two errors; sent as a string in submitResult.
     */
    private int score = 0;//得分
    
    /**
     * Replaced with a new recognizer for each question so that each recording gets its own
     * index-named file.
     */
    private SpeechRecognizeUtil audioRecorder;//录音
    private ImageView coverImage;//封面
    private RelativeLayout titleLayout;//title
    private TextView titleView;

    private MyVideoView videoView;

    private QuestionController questionPresenter;//题目控制

    private QuestionResultView resultView;

    /**
     * The data request and the cover animation finish in any order. Each sets its flag and calls
     * checkReadyAndStart, so only the second one to finish actually starts the questions.
     */
    private boolean dataLoaded = false;
    private boolean animationDone = false;

    private SchoolModuleFourDataBean moduleData;
    private SchoolData.DataBeanX.QuestionBeanX.DataBean lessonData;
    
    /**
     * Created lazily by getApiClient; always access it through that method.
     */
    private SchoolRequest apiClient;

    @Override
    public int getLayoutId() {
        return R.layout.page_course_module_four_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        FullScreenUtil.setFullScreen(getWindow());
        //禁止锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        immersiveMode = true;

        // Missing extras leave moduleId and courseId null, and that null is then joined into the
        // recording path.
        try{
            Intent i = getIntent();
            moduleId = i.getStringExtra("module");
            courseId = i.getStringExtra("courseId");
        }catch (Exception ignored){}

        coverImage = findViewById(R.id.image_view);
        videoView = findViewById(R.id.video_view);

        // 初始化播放器
        PlayerUtils.initPlayer();

        //初始化标题
        titleLayout = findViewById(R.id.title_layout);
        titleView = titleLayout.findViewById(R.id.title_text);
        // The back button stops playback before finishing, just as onBackPressed does.
        titleLayout.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerUtils.stop();
                finish();
            }
        });

        resultView = findViewById(R.id.result_view);

        // Both steps are asynchronous and run side by side; checkReadyAndStart joins them.
        loadModuleData();
        //播放封面
        showCoverAnimation();
    }

    //提交用户答案，跳到学习结果
    private void submitResult(String audioPath) {
        // The submission is fired without waiting for its result. Both callbacks are empty, and
        // navigation happens immediately below whether or not the request succeeds.
        getApiClient().submitAnswers(LoginManager.instance.getUserId(), courseId, moduleId,
                "3", "2", ""+ score, audioPath, new ResultCallback<CommonStringBean>() {
                    @Override
                    public void onError(String errorMsg) {
                    }


                    @Override
                    public void onSuccess(CommonStringBean bean) {
                    }
                });
        // isShowTransition is passed as true so the result page receives it; this activity then
        // finishes, so back does not return to the questions.
        Intent intent = new Intent(this, PageSchoolLearnResultActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("isShowTransition", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultView != null){
            resultView.setVisibility(View.GONE);
        }
        titleLayout.setVisibility(View.GONE);

        if (audioRecorder != null)
            audioRecorder.destroy();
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
    }

    /**
     * 展示题目
     */
    private void showQuestion(){
        // The controller is created once and reused across questions; only its index, recognizer
        // and listener change.
        if (questionPresenter == null) {
            questionPresenter = new QuestionController();
        }

        titleLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(lessonData.getName())){
            titleView.setText(lessonData.getName());
        }

        questionPresenter.setIndex(questionIndex);

        // 设置语音识别
        audioRecorder = new SpeechRecognizeUtil(this);
        // With cacheDir + "c1/4/" and questionIndex 2, the recording is written to that directory
        // as "2.wav". uploadRecordings later collects every .wav file there.
        audioRecorder.setAudioPath(SpeechRecognizeUtil.cacheDir + courseId + "/" + moduleId + "/", questionIndex + ".wav");

        questionPresenter.setSpeechRecognizer(audioRecorder);

        // 设置播放器
        questionPresenter.setVideoView(videoView);

        // 设置监听
        questionPresenter.setResultListener(new QuestionController.ResultListener() {
            // Overwrites the previous listener on the shared controller, so only the current
            // question reports here.
            @Override
            public void onResult(int errorCount) {
                // 选对题计数
                if (errorCount < 2){
                    score ++;
                }

                // 下一题
                if(questionIndex < questions.size() ){
                    questionIndex ++;
                    dispatchQuestion();
                }
            }
        });

        // The whole lesson DataBean is passed, and the controller picks the question from the
        // index set above.
        questionPresenter.showQuestion(this, titleLayout, resultView, lessonData);
    }

    public SchoolRequest getApiClient() {
        if(apiClient == null) {
            apiClient = new SchoolRequest(this);
        }
        return apiClient;
    }

    //获取模块数据
    private void loadModuleData() {
        // Failure paths only dismiss the dialog. dataLoaded then stays false and the questions
        // never start.
        showLoadingDialog();
        getApiClient().requestModuleFour(courseId, new ResultCallback<SchoolModuleFourDataBean>() {
            @Override
            public void onError(String errorMsg) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(SchoolModuleFourDataBean result) {
                dismissLoadingDialog();
                if(result == null){
                    ToastUtil.showShortToast("服务器开小差儿了");
                    return;
                }
                // The error code arrives as a string here, and only "0" counts as success.
                if (!"0".equals(result.getError_code())) {
                    ToastUtil.showShortToast("服务器开小差儿了");
                    return;
                }
                moduleData = result;
                dataLoaded = true;
                checkReadyAndStart();
            }
        });
    }

    /**
     * 是否完全ready，如果是继续下一步
     */
    private void checkReadyAndStart(){
        //数据成功，并且动画完成
        if (dataLoaded && animationDone){
            // Runs only once both flags are true; lessonData must be set before dispatchQuestion
            // reads it.
            lessonData = moduleData.getData();
            dispatchQuestion();
        }
    }

    private void dispatchQuestion(){
        questions = lessonData.getQuestion();
        if (questions!=null) {
            if(questionIndex < questions.size()){
                showQuestion();
            }else{
                // 上传音频文件，跳到学习结果页
                uploadRecordings();
            }
        }
    }

    /**
     * 上传音频文件，拼接音频文件到一起，成功后直接提交数据
     */
    public void uploadRecordings() {
        // Lists the per-question .wav recordings made in showQuestion. An empty or missing
        // directory skips straight to submitting with no audio path.
        List<File> files = FileUtils.listFilesWithSuffix(SpeechRecognizeUtil.cacheDir + courseId + "/" + moduleId + "/", "wav");
        if (files != null && !files.isEmpty()){ //上传文件，成功后提交数据
            final String dirPath = SpeechRecognizeUtil.cacheDir + courseId + "/" + moduleId + "/";
            // The timestamped merged file sits in the same directory, so it is removed along with
            // the per-question files when that directory is deleted.
            final File mergedFile = new File(dirPath + System.currentTimeMillis() + ".wav");
            FileUtils.mergeAudioFiles(files, mergedFile, new FileUtils.MergeCallback() {
                @Override
                public void onComplete() {
                    // The upload API takes a list, so the single merged file is wrapped in one.
                    List<File> fileList = new ArrayList<>();
                    fileList.add(mergedFile);
                    //上传文件
                    getApiClient().uploadWorks("videoList", fileList, new ResultCallback<CommonStringBean>() {
                        @Override
                        public void onError(String errorMsg) {
                            // On upload failure the recordings are still deleted and the result is
                            // submitted with an empty audio path.
                            FileUtils.deleteDirectoryInBackground(dirPath);
                            submitResult("");
                        }

                        @Override
                        public void onSuccess(CommonStringBean result) {
                            FileUtils.deleteDirectoryInBackground(dirPath);
                            // The server's data string is the uploaded file's path, and it is
                            // submitted as the answer audio.
                            submitResult(result.getData());//数据提交后，跳到学习成果
                        }
                    });
                }
            });
        }else{// 直接提交数据
            submitResult("");
        }
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped after the activity starts finishing, so audio does not go on past
        // the screen.
        super.onBackPressed();
        // 停止所有播放
        PlayerUtils.stop();
    }

    /**
     * 显示封面动画
     */
    private void showCoverAnimation() {
        // The cover is shown before the animation and hidden in onAnimationEnd.
        coverImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.module_cover_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks the animation side of the join as ready and tries to start; if the data
                // has not arrived yet, loadModuleData's success triggers the start instead.
                coverImage.setVisibility(View.GONE);
                animationDone = true;
                checkReadyAndStart();
            }
        });
        coverImage.startAnimation(animation);
    }

}
