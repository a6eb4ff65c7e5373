/*
 * Shows one question's picture, plays its prompt audio, then records the spoken answer for a set
 * number of seconds and reports a result code to a QuestionController.ResultListener. bind stores
 * the views, recognizer and listener and calls showQuestion, which picks an audio source. Every
 * path passes a permission request for recording and storage, and playback leads to runCountdown
 * when it completes. runCountdown starts the recognizer with a callback from recognizeSpeech and
 * schedules its stop, and the final recognized text becomes code 0, 1 or 2 for the listener. The
 * context and the countdown length are static, so all instances share them.
 */
package app.player2;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.speech.SpeechRecognizeUtil;
import app.util.ImageLoader;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.view.MyVideoView;
import com.ysbing.ypermission.PermissionManager;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 展示题目图片、播放题目音频，并对回答进行录音识别
 */
public class DetailPanelHelper {
    /**
     * Static, so each bind call replaces the context seen by every instance; the permission
     * requests, image loading and toasts all use it.
     */
    public static Context appContext;
    public SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question;
    public String audioPath;
    /**
     * Last outcome code: 0 matched, 1 did not match, 2 nothing recognized; it starts at 2.
     */
    public int result = 2;

    // 用于处理异步的callback
    public QuestionController.ResultListener listener;
    public ImageView imageView;
    public MyVideoView videoView;

    public SpeechRecognizeUtil recognizer;

    public void bind(Context context, String audioPath, SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question,
                     ImageView imageView,
                     MyVideoView videoView,
                     SpeechRecognizeUtil recognizer,
                     QuestionController.ResultListener listener) {
        // Must be set before showQuestion runs below, since its permission requests and image
        // loading read this static context.
        DetailPanelHelper.appContext = context;
        this.audioPath = audioPath;
        this.question = question;
        this.imageView = imageView;

        this.videoView = videoView;
        this.recognizer = recognizer;
        this.listener = listener;

        // 展示问题
        showQuestion();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Playback starts only once both permissions are granted; a denial shows a toast and nothing
     * more, so the listener gets no result.
     */
    public final void requestPlayAudio(final String audio, final SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question) {
        PermissionManager.requestPermission(appContext, getPermissionList(), new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionGranted() {
                // 播放音频，播放完毕后开始录音识别
                playAudioThen(audio, question);
            }

            @Override
            public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                super.onPermissionDenied(list);
                Toast.makeText(getAppContext(), getAppContext().getResources().getString(R.string.There_are_no_recording_permissions), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String[] getPermissionList() {
        return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Used when there is no audio to play: it goes straight to the timed recording after the same
     * permission check.
     */
    public final void requestStart(final SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question) {
        PermissionManager.requestPermission(appContext, getPermissionList(), new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionGranted() {
                runCountdown(question);
            }

            @Override
            public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                super.onPermissionDenied(list);
                Toast.makeText(getAppContext(), getAppContext().getResources().getString(R.string.There_are_no_recording_permissions), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 展示问题
     * 1. 展示图片；
     * 2. 播放声音；
     * 3. 开始问题的倒计时；
     */
    public final void showQuestion() {
        // A null question shows nothing and never calls the listener.
        if (question != null) {
            // 显示图片
            if (!TextUtils.isEmpty(question.getImg())) {
                // img takes priority over img1; when both are empty the image view is left as it
                // was.
                ImageLoader.loadImage(appContext, question.getImg(), imageView);
            } else if (!TextUtils.isEmpty(question.getImg1())) {
                ImageLoader.loadImage(appContext, question.getImg1(), imageView);
            }
            // 播放音频
            if (TextUtils.isEmpty(audioPath)) {
                // Audio source order is the audioPath given to bind, then the question's own
                // audio; with neither, the countdown starts without playback.
                if (TextUtils.isEmpty(question.getAudio())) {
                    requestStart(question);
                } else {
                    // 需要有播放完毕后的回调操作，进行下面的逻辑
                    requestPlayAudio(question.getAudio(), question);
                }
            } else {
                // 需要有播放完毕后的回调操作，进行下面的逻辑
                requestPlayAudio(audioPath, question);
            }
        }
    }

    public final void playAudioThen(String audio, final SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question) {
        PlayerUtils.playUrl(audio);
        // The countdown and recording begin only when playback ends, so recording follows the
        // prompt instead of overlapping it.
        PlayerUtils.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // 播放结束后，开始识别
                runCountdown(question);
            }
        });
    }

    /**
     * Static recording length in seconds, overwritten by each runCountdown call and shared by all
     * instances.
     */
    public static int countdownSeconds;

    public final void runCountdown( final SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question) {
        if (question != null) {
            try {
                // The question time is a string of seconds; a non-numeric value throws here, is
                // caught and printed below, and then nothing is recorded and the listener is not
                // called.
                countdownSeconds = Integer.parseInt(question.getTime());
                // Permissions are checked again here, so every path into recording, including the
                // playback completion callback, passes the check.
                PermissionManager.requestPermission(appContext, getPermissionList(), new PermissionManager.PermissionsListener() {
                    @Override
                    public void onPermissionGranted() {
                        // A time of zero or less skips recording and reports code 2 at once.
                        if (countdownSeconds > 0) {
                            // 开始监听录音
                            if (recognizer != null) {
                                // The callback is set before start so that this session's results
                                // go to the handler built for this question's answer.
                                recognizeSpeech(question.getAnswer());
                                recognizer.start();
                            }

                            // The video view stays visible for countdownSeconds: for example a
                            // time of "5" stops the recognizer and hides the view 5000 ms later,
                            // through a post on the image view.
                            videoView.setVisibility(View.VISIBLE);

                            // 开始定时，countdownSeconds后结束录音
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (recognizer != null) {
                                        recognizer.stop();
                                    }

                                    videoView.setVisibility(View.GONE);
                                }
                            }, countdownSeconds * 1000);
                        } else {
                            if (listener != null) {
                                // 回调给QuestionController
                                listener.onResult(2);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                        super.onPermissionDenied(list);
                        Toast.makeText(getAppContext(), getAppContext().getResources().getString(R.string.There_are_no_recording_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the recognizer callback for one expected answer; only the final result and volume
     * events do anything, the rest are empty.
     */
    public void recognizeSpeech(final String answer) {
        recognizer.setCallback(new SpeechRecognizeUtil.RecognizeCallback() {
            @Override
            public void onInitError(String errorMsg) {
            }

            @Override
            public void onFinalResult(String content) {
                if (!TextUtils.isEmpty(content)) {
                    // An empty expected answer counts any non-empty recognition as correct;
                    // otherwise the answer must appear as a substring, e.g. answer "cat" matches
                    // "a cat sat".
                    if (TextUtils.isEmpty(answer) || content.contains(answer)) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else {
                    // Empty recognized text means nothing was heard and gives code 2.
                    result = 2;
                }
                if (DetailPanelHelper.this.listener != null) {
                    // 回调给QuestionController
                    DetailPanelHelper.this.listener.onResult(result);
                }
            }

            @Override
            public void onResult2(String s) {

            }

            @Override
            public void onError2(String s) {

            }

            @Override
            public void onBeginOfSpeech2() {

            }

            @Override
            public void onEndOfSpeech2() {

            }

            @Override
            public void onVolumeChanged(int volume) {
                if (DetailPanelHelper.this.videoView != null) {
                    // Volume is halved and capped at 10, e.g. 7 gives 3 and 30 gives 10, then
                    // passed to the video view's setCount.
                    int count = Math.min(volume / 2, 10);
                    DetailPanelHelper.this.videoView.setCount(count);
                }
            }
        });
    }

}
