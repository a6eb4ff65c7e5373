/*
 * Shows a learner's results for one finished course, fetched from the server, and offers sharing
 * and re-recording. onCreate reads the course id and transition flag from the launching intent,
 * binds the views, optionally plays a cover animation and starts a bundled sound at low volume.
 * onResume then requests the result, and its callback stores it in resultData and fills the views.
 * The share button fetches share data for the course and hands the first entry to WeChatShare. The
 * modify button sends a request and, on any non-null reply, opens WorksShowListActivity for the
 * same course; the sound player is stopped and released in onDestroy.
 */
package com.example.mywhaleai.school.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.social.MedalShareApi;
import app.school.SchoolRequest;
import app.http.ResultCallback;
import app.util.ImageLoader;
import app.util.LogUtil;
import app.util.LoginManager;
import app.util.ToastUtil;
import app.util.WeChatShare;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.home.bean.ShareCommonBean;
import com.example.mywhaleai.home.bean.ShareCommonDataBean;
import com.example.mywhaleai.school.bean.ModifyAudioBean;
import com.example.mywhaleai.school.bean.SchoolLearnResultBean;
import com.example.mywhaleai.school.bean.SchoolLearnResultData;
import com.example.mywhaleai.view.RatingBar;

import java.io.IOException;
import java.util.List;

/**
 * file: PageSchoolLearnResultActivity
 * <p>
 * 课程完成
 */
