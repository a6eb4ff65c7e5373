/*
 * Runs module one of a course: a cover animation, then a lesson video that pauses at marked times
 * to ask questions. The course data request and the cover animation run together, and
 * checkReadyAndLoad sets up the video player once both have finished. Each question group's time
 * becomes a point on the video. Reaching a point pauses playback, replays the cover animation, and
 * walks the group's items through showItem. When the last item is done, the question overlay is
 * hidden and the video resumes. When the video completes, the score is submitted and the activity
 * hands over to CourseModuleTwoActivity with module "2".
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

import app.api.social.MedalShareApi;
import app.http.ResultCallback;
import app.player2.PlayerUtils;
import app.player2.QuestionController;
import app.school.SchoolRequest;
import app.speech.SpeechRecognizeUtil;
import app.util.FullScreenUtil;
import app.util.LoginManager;
import app.util.ToastUtil;
import app.util.WeChatShare;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.home.bean.ShareCommonBean;
import com.example.mywhaleai.library.player.VideoPlayer;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 课程第一模块 跟读视频，如果有问题出问题
 */
public class CourseModuleOneActivity extends BaseActivity {
    /**
     * Read from the launching intent's extras. Both are sent with the data, share and submit
     * requests and name the recording directory.
     */
    private String moduleId;
    private String courseId;

    private ImageView coverImage;//封面

    private RelativeLayout questionLayout;//问题布局
    private TextView titleView;

    private VideoPlayer videoPlayer;

    private SpeechRecognizeUtil audioRecorder;//录音

    private QuestionController questionPresenter;//题目控制
    private QuestionResultView resultView;

    /**
     * Kept whole so checkReadyAndLoad can read both the video path and the question groups.
     */
    private SchoolData schoolData;//当前课程的数据
    /**
     * Position i in this list is looked up when the video reaches point i.
     */
    private List<SchoolData.DataBeanX.QuestionBeanX> questionGroups;//问题分组数据
    /**
     * Set when a point is reached. itemIndex walks this list, and groupIndex walks the current
     * item's question list.
     */
    private List<SchoolData.DataBeanX.QuestionBeanX.DataBean> questionItems;//当前展示的问题

    /**
     * Indexes the current item's getQuestion() list for type 4 and 5 items. It is reset to 0
     * whenever the listener moves on to another item.
     */
    private int groupIndex = 0;//当前项中的第几个问题

    /**
     * Indexes questionItems. Reaching questionItems.size() makes showItem hide the overlay and
     * resume the video.
     */
    private int itemIndex = 0;//当前播放的是第几个问

    /**
     * Sent as fast_video on submit.
     */
    private final int fastVideo = 2;

    /**
     * Counts type 4/5 answers that finished with fewer than two errors; submitted in
     * navigateToTwo.
     */
    private int scoreCount = 0;//得分几个

    private SchoolRequest apiClient;
    private MedalShareApi shareApi;

    /**
     * Join flags for the data request and the cover animation; whichever finishes second starts
     * the video.
     */
    private boolean dataLoaded = false;
    private boolean animationDone = false;

