package com.example.mywhaleai.school.dialog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.speech.SpeechRecognizeUtil;

import com.bumptech.glide.Glide;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.example.mywhaleai.view.MyVideoView;
import com.example.mywhaleai.view.dialog.BaseDialogFrament;
import com.ysbing.ypermission.PermissionManager;

import java.io.IOException;
import java.util.List;

/**
 * Full-screen question dialog. It shows an image and plays an optional intro clip followed by the
 * question audio. It then listens for speech during a countdown and reports whether any non-empty
 * partial result arrived.
 */
public class QuestionDialogFourType extends BaseDialogFrament {
    public int gold;
    public DismissCallback dismissCallback;
    /**
     * Static, so it is shared by every instance. It is used for image loading, audio sources,
     * permission requests and toasts, so it must be non-null before the view is created.
     */
    public static Context appContext;
    public QuestionResultView resultView;
    public RelativeLayout resultContainer;
    public SpeechRecognizeUtil speechRecognizer;
    public String audioPath;
    public ImageView imageView;
    public SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question;
    public MediaPlayer mediaPlayer;
    /**
     * Becomes true on the first non-empty partial result and is never reset in this class, so it
     * stays true for the rest of this instance's life.
     */
    public boolean hasRecorded;
    /**
     * Static and overwritten by every startCountdown call, so all instances share the latest
     * value.
     */
    public static int countdownSeconds;
    public MyVideoView videoView;
    /**
     * Limits the intro clip to one play per instance, even if showQuestion runs again.
     */
    public boolean isFirstPlay = true;
    public String introAudioUrl;
    /** The end of the listening time, waiting on imageView; releaseResources cancels it. */
    public Runnable countdownEnd;

