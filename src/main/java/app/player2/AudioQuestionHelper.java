/*
 * Runs one spoken-answer question: it may play a prompt audio, then asks for recording permission,
 * listens with the speech recognizer for a number of seconds taken from the question, and reports
 * 0, 1 or 2 to the ResultListener. start stores every collaborator in fields and calls
 * startQuestion, which decides whether audio plays first. Each path goes through
 * PermissionManager, and a permission grant or the end of playback leads to showAnswerPanel.
 * showAnswerPanel installs the recognizer callback through listenAnswer before starting
 * recognition, and a delayed task stops it when the countdown ends. The context and countdown
 * fields are static, so all instances share them and they hold the values of the latest call.
 */
package app.player2;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.speech.SpeechRecognizeUtil;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.view.MyVideoView;
import com.ysbing.ypermission.PermissionManager;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AudioQuestionHelper {

  /**
   * Seconds of listening, parsed from the question's time in showAnswerPanel. It is static, so the
   * latest parse overwrites it for every instance.
   */
  private static  int countdown = 0;

    // 回调状态
    private int answerState = 2; // 0正确 1错误 2超时
    private ImageView imageView;
    private QuestionController.ResultListener callback;
    private SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question;
    private MyVideoView videoView;
    /**
     * Static so that the static getContext can supply the toasts in the permission listeners. Each
     * start call replaces it.
     */
    private static Context context;
    private String audioUrl;
    private SpeechRecognizeUtil speechRecognizer;

    /**
     * The arguments are stored before startQuestion runs because the permission and playback
     * listeners read these fields later rather than the arguments. Calling start again on the same
     * instance replaces them, so a listener still pending from an earlier call reads the newer
     * recognizer, views and callback.
     */
    public void start(Context context,
                      String audioUrl,
                      SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question,
                      ImageView imageView,
                      MyVideoView videoView,
                      SpeechRecognizeUtil speechRecognizer,
                      QuestionController.ResultListener callback) {
        AudioQuestionHelper.context = context;
        this.audioUrl = audioUrl;
        this.question = question;
        this.imageView = imageView;
        this.videoView = videoView;
        this.speechRecognizer = speechRecognizer;
        this.callback = callback;
        startQuestion();

    }


    /**
     * A non-empty audioUrl takes precedence over question.getAudio(). A null question ends here
     * and the callback is not called.
     */
    private void startQuestion() {
        if (question == null)
            return;

        // 1. 没有题目音频 → 直接进入回答
        if (TextUtils.isEmpty(audioUrl)) {
            if (TextUtils.isEmpty(question.getAudio())) {
                requestRecordAndAsk(question);
            } else {
                // 2. 有题目音频 → 先播放，再回答
                requestRecordAndAnswer(question.getAudio(), question);
            }
        } else {
            requestRecordAndAnswer(audioUrl, question);
        }
    }

    /**
     * Playback starts only from onPermissionGranted. onPermissionDenied shows the
     * no-recording-permission toast and reports nothing to the callback.
     */
    private void requestRecordAndAnswer(String audio, SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean bean) {

        // Both permissions are requested together, and only the grant callback continues the flow
        // into playback.
        String[] permissionArrays = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionManager.requestPermission(context, permissionArrays, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionGranted() {
                playAudioThenAsk(audio, bean);
            }

            @Override
            public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                super.onPermissionDenied(list);
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.There_are_no_recording_permissions), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This path serves questions with no audio at all. After the grant it goes straight to
     * showAnswerPanel, which asks for the same permissions again before listening. A denial only
     * shows the toast, so the callback is never told.
     */
    private void requestRecordAndAsk(SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean bean) {
        String[] permissionArrays = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionManager.requestPermission(context, permissionArrays, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionGranted() {
                showAnswerPanel(bean);
            }

            @Override
            public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                super.onPermissionDenied(list);
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.There_are_no_recording_permissions), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 播放音频 → 播放完成 → 显示回答区
     */
    private void playAudioThenAsk(String audio, SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean bean) {
        // The completion listener is registered after playback starts. showAnswerPanel runs only
        // when the player reports completion, so if playback never completes, listening never
        // begins.
        PlayerUtils.playUrl(audio);
        PlayerUtils.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mediaPlayer) {
                showAnswerPanel(bean);
            }
        });
    }

    private void showAnswerPanel(SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean bean) {
        if (bean != null) {
            try {
                // getTime is parsed as whole seconds. A null or non-numeric value throws
                // NumberFormatException, which the catch below swallows, so there is neither
                // listening nor a callback. For example, "5" gives a countdown of 5 and a stop
                // after 5000 ms.
                countdown = Integer.parseInt(bean.getTime());
                String[] permissionArrays = new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                PermissionManager.requestPermission(context, permissionArrays, new PermissionManager.PermissionsListener() {
                    @Override
                    public void onPermissionGranted() {
                        // A time of zero or less skips listening and reports 2 at once, the same
                        // code listenAnswer uses for an empty recognition result.
                        if (countdown > 0) {
                            if (speechRecognizer != null) {
                                // The recognizer callback is installed before start so that every
                                // result from this round reaches it.
                                listenAnswer(bean.getAnswer());
                                speechRecognizer.start();
                            }
                            videoView.setVisibility(View.VISIBLE);
                            // The delay is computed now from countdown, so later writes to the
                            // static field don't change this task. imageView only provides the
                            // UI-thread queue, because the task never touches it.
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (speechRecognizer != null) {
                                        // Stopping ends listening at the deadline. The verdict is
                                        // delivered through onFinalResult, not here.
                                        speechRecognizer.stop();
                                    }
                                    videoView.setVisibility(View.GONE);
                                }
                            }, countdown * 1000);
                        } else {
                            if (callback != null) {
                                callback.onResult(2);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                        super.onPermissionDenied(list);
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.There_are_no_recording_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听回答结果（语音识别）
     */
    public void listenAnswer(String answer) {
        speechRecognizer.setCallback(new SpeechRecognizeUtil.RecognizeCallback() {
            @Override
            public void onBeginOfSpeech2() {
            }

            @Override
            public void onResult2(String result) {
            }

            @Override
            public void onFinalResult(String result) {
                // 根据识别的文字进行判断答案是否正确
                if (!TextUtils.isEmpty(result)) {
                    if (TextUtils.isEmpty(answer) || result.contains(answer)) {           // 回答正确
                        answerState = 0;
                    } else {                     // 回答错误
                        answerState = 1;
                    }
                } else {
                    answerState = 2;             // 回答超时
                }
                if (callback != null) {
                    callback.onResult(answerState);
                }
            }

            @Override
            public void onError2(String error) {

            }

            @Override
            public void onInitError(String code) {

            }

            @Override
            public void onVolumeChanged(int volume) {
                if (videoView != null) {
                    // The level is halved with integer division and capped at 10, so volume 7
                    // gives 3 and volume 30 gives 10.
                    int speechVolume = Math.min(volume / 2, 10);
                    videoView.setCount(speechVolume);
                }
            }

            @Override
            public void onEndOfSpeech2() {

            }
        });
    }
}