    @Override
    public int getLayoutId() {
        return R.layout.page_course_module_one_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        FullScreenUtil.setFullScreen(getWindow());
        //禁止锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Missing extras leave the ids null without stopping the activity.
        immersiveMode = true;

        try{
            Intent i = getIntent();
            moduleId = i.getStringExtra("module");
            courseId = i.getStringExtra("courseId");
        }catch (Exception ignored){}

        videoPlayer = findViewById(R.id.video_player);
        coverImage = findViewById(R.id.image_view);

        // 初始化播放器
        PlayerUtils.initPlayer();

        //初始化问题布局
        questionLayout = findViewById(R.id.title_layout);
        titleView = findViewById(R.id.question_title);
        // Here the back button only closes the question overlay and resumes the video; it does not
        // leave the activity.
        questionLayout.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideQuestionResult();
            }
        });

        // Both the data request and the cover animation start below and finish independently.
        resultView = findViewById(R.id.result_view);

        // 获取课程数据
        loadSchoolData();
        // 播放封面动画
        showCoverAnimation();
    }

    @Override
    public void onDestroy() {
        // The player is released before hideQuestionResult runs, which also stops question audio.
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        hideQuestionResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // The video is paused on every pause.
        GSYVideoManager.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // While a question is on screen, the video is left paused so it does not play behind the
        // overlay; hideQuestionResult resumes it later.
        if (questionLayout.getVisibility() == View.VISIBLE){
            return;
        }
        GSYVideoManager.onResume();

    }

    //隐藏问题答案布局
    private void hideQuestionResult(){
        // Hides the result and question views, stops question audio and restarts the lesson video
        // if it is paused.
        if (resultView != null){
            resultView.setVisibility(View.GONE);
        }
        questionLayout.setVisibility(View.GONE);
        PlayerUtils.stop();
        // onVideoResume is called only when nothing is playing.
        if (!videoPlayer.getGSYVideoManager().isPlaying()) {
            videoPlayer.onVideoResume(false);
        }
    }

    /**
     * Created lazily; always access it through this getter, as with getApiClient.
     */
    public MedalShareApi getShareApi() {
        if (shareApi == null) {
            shareApi = new MedalShareApi(this);
        }
        return shareApi;
    }

    public SchoolRequest getApiClient() {
        if (apiClient == null) {
            apiClient = new SchoolRequest(this);
        }
        return apiClient;
    }

    //分享有惊喜页面
    private void shareResult(){
        // Only the first share entry is used. A non-null result with an empty data list does
        // nothing beyond closing the dialog.
        showLoadingDialog();
        getShareApi().shareModule(courseId, moduleId, new ResultCallback<ShareCommonBean>() {
            @Override
            public void onError(String errorMsg) {
                ToastUtil.showLongToast(getResources().getString(R.string.get_shard_msg_error_tip));
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(ShareCommonBean result) {
                dismissLoadingDialog();
                if (result != null && result.getData().size() > 0) {
                    String url = result.getData().get(0).getUrl();
                    String title = result.getData().get(0).getTitle();
                    String message = result.getData().get(0).getMessage();
                    String images = result.getData().get(0).getImages();
                    String status = result.getData().get(0).getStatus();
                    // url, title, images and status must all be non-empty to share; message may be
                    // empty.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(images) && !TextUtils.isEmpty(status)) {
                        WeChatShare.shareImageAsync(status, url, title, message, images);
                    } else {
                        ToastUtil.showLongToast(getResources().getString(R.string.get_shard_msg_error_tip));
                    }
                }
            }
        });
    }

    private void loadSchoolData(){
        showLoadingDialog();
        // Failure paths only dismiss the dialog, so dataLoaded stays false and the video never
        // starts.
        getApiClient().requestSchoolData(moduleId,courseId, new ResultCallback<SchoolData>() {
            @Override
            public void onError(String errorMsg) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(SchoolData result) {
                dismissLoadingDialog();
                if(result == null){
                    ToastUtil.showShortToast("服务器开小差儿了");
                    return;
                }
                // Unlike module four, the error code here is numeric, and only 0 counts as
                // success.
                if (result.getError_code() != 0) {
                    ToastUtil.showShortToast("服务器开小差儿了");
                    return;
                }
                schoolData = result;
                dataLoaded = true;

                checkReadyAndLoad();
            }
        });
    }

    //数据加载完成且封面动画结束后，加载视频
    private void checkReadyAndLoad(){
        // An empty video path leaves the screen blank after the cover animation.
        if (dataLoaded && animationDone) {
            questionGroups = schoolData.getData().getQuestion();

            String path = schoolData.getData().getVideo();
            if (!TextUtils.isEmpty(path)) {
                setupVideoPlayer(path);
            }
        }
    }

    /**
     * 加载视频
     * @param path
     */
    private void setupVideoPlayer(String path){
        GSYVideoType.setRenderType(2);
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        // The player is configured before any points or listeners are attached, and playback
        // starts at the end of setup.
        videoPlayer.setUp(path, true, "");

        videoPlayer.setIsTouchWiget(false);//关闭拖动

        // 设置问题分组节点
        if (questionGroups != null) {
            // Each group's time string becomes a point. Times that are not integers are skipped
            // and get no point.
            List<Integer> points = new ArrayList<>();

            for (SchoolData.DataBeanX.QuestionBeanX bean : questionGroups) {
                try {
                    points.add(Integer.valueOf(bean.getTime()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The index reported for a point is used to look up the matching group in
            // questionGroups.
            videoPlayer.setPoints(points, true, new VideoPlayer.OnPointListener() {
                @Override
                public void onPoint(int index) {
                    startQuestionGroupFromItem(questionGroups.get(index));
                }
            });
        }

        videoPlayer.setOnCallBackListerner(new VideoPlayer.OnCallBackListener() {
            @Override
            public void onComplete() {
                // Reaching the end of the video always submits and moves on, whatever questions
                // were answered.
                navigateToTwo();// 跳往第二阶段
            }

            @Override
            public void onBack() {
                finish();
            }
        });

        videoPlayer.setOnSharedListerner(new VideoPlayer.OnShareListener() {
            @Override
            public void onShare() {
                shareResult();///分享有惊喜界面
            }
        });

        //auto play
        videoPlayer.startPlayLogic();
    }

    /**
     * 显示当前项的题目
     */
    private void showItem(){
        // A null or empty group shows nothing, and the video stays paused as startQuestionGroup
        // left it.
        if(questionItems == null || questionItems.size() <= 0){
            return;
        }

        // Past the last item, the else branch closes the overlay and resumes the video.
        if(itemIndex < questionItems.size() ){
            SchoolData.DataBeanX.QuestionBeanX.DataBean dataBean = questionItems.get(itemIndex);

            // One controller is reused for every item; each call replaces its listener.
            if (questionPresenter == null) {
                questionPresenter = new QuestionController();
            }

            questionLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dataBean.getName())){
                titleView.setText(dataBean.getName());
            }

            // The controller's video view is a separate view from the lesson player, looked up by
            // id on each item.
            questionPresenter.setVideoView(findViewById(R.id.video_view));

            // 视频播放跟读
            if (dataBean.getType() == 4 || dataBean.getType() == 5) {

                // Type 4 and 5 items are read-along items: each of their questions is recorded and
                // scored.
                questionPresenter.setIndex(groupIndex);

                // 设置语音识别
                audioRecorder = new SpeechRecognizeUtil(this);
                // The file is named by itemIndex, so with itemIndex 1 the recording is written as
                // "1.wav" under the course and module directory.
                audioRecorder.setAudioPath(SpeechRecognizeUtil.cacheDir + courseId + "/" + moduleId + "/", itemIndex + ".wav");

                questionPresenter.setSpeechRecognizer(audioRecorder);

                // 设置监听
                questionPresenter.setResultListener(new QuestionController.ResultListener() {
                    @Override
                    public void onResult(int errorCount) {
                        // 选对题计数
                        if (errorCount < 2){
                            // One error still scores a point, but two or more do not.
                            scoreCount ++;
                        }

                        // 下一题
                        groupIndex ++;
                        // For an item with 3 questions, groupIndex runs 0, 1, 2, and reaching 3
                        // moves on to the next item.
                        if(groupIndex < questionItems.get(itemIndex).getQuestion().size()){
                            showItem();
                        }else{
                            // 停止播放，一组视频结束，第N项继续视频播放
                            // Only after the point's last item; a further item keeps the video paused.
                            if (itemIndex + 1 >= questionItems.size()) {
                                // Runs only after the last item's last question, so that the video
                                // resumes. When a further item follows, the video stays paused.
                                hideQuestionResult();
                            }
                            // itemIndex is below size whenever an item is showing, so this branch
                            // runs. Past the last item, the incremented index makes showItem hide
                            // the overlay.
                            if(itemIndex < questionItems.size() ){
                                itemIndex ++;
                                groupIndex = 0;
                                showItem();
                            }else{
                                itemIndex = 0;
                                groupIndex = 0;
                                showItem();
                            }
                        }
                    }
                });
            }else{
                // Items of other types report a single completion and move straight to the next
                // item, with no scoring.
                questionPresenter.setCompleteListener(new QuestionController.CompleteListener() {
                    @Override
                    public void onComplete(boolean success) {
                        // After the last item, itemIndex becomes size, and the next showItem call
                        // hides the overlay and resumes the video.
                        if(itemIndex < questionItems.size() ){
                            itemIndex ++;
                            showItem();
                        }else{
                            hideQuestionResult();
                        }
                    }
                });
            }
            // The controller is given the overlay, the result view and this item's data bean, and
            // it reports back through the listener set above.
            questionPresenter.showQuestion(this, questionLayout, resultView, dataBean);
        }else{

            // Reached once every item in the group is done.
            hideQuestionResult();
        }
    }

    /**
     * 显示封面动画
     */
    private void showCoverAnimation() {
        // Shared cover image: it is also replayed in startQuestionGroup before each question
        // group.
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
                coverImage.setVisibility(View.GONE);

                // Marks the animation side of the join as ready; if the data is already loaded,
                // the video starts now.
                animationDone = true;
                checkReadyAndLoad();
            }
        });
        coverImage.startAnimation(animation);
    }

    /**
     * 显示一个问题分组的题
     * @param questionGroup
     */
    private void startQuestionGroup(List<SchoolData.DataBeanX.QuestionBeanX.DataBean> questionGroup){
        //停留当前画面
        questionItems = questionGroup;

        // Each group starts from its first item.
        itemIndex = 0;
        // The video is paused only if it is playing; it stays paused until hideQuestionResult
        // runs.
        if (videoPlayer.getGSYVideoManager().isPlaying()) {
            videoPlayer.onVideoPause();
        }

        //播放动画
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
                coverImage.setVisibility(View.GONE);
                // Questions appear only after the cover animation ends.
                showItem();
            }
        });
        coverImage.startAnimation(animation);
    }

    private void startQuestionGroupFromItem(SchoolData.DataBeanX.QuestionBeanX questionGroup) {
        // Unwraps a point's group into its item list.
        startQuestionGroup(questionGroup.getData());
    }

    //跳转到course module two
    public void navigateToTwo() {
        //上传数据
        getApiClient().submitAnswers(LoginManager.instance.getUserId(), courseId, moduleId,
                "3", fastVideo + "", scoreCount + "", "", new ResultCallback<CommonStringBean>() {
                    @Override
                    public void onError(String errorMsg) {
                    }

                    @Override
                    public void onSuccess(CommonStringBean bean) {
                    }
                });


        // The next activity gets module "2" and the same courseId. The submission above is not
        // awaited, and this activity finishes.
        Intent intent = new Intent(this, CourseModuleTwoActivity.class);
        intent.putExtra("module", "2");
        intent.putExtra("courseId", courseId);

        startActivity(intent);
        finish();
    }

}
