/*
 * Plays a course module's video and, at question time points in it, records the child's spoken
 * answer, checks it against the expected text and shows a scored result. Course data loading and
 * an opening tip animation run in parallel from onCreate. Each one sets its own flag and calls
 * startVideoIfReady, so whichever finishes second sets up the video. Each playback point calls
 * recordAnswer, which records into a per-question wav file under a course/module cache directory,
 * while the recording flag makes the player resume if it pauses. When playback completes, the wav
 * files are merged and uploaded, the answers are submitted and module three is opened.
 */
package com.example.mywhaleai.school.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.api.social.MedalShareApi;
import app.http.ResultCallback;
import app.player2.FileUtils;
import app.player2.PlayerUtils;
import app.school.SchoolRequest;
import app.speech.SpeechRecognizeUtil;
import app.util.FullScreenUtil;
import app.util.LogUtil;
import app.util.LoginManager;
import app.util.ToastUtil;
import app.util.WeChatShare;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.home.bean.ShareCommonBean;
import com.example.mywhaleai.library.player.VideoPlayer;
import com.example.mywhaleai.school.bean.SchoolModuleTwoDataBean;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.example.mywhaleai.view.MyVideoView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.ysbing.ypermission.PermissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CourseModuleTwoActivity extends BaseActivity {

    public VideoPlayer videoPlayer;
    public MyVideoView videoView;
    public ImageView tipImage;
    public RelativeLayout controlLayout;
    public QuestionResultView resultView;

    public SchoolRequest apiClient;
    public MedalShareApi shareService;


    /**
     * The data callback sets dataLoaded and the animation end sets animationDone;
     * startVideoIfReady needs both to be true, so neither path alone starts the video.
     */
    public boolean dataLoaded = false;
    public boolean animationDone = false;

    public SchoolModuleTwoDataBean moduleData;
    public List<SchoolModuleTwoDataBean.QuestionBean> questions;

    public String moduleId;
    public String courseId;
    /**
     * Sent as a string in jumpToNextModule's submitAnswers call; nothing here changes it.
     */
    public int fastVideo = 2;
    /**
     * Counts questions where the recognizer returned non-empty text, whether right or wrong, and
     * is sent with the submitted answers.
     */
    public int answerCount = 0;
    public SpeechRecognizeUtil speechRecognizer;
    /**
     * Parsed time_nodes values in question order, handed to the player as its point list.
     */
    public List<Integer> timeNodes = new ArrayList<>();

    /**
     * True from the start of a recording until the final result or the timed stop; while it is
     * true, the pause listener resumes the video.
     */
    public boolean recording;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_module_two;
    }

    /**
     * Created on first use and reused afterwards; getShareService and getSpeechRecognizer follow
     * the same pattern.
     */
    public SchoolRequest getApiClient() {
        if (apiClient == null) {
            apiClient = new SchoolRequest(this);
        }
        return apiClient;
    }

    public MedalShareApi getShareService() {
        if (shareService == null) {
            shareService = new MedalShareApi(this);
        }
        return shareService;
    }

    /**
     * Only the first share entry is used, and its status field is passed as the share source. The
     * share goes ahead only when link, title, image and status are all non-empty; otherwise a
     * server error toast appears. An empty list only closes the dialog.
     */
    public final void shareCourse() {
        showLoadingDialog();
        getShareService().shareModule(courseId, moduleId, new ResultCallback<ShareCommonBean>() {
            @Override
            public void onError(String error) {
                ToastUtil.showLongToast(getResources().getString(R.string.server_exception));
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(ShareCommonBean dataBean) {
                dismissLoadingDialog();
                if (null != dataBean && dataBean.getData().size() > 0) {
                    String link = dataBean.getData().get(0).getUrl();
                    String title = dataBean.getData().get(0).getTitle();
                    String desc = dataBean.getData().get(0).getMessage();
                    String img = dataBean.getData().get(0).getImages();
                    String from = dataBean.getData().get(0).getStatus();
                    if (TextUtils.isEmpty(link) || TextUtils.isEmpty(title) || TextUtils.isEmpty(img) || TextUtils.isEmpty(from)) {
                        ToastUtil.showLongToast(getResources().getString(R.string.server_exception));
                    } else {
                        WeChatShare.shareImageAsync(from, link, title, desc, img);
                    }
                }
            }
        });
    }


    public SpeechRecognizeUtil getSpeechRecognizer() {
        if (speechRecognizer == null) {
            speechRecognizer = new SpeechRecognizeUtil(this);
        }
        return speechRecognizer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtil.setFullScreen(getWindow());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // If reading the extras fails, moduleId and courseId stay null and are still used in the
        // later requests and cache paths.
        try {
            Intent module = getIntent();
            moduleId = module.getStringExtra("module");
            courseId = module.getStringExtra("courseId");
        } catch (Exception e) {

        }

        immersiveMode = true;
        videoPlayer = findViewById(R.id.videoPlayer);
        tipImage = findViewById(R.id.tipImage);
        videoView = findViewById(R.id.videoView);

        controlLayout = findViewById(R.id.controlLayout);
        // The reload and share buttons of the control layout are hidden on this screen.
        controlLayout.findViewById(R.id.reloadBtn).setVisibility(View.GONE);
        controlLayout.findViewById(R.id.appShareBtn).setVisibility(View.GONE);

        resultView = findViewById(R.id.resultView);


        PlayerUtils.initPlayer();

        // Loading and the tip animation start together; the one that ends last finds both flags
        // set and starts the video.
        loadCourseData();

        playTipAnimation();
    }

    public final void loadCourseData() {
        showLoadingDialog();
        getApiClient().requestModuleTwo(courseId, new ResultCallback<SchoolModuleTwoDataBean>() {
            @Override
            public void onError(String error) {
                // On error only the dialog closes, so dataLoaded stays false and the video is
                // never set up.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(SchoolModuleTwoDataBean data) {
                dismissLoadingDialog();
                if (data != null) {
                    // Only error code "0" counts as success; any other code, or a null body, shows
                    // a toast and leaves dataLoaded false.
                    if ("0".equals(data.getError_code())) {
                        CourseModuleTwoActivity.this.moduleData = data;
                        dataLoaded = true;
                        startVideoIfReady();
                    } else {
                        ToastUtil.showShortToast("服务器开小差儿了");
                    }
                } else {
                    ToastUtil.showShortToast("服务器开小差儿了");
                }
            }
        });
    }

    public final void startVideoIfReady() {
        // Returns without doing anything until both flags are true.
        if (dataLoaded && animationDone) {
            questions = moduleData.getData().getQuestion();
            String mVideoUrl = moduleData.getData().getVideo();

            if (null != questions) {
                for (SchoolModuleTwoDataBean.QuestionBean question : questions) {
                    try {
                        // A time_nodes value of "12" adds point 12, while a non-integer value adds
                        // no point for that question.
                        int pointTime = Integer.valueOf(question.getTime_nodes());
                        timeNodes.add(pointTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // With an empty video URL nothing is played.
            if (!TextUtils.isEmpty(mVideoUrl)) {
                setupVideo(mVideoUrl);
            }
        }
    }

    public final void setupVideo(String mVideoUrl) {
        GSYVideoType.setRenderType(2);
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        videoPlayer.setUp(mVideoUrl, true, "");
        // Touch gestures on the player are turned off.
        videoPlayer.setIsTouchWiget(false);
        // Completion starts the upload and the hand-off to module three; back closes this screen.
        videoPlayer.setOnCallBackListerner(new VideoPlayer.OnCallBackListener() {
            @Override
            public void onComplete() {
                uploadRecordings();
            }

            @Override
            public void onBack() {
                finish();
            }
        });
        videoPlayer.setOnSharedListerner(new VideoPlayer.OnShareListener() {
            @Override
            public void onShare() {
                shareCourse();
            }
        });
        videoPlayer.setOnPauseListerner(new VideoPlayer.OnPauseListener() {
            @Override
            public void onPause() {
                // If the player pauses while a recording runs, it is resumed at once, so the video
                // keeps playing during the answer.
                if(recording) {
                    videoPlayer.onVideoResume(false);
                }
            }
        });
        // Each point reached is used as an index into questions.
        videoPlayer.setPoints(timeNodes, true, new VideoPlayer.OnPointListener() {
            @Override
            public void onPoint(int point) {
                checkQuestion(point);
            }
        });

        videoPlayer.startPlayLogic();
    }

    public final void checkQuestion(int point) {
        // Points beyond the question list hide the result view and record nothing.
        if(null == questions || point >= questions.size()) {
            resultView.setVisibility(View.GONE);
            return;
        }
        recordAnswer(point);
    }

    /**
     * result is the state code that recordAnswer's callback chooses (100, 101 or 102), and score
     * is the number shown; the view hides itself when its display finishes.
     */
    public final void showResult(int result, int score) {
        resultView.setVisibility(View.VISIBLE);
        resultView.setOnFinishedListener(new QuestionResultView.OnFinishedListener() {
            @Override
            public void onFinished() {
                resultView.setVisibility(View.GONE);
            }
        });
        resultView.showNumberAndState(result,score);
    }

    public final void playTipAnimation() {
        tipImage.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.anim_module_start_one);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the tip and setting animationDone before the check lets the video start
                // if the data is already there.
                tipImage.setVisibility(View.GONE);
                animationDone = true;
                startVideoIfReady();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tipImage.startAnimation(a);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != videoPlayer) {
            videoPlayer.release();
        }

        // The recognizer is destroyed only if it was ever created.
        if (null != speechRecognizer) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // The shared player pauses and resumes together with the screen.
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
    }

    /**
     * The player is released, the result is submitted without waiting for the response, and module
     * three opens at once. videoId is the value returned by the upload, or an empty string when
     * nothing was uploaded.
     */
    public void jumpToNextModule(String videoId) {
        videoPlayer.release();
        getApiClient().submitAnswers(LoginManager.instance.getUserId(),
                courseId, moduleId, "3", fastVideo + "",
                answerCount + "", videoId, new ResultCallback<CommonStringBean>() {
                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onSuccess(CommonStringBean result) {

                    }
                });
        Intent module = new Intent(this, CourseModuleThreeActivity.class);
        module.putExtra("module", "3");
        module.putExtra("courseId", courseId);
        startActivity(module);
        finish();
    }

    public final void recordAnswer(final int point) {
        // Out-of-range points and null question entries are ignored.
        if(null == questions || point >= questions.size() || null == questions.get(point)) {
            return;
        }
        final SchoolModuleTwoDataBean.QuestionBean item = questions.get(point);
        // seconds is the recording length from the question's time field; an empty or non-numeric
        // value leaves it 0.
        int seconds = 0;
        if (!TextUtils.isEmpty(item.getTime())) {
            try {
                seconds = Integer.valueOf(item.getTime());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Each question records to its own file named by its index; for example, point 2 writes
        // 2.wav under cacheDir + courseId/moduleId/, the directory uploadRecordings later reads.
        getSpeechRecognizer().setAudioPath(SpeechRecognizeUtil.cacheDir + courseId + "/" + moduleId + "/", point+".wav");
        getSpeechRecognizer().setCallback(new SpeechRecognizeUtil.RecognizeCallback() {
            @Override
            public void onInitError(String error) {

            }

            @Override
            public void onBeginOfSpeech2() {

            }

            @Override
            public void onEndOfSpeech2() {

            }

            @Override
            public void onResult2(String chunk) {

            }

            @Override
            public void onFinalResult(String result) {
                videoView.setVisibility(View.GONE);
                recording = false;
                if (!TextUtils.isEmpty(result)) {
                    //说话
                    LogUtil.log("SpeechRecognize---onGetRecognizerResultEnd----result:" + result);
                    answerCount++;
                    // An answer is correct when the question has no expected answer or the
                    // recognized text contains it. For example, expected "apple" and result "an
                    // apple" give state 100, with the question's gold parsed as the score. Other
                    // text gives state 101 with score 2, and empty text gives 102 with score 1.
                    if (TextUtils.isEmpty(item.getAnswer()) || result.contains(item.getAnswer())) {
                        showResult(100, Integer.parseInt(item.getGold()));
                    } else {
                        showResult(101, 2);
                    }
                } else {
                    //不说话
                    showResult(102, 1);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {

            }

            @Override
            public void onError2(String error) {

            }
        });
        // A question with no time limit gets the callback installed but never starts recording.
        if (seconds == 0) {
            return;
        }
        final int limitSeconds = seconds;
        // Recording starts only after both permissions are granted; on denial a toast shows and no
        // recording happens for this question.
        PermissionManager.requestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , new PermissionManager.PermissionsListener() {
                    @Override
                    public void onPermissionGranted() {
                        videoView.setVisibility(View.VISIBLE);
                        getSpeechRecognizer().start();
                        recording = true;
                        // The recording is cut off after the question's limit, for example a time
                        // of "5" gives a 5000 ms delay, and the camera view is hidden again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recording = false;
                                getSpeechRecognizer().stop();
                                videoView.setVisibility(View.GONE);
                            }
                        }, limitSeconds * 1000);
                    }

                    @Override
                    public void onPermissionDenied(List<PermissionManager.NoPermission> noList) {
                        super.onPermissionDenied(noList);
                        showToast(getResources().getString(R.string.need_record_permission));
                    }
                });
    }

    public void uploadRecordings() {
        // The files are listed before the merged file exists, so the merge takes only the
        // per-question recordings.
        List<File> cachedFiles = FileUtils.listFilesWithSuffix(SpeechRecognizeUtil.cacheDir + courseId + "/" + moduleId + "/", "wav");
        if(null != cachedFiles && !cachedFiles.isEmpty()) {
            String dirPath = SpeechRecognizeUtil.cacheDir + courseId + "/" + moduleId + "/";
            // The merged file goes into the same directory and is named by the current time in
            // milliseconds.
            final File cacheFile = new File(dirPath + System.currentTimeMillis() + ".wav");
            FileUtils.mergeAudioFiles(cachedFiles, cacheFile, new FileUtils.MergeCallback() {
                @Override
                public void onComplete() {
                    List<File> audioFiles = new ArrayList<>();
                    audioFiles.add(cacheFile);
                    // Upload success and failure both delete the directory and move on; only
                    // success passes the returned data as the video id.
                    getApiClient().uploadWorks("videoList", audioFiles, new ResultCallback<CommonStringBean>() {
                        @Override
                        public void onError(String error) {
                            FileUtils.deleteDirectoryInBackground(dirPath);
                            jumpToNextModule("");
                        }

                        @Override
                        public void onSuccess(CommonStringBean dataBean) {
                            FileUtils.deleteDirectoryInBackground(dirPath);
                            jumpToNextModule(dataBean.getData());
                        }
                    });
                }
            });
        } else {
            // With no recordings, the module result is submitted with an empty video id.
            jumpToNextModule("");
        }
    }
}