    public QuestionDialogFourType() {
        // The handler is created but never kept or used
        new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // requestFeature must come before super.onActivityCreated, which sets the dialog's
        // content; after that the window throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // -1 is MATCH_PARENT for both width and height, so the dialog fills the screen.
        getDialog().getWindow().setLayout(-1, -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_question_type1_layout, container, false);
        initViews(inflate);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN is handled, so teardown and the callback run once per press.
                // The dialog is not dismissed here; closing is left to dismissCallback.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Teardown runs before the callback, so the player and recognizer are released
                    // even when no callback is set.
                    releaseResources();
                    if (dismissCallback != null) {
                        dismissCallback.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        return inflate;
    }

    public final void initViews(View inflate) {
        imageView = inflate.findViewById(R.id.iv_image);
        videoView = inflate.findViewById(R.id.videoV_video);
        resultContainer = inflate.findViewById(R.id.rl_container);
        View closeButton = inflate.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseResources();
                if (dismissCallback != null) {
                    dismissCallback.dismiss();
                }
            }
        });
        speechRecognizer = new SpeechRecognizeUtil(getContext());
        speechRecognizer.setCallback(new SpeechRecognizeUtil.RecognizeCallback() {

            @Override
            public void onInitError(String error2) {
            }

            @Override
            public void onBeginOfSpeech2() {
            }

            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void onEndOfSpeech2() {
            }

            @Override
            public void onResult2(String result) {
                // Only partial results count, and one non-empty string marks the question as
                // answered. Final results and errors are ignored.
                if (!TextUtils.isEmpty(result)) {
                    hasRecorded = true;
                }
            }

            @Override
            public void onError2(String error) {
            }

            @Override
            public void onFinalResult(String result) {
            }
        });
        // One player serves both the intro and the question audio; each play resets it first.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        showQuestion();
    }

    /**
     * Does nothing while question is null. For the image, img is preferred and img1 is the
     * fallback; with neither, the view is left untouched. For audio, audioPath takes priority over
     * question audio; with neither, recording starts directly.
     */
    public final void showQuestion() {
        if (question != null) {
            if (!TextUtils.isEmpty(question.getImg())) {
                Glide.with(appContext).load(question.getImg()).into(imageView);
            } else if (!TextUtils.isEmpty(question.getImg1())) {
                Glide.with(appContext).load(question.getImg1()).into(imageView);
            }
            if (!TextUtils.isEmpty(introAudioUrl) && isFirstPlay) {  // 第一次播放介绍语音
                playIntroAudio();
                isFirstPlay = false;
            } else if (TextUtils.isEmpty(audioPath)) {
                if (TextUtils.isEmpty(question.getAudio())) {
                    requestPermissionsAndStartTimer(question);
                } else {
                    requestPermissionsAndPlay(question.getAudio(), question);
                }
            } else {
                requestPermissionsAndPlay(audioPath, question);
            }
        }
    }

    /**
     * The completion handler repeats showQuestion's audioPath/question-audio choice, so the two
     * places must change together.
     */
    public final void playIntroAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to the Idle state, which setDataSource requires whatever
            // state the previous playback left.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(appContext, Uri.parse(introAudioUrl));
                // prepareAsync returns at once; playback starts only in the prepared listener.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (TextUtils.isEmpty(audioPath)) {
                            if (TextUtils.isEmpty(question.getAudio())) {
                                requestPermissionsAndStartTimer(question);
                            } else {
                                requestPermissionsAndPlay(question.getAudio(), question);
                            }
                        } else {
                            requestPermissionsAndPlay(audioPath, question);
                        }
                    }
                });
            } catch (IOException e) {
                // After an IOException nothing follows, so no countdown starts and the dialog
                // waits for back or close.
                e.printStackTrace();
            }
        }
    }

    /**
     * Recording and storage permissions are both required even just to play. When denied, only a
     * toast is shown and the flow stops here.
     */
    public final void requestPermissionsAndPlay(String audio, SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean bean) {
        PermissionManager.requestPermission(appContext, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionGranted() {
                playAudio(audio, bean);
            }

            @Override
            public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                super.onPermissionDenied(list);
                Toast.makeText(appContext, appContext.getResources().getString(R.string.tip_permission_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void requestPermissionsAndStartTimer(SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question) {
        PermissionManager.requestPermission(appContext, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionGranted() {
                startCountdown(question);
            }

            @Override
            public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                super.onPermissionDenied(list);
                Toast.makeText(appContext, appContext.getResources().getString(R.string.tip_permission_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The countdown starts only after the audio finishes. If the source fails, the countdown never
     * starts.
     */
    public final void playAudio(String audio, SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean bean) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(appContext, Uri.parse(audio));
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        startCountdown(bean);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public final void startCountdown(SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean bean) {
        // getTime() must hold a decimal integer; null or non-numeric text makes parseInt throw
        // NumberFormatException.
        countdownSeconds = Integer.parseInt(bean.getTime());
        // 请求权限并执行操作
        PermissionManager.requestPermission(appContext, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionGranted() {
                if (speechRecognizer != null) {
                    speechRecognizer.start();
                }
                // With zero or fewer seconds the video stays hidden and the delayed task runs
                // almost at once, stopping recognition immediately.
                if (countdownSeconds > 0) {
                    videoView.setVisibility(View.VISIBLE);
                }
                // The delay is in milliseconds, so 15 seconds gives 15000 ms.
                imageView.postDelayed(countdownEnd = new Runnable() {
                    @Override
                    public void run() {
                        speechRecognizer.stop();
                        videoView.setVisibility(View.GONE);
                        // If something was recorded and gold is above 0, the reward view is shown
                        // and onResult waits for onFinished. Every other case reports at once.
                        // onResult always receives hasRecorded.
                        if (hasRecorded) {
                            if (gold > 0) {
                                // Created once and added to the container once, then reused on
                                // later rounds.
                                if (resultView == null) {
                                    resultView = new QuestionResultView(appContext);
                                    resultContainer.addView(resultView);
                                }
                                if (resultView.getVisibility() == View.GONE) {
                                    resultView.setVisibility(View.VISIBLE);
                                }
                                resultView.setOnOtherManageListener(new QuestionResultView.OnOtherManageListener() {

                                    @Override
                                    public void onFinished() {
                                        resultView.setVisibility(View.GONE);
                                        if (dismissCallback != null) {
                                            dismissCallback.onResult(hasRecorded);
                                        }
                                    }
                                });
                                resultView.showNumber(gold);
                            } else {
                                if (dismissCallback != null) {
                                    dismissCallback.onResult(hasRecorded);
                                }
                            }

                        } else {
                            if (dismissCallback != null) {
                                dismissCallback.onResult(hasRecorded);
                            }
                        }
                    }
                }, countdownSeconds * 1000);

            }

            @Override
            public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                super.onPermissionDenied(list);
                Toast.makeText(appContext, appContext.getResources().getString(R.string.tip_permission_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Listeners are cleared before stop and release so no callback fires on a player being torn
     * down.
     */
    public final void releaseResources() {
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }
        // A closed dialog no longer ends its countdown or reports a result.
        if (countdownEnd != null) {
            imageView.removeCallbacks(countdownEnd);
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnCompletionListener(null);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Nulled even if release threw, so the null guards in both play methods skip any later
        // playback.
        mediaPlayer = null;
    }

    /**
     * A view destroyed without the close button or back key (the screen finishing, a rotation)
     * frees its player and recognizer too.
     */
    @Override
    public void onDestroyView() {
        releaseResources();
        super.onDestroyView();
    }

    /**
     * dismiss fires on back or close. onResult fires when the countdown ends, or after the reward
     * view finishes.
     */
    public interface DismissCallback {
        void dismiss();

        void onResult(boolean hasRecorded);
    }
}