public class PageSchoolLearnResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Course id from the launching intent's "courseId" extra, null if the extra is absent; it is
     * sent with every result, share and modify request.
     */
    public String courseId;

    public TextView vocabularyText;
    public TextView openMouthThisText;
    public TextView openMouthText;
    public TextView courseNumText;
    public TextView summaryText;
    public TextView nameText;
    public ImageView headPortraitView;
    public ImageView qrCodeView;
    /**
     * Last result received in loadResult; it is set only on a successful response and read by
     * fillResultViews.
     */
    public SchoolLearnResultData resultData;
    public ImageView transitionImage;
    /**
     * Set from the "isShowTransition" extra, false when absent; it decides whether
     * playTransitionAnimation runs in onCreate.
     */
    public boolean showTransition;

    public MedalShareApi shareHelper;
    public SchoolRequest requestService;
    public MediaPlayer mediaPlayer;
    public RatingBar ratingBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_page_school_learn_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveMode = true;
        Intent sourceIntent = getIntent();
        courseId = sourceIntent.getStringExtra("courseId");
        showTransition = sourceIntent.getBooleanExtra("isShowTransition", false);
        findViewById(R.id.close).setOnClickListener(this);
        vocabularyText = findViewById(R.id.vocabulary);
        openMouthThisText = findViewById(R.id.open_mouth_this);
        openMouthText = findViewById(R.id.open_mouth);
        courseNumText = findViewById(R.id.course_num);
        summaryText = findViewById(R.id.summary);
        nameText = findViewById(R.id.name);
        headPortraitView = findViewById(R.id.head_portrait);
        qrCodeView = findViewById(R.id.qrcide);
        transitionImage = findViewById(R.id.imageView);
        ratingBar=findViewById(R.id.ratingars);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.modify).setOnClickListener(this);
        if (showTransition) {
            playTransitionAnimation();
        }
        // Plays the bundled end_pagr sound once, on the music stream, when the page opens.
        mediaPlayer=new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try{
            Uri uri=Uri.parse("android.resource://com.example.mywhaleai/"+R.raw.end_pagr);
            mediaPlayer.setDataSource(this,uri);
            // prepare() is synchronous, so playback can start straight after it; an IOException
            // from loading the resource is only printed, and the page still opens without sound.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Volume drops to 0.1 on both channels once playback has started.
            mediaPlayer.setVolume(0.1f,0.1f);

        }catch (IOException e){
            e.printStackTrace();
        }


    }
    @Override
    public void onDestroy() {
        // Stops and releases the player before the activity goes away; if stop throws
        // IllegalStateException, release is not reached and the field is only cleared.
        if(null!=mediaPlayer){

            try{
                mediaPlayer.stop();
                mediaPlayer.release();
            }catch (IllegalStateException e){
                mediaPlayer=null;

            }
        }
    super.onDestroy();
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
        // The result is requested on every resume, not only on creation, so coming back to this
        // page from another activity reloads and redraws it.
        loadResult();
    }

    /**
     * Creates the share API on first use and returns the same instance afterwards, so the field
     * stays null until the share button is first pressed.
     */
    public MedalShareApi getShareHelper() {
        if (shareHelper == null) {
            shareHelper = new MedalShareApi(this);
        }
        return shareHelper;
    }

    /**
     * Lazily creates one SchoolRequest bound to this activity and reuses it on later calls.
     */
    public SchoolRequest getRequestService() {
        if (requestService == null) {
            requestService = new SchoolRequest(this);
        }
        return requestService;
    }

    /**
     * Shows the loading dialog, requests the result for courseId and the logged-in user id, and
     * dismisses the dialog in either callback. Only a response whose isSuccess is true updates
     * resultData and the views. Otherwise a short toast is shown and the earlier values stay on
     * screen, while errors are only logged.
     */
    public final void loadResult() {
        showLoadingDialog();
        getRequestService().requestLearnResult(courseId, LoginManager.instance.getUserId(), new ResultCallback<SchoolLearnResultBean>() {
            @Override
            public void onSuccess(SchoolLearnResultBean response) {
                dismissLoadingDialog();
                if (response.isSuccess()) {
                    resultData = response.getData();
                    fillResultViews();
                } else {
                    ToastUtil.showShortToast("服务器开小差儿了");
                }
            }

            @Override
            public void onError(String message) {
                dismissLoadingDialog();
                LogUtil.log("onFailure");
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.share:
                // Asks the server for share content for this course. Only the first item of a
                // successful, non-empty list is passed to WeChatShare; failures or empty data do
                // nothing.
                getShareHelper().shareCourse(courseId, new ResultCallback<ShareCommonBean>() {
                    @Override
                    public void onSuccess(ShareCommonBean shareCommonBean) {
                        if (shareCommonBean != null && shareCommonBean.isSuccess()) {
                            List<ShareCommonDataBean> dataBeans = shareCommonBean.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                ShareCommonDataBean dataBean = dataBeans.get(0);
                                WeChatShare.shareImageAsync(dataBean.getStatus(), dataBean.getUrl(), dataBean.getTitle(), dataBean.getMessage(), dataBean.getImages());
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
                break;
            case R.id.modify:
                //重新录制
                showLoadingDialog();
                // The arguments are user id then course id, the reverse of the order passed to
                // requestLearnResult.
                getRequestService().requestModifyAudio(LoginManager.instance.getUserId(), courseId, new ResultCallback<ModifyAudioBean>() {
                    @Override
                    public void onSuccess(ModifyAudioBean modifyAudioBean) {
                        dismissLoadingDialog();
                        // Any non-null reply opens the works list; the course id is read again
                        // from the intent extra, which holds the same value stored in courseId.
                        if (modifyAudioBean != null) {
                            //进入作品展示页
                            openWorksList(PageSchoolLearnResultActivity.this.getIntent().getStringExtra("courseId"));
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissLoadingDialog();
                        LogUtil.log("onFailure");
                    }
                });

                break;
        }
    }

    /**
     * Returns without navigating when the id is null or empty, so no works page opens without a
     * course.
     */
    public final void openWorksList(String courseId) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        Intent intent = new Intent(this, WorksShowListActivity.class);
        intent.putExtra("courseId", courseId);
        startActivity(intent);
    }

    /**
     * Copies each result field into its view and dereferences resultData directly, so it must run
     * only after resultData is set. The head portrait is loaded with rounding 20 and
     * bg_head_default as its default drawable; the QR code image is loaded with no default.
     */
    public final void fillResultViews() {
        vocabularyText.setText(resultData.getVocabulary());
        openMouthThisText.setText(resultData.getOpen_mouth_this());
        openMouthText.setText(resultData.getOpen_mouth());
        courseNumText.setText(resultData.getCourse_num());
        summaryText.setText(resultData.getSummary());
        nameText.setText(resultData.getName());
        ImageLoader.loadRoundedImage(headPortraitView, R.drawable.bg_head_default, resultData.getHead_portrait(), 20);
        ImageLoader.loadImage(this, resultData.getQrcide(), qrCodeView);
    }

    /**
     * Shows the cover image, runs anim_picture_cover on it and sets it to GONE when the animation
     * ends, so it no longer takes up layout space.
     */
    public final void playTransitionAnimation() {
        transitionImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_picture_cover);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                transitionImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        transitionImage.startAnimation(animation);

    }
}
