package com.example.mywhaleai.school.dialog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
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

import app.util.ImageLoader;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.example.mywhaleai.view.MyVideoView;
import com.example.mywhaleai.view.dialog.BaseDialogFrament;
import com.ysbing.ypermission.PermissionManager;

import java.io.IOException;
import java.util.List;

/**
 * A full-screen dialog for one question. It plays an optional video, then prompt audio, then
 * records the spoken answer for the question's time, and finally reports whether speech was heard.
 */
public class QuestionDialogFiveType extends BaseDialogFrament {

    public DialogCallback callback;

    public static Context appContext;

    public SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question;

    public String audioPath;

    public String imageUrl;

    public String videoUrl;

    public static MediaRecorder recorder;
    public MediaPlayer mediaPlayer;
    public QuestionResultView resultView;
    public ImageView imageView;
    public RelativeLayout resultContainer;
    public MyVideoView videoView;
    /**
     * Recording length in seconds. It is static and shared with the static recording task.
     */
    public static int recordSeconds = 0;

    /**
     * A positive value is shown in the result view after speech is detected.
     */
    public int scoreLevel;
    /** The end of the recording time, waiting on imageView; releaseMedia cancels it. */
    public Runnable recordEnd;

    public final void loadQuestionMedia() {
        if (question == null) return;

        // The video path runs only on the first pass. pendingImage then decides whether the
        // question image still has to replace imageUrl once the video ends.
        if (!TextUtils.isEmpty(videoUrl) && pendingImage) {
            playVideoFile();

            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.loadImage(appContext, imageUrl, imageView);
            } else {
                // With no imageUrl, the question image is shown now, so there is nothing left to
                // swap after the video.
                pendingImage = false;

                if (!TextUtils.isEmpty(question.getImg())) {
                    ImageLoader.loadImage(appContext, question.getImg(), imageView);
                } else if (!TextUtils.isEmpty(question.getImg1())) {
                    ImageLoader.loadImage(appContext, question.getImg1(), imageView);
                }
            }
        } else {
            if (!TextUtils.isEmpty(question.getImg())) {
                ImageLoader.loadImage(appContext, question.getImg(), imageView);
            } else if (!TextUtils.isEmpty(question.getImg1())) {
                ImageLoader.loadImage(appContext, question.getImg1(), imageView);
            }

            // Audio precedence is audioPath, then the question's own audio. With neither,
            // recording starts directly.
            if (TextUtils.isEmpty(audioPath)) {
                if (TextUtils.isEmpty(question.getAudio())) {
                    requestAnswerRecording(question);
                } else {
                    requestAudioPlayback(question.getAudio(), question);
                }
            } else {
                requestAudioPlayback(audioPath, question);
            }
        }
    }

    public final void initViews(View view) {
        imageView = view.findViewById(R.id.imageView);
        videoView = view.findViewById(R.id.videoView);
        resultContainer = view.findViewById(R.id.resultContainer);
        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Media is freed before dismissing so the recorder and player do not outlive the
                // dialog.
                releaseMedia();

                if (callback != null) {
                    callback.dismiss();
                }
            }
        });

        // The recorder is static, so it is shared by every instance, and a newly built dialog
        // replaces it. appContext must already be set, because loadQuestionMedia uses it.
        recorder = new MediaRecorder();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        loadQuestionMedia();
    }

    public final void requestAudioPlayback(final String path, final SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question) {
        PermissionManager.requestPermission(appContext,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionManager.PermissionsListener() {

                    @Override
                    public void onPermissionGranted() {
                        playAudioFile(path, question);
                    }

                    @Override
                    public void onPermissionDenied(List<PermissionManager.NoPermission> noPermission) {
                        super.onPermissionDenied(noPermission);
                        Toast.makeText(appContext, "需要录音和存储权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public final void requestAnswerRecording(final SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question) {
        PermissionManager.requestPermission(appContext,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionManager.PermissionsListener() {

                    @Override
                    public void onPermissionGranted() {
                        recordAnswer(question);
                    }

                    @Override
                    public void onPermissionDenied(List<PermissionManager.NoPermission> noPermission) {
                        super.onPermissionDenied(noPermission);
                        Toast.makeText(appContext, "需要录音和存储权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public final void playAudioFile(String url, final SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question) {
        if (mediaPlayer == null) return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        // Reset puts the player back into the idle state, where setDataSource is allowed whatever
        // it was doing before.
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(appContext, Uri.parse(url));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    // The spoken answer is recorded only after the prompt audio has finished.
                    recordAnswer(question);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean pendingImage = true;

    public final void playVideoFile() {
        if (mediaPlayer == null) return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(appContext, Uri.parse(videoUrl));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    // This swaps the image shown during the video for the question image, once
                    // only, before the audio or recording step.
                    if (!TextUtils.isEmpty(imageUrl) && pendingImage) {
                        if (!TextUtils.isEmpty(question.getImg())) {
                            ImageLoader.loadImage(appContext, question.getImg(), imageView);
                        } else if (!TextUtils.isEmpty(question.getImg1())) {
                            ImageLoader.loadImage(appContext, question.getImg1(), imageView);
                        }

                        pendingImage = false;
                    }

                    if (TextUtils.isEmpty(audioPath)) {
                        if (TextUtils.isEmpty(question.getAudio())) {
                            requestAnswerRecording(question);
                        } else {
                            requestAudioPlayback(question.getAudio(), question);
                        }
                    } else {
                        requestAudioPlayback(audioPath, question);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Records the answer into the app's "recorder" folder for at most recordSeconds
    public static Runnable startRecordingTask = new Runnable() {

        @Override
        public void run() {
            if (recorder != null) {
                // Reset returns the shared recorder to its initial state so it can be configured
                // again for each recording.
                recorder.reset();
                // MediaRecorder needs the source before the output format, the encoder after the
                // format, and the output file before prepare.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // The maximum duration is given in milliseconds.
                recorder.setMaxDuration(recordSeconds * 1000);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // A fixed file name means each recording overwrites the previous one.
                recorder.setOutputFile(appContext.getExternalFilesDir("recorder").getAbsolutePath() + "/5.mp3");

                try {
                    recorder.prepare();
                    recorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * This becomes true once any sample exceeds 50 dB.
     */
    public boolean speaking;

    // Samples the microphone level every 500 ms; a level above 50 dB counts as speaking
    public Handler amplitudeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1 && recorder != null) {
                final int amplitude = recorder.getMaxAmplitude();

                if (amplitude > 1) {
                    // Twenty times log10 of the peak amplitude gives decibels. For example, 1000
                    // gives 60 dB, which counts as speaking and shows bar 6. Readings of 0 and 1
                    // are skipped because log10 would give negative infinity or zero.
                    final int db = (int) (20 * Math.log10(amplitude));

                    if (db > 50) {
                        speaking = true;
                    }

                    // Integer division turns decibels into a 0–10 bar count, so 57 dB shows 5.
                    int value = db / 10;

                    if (value > 10) {
                        value = 10;
                    }

                    videoView.setCount(value);
                }

                // This reschedules itself only while the recorder exists. Nulling the recorder or
                // clearing this handler's messages ends the loop.
                amplitudeHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    };

    public final void recordAnswer(final SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean question) {
        // The question time is in seconds. Integer.parseInt throws NumberFormatException on a null
        // or non-numeric value.
        recordSeconds = Integer.parseInt(question.getTime());

        PermissionManager.requestPermission(appContext,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionManager.PermissionsListener() {

                    @Override
                    public void onPermissionGranted() {
                        startRecordingTask.run();

                        if (recordSeconds > 0) {
                            videoView.setVisibility(View.VISIBLE);
                        }

                        if (amplitudeHandler != null) {
                            amplitudeHandler.sendEmptyMessageDelayed(1, 500);
                        }

                        // Posting through a view runs the stop on the UI thread recordSeconds
                        // after recording began. With a time of 0 it runs almost at once.
                        imageView.postDelayed(recordEnd = new Runnable() {

                            @Override
                            public void run() {
                                if (recorder != null) {
                                    // MediaRecorder.stop throws a RuntimeException if recording
                                    // never started or captured no data. Every failure is caught
                                    // so that the UI reset and the callback below still run.
                                    try {
                                        // Listeners are cleared before stopping so that no error
                                        // or info callbacks fire during teardown.
                                        recorder.setOnErrorListener(null);
                                        recorder.setOnInfoListener(null);
                                        recorder.setPreviewDisplay(null);
                                        recorder.stop();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                videoView.setVisibility(View.GONE);

                                if (amplitudeHandler != null) {
                                    amplitudeHandler.removeCallbacksAndMessages(null);
                                }

                                // The score view appears only when speech was detected and
                                // scoreLevel is positive. In every other case the callback gets
                                // the result straight away.
                                if (speaking) {
                                    if (scoreLevel > 0) {
                                        // The result view is created once and reused on later
                                        // recordings.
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

                                                if (callback != null) {
                                                    // This reports whether speech was detected during
                                                    // the recording.
                                                    callback.onFinished(speaking);
                                                }
                                            }
                                        });

                                        resultView.showNumber(scoreLevel);
                                    } else {
                                        if (callback != null) {
                                            callback.onFinished(speaking);
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFinished(speaking);
                                    }
                                }
                            }
                        }, recordSeconds * 1000);
                    }

                    @Override
                    public void onPermissionDenied(List<PermissionManager.NoPermission> noPermission) {
                        super.onPermissionDenied(noPermission);
                        Toast.makeText(appContext, "需要录音和存储权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public final void releaseMedia() {
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }
        // A closed dialog no longer ends its recording or reports a result.
        if (recordEnd != null) {
            imageView.removeCallbacks(recordEnd);
        }

        if (recorder != null) {
            try {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                recorder.stop();
                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nulling the static recorder makes the recording task and the amplitude loop do nothing
        // afterwards.
        recorder = null;

        if (mediaPlayer != null) {
            try {
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnCompletionListener(null);

                // Stop is called only while playing. Release is valid from any player state.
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

        mediaPlayer = null;

        if (amplitudeHandler != null) {
            amplitudeHandler.removeCallbacksAndMessages(null);
            // Later null checks on this handler skip any scheduling once the dialog has released
            // its media.
            amplitudeHandler = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before the
        // superclass call.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_question_sub_type5, container, false);
        initViews(contentView);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back delivers both a down and an up event. Acting only on ACTION_DOWN handles
                // one press once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    releaseMedia();

                    if (callback != null) {
                        callback.dismiss();
                    }

                    // The event is consumed so the default cancel does not run, and dismissal goes
                    // through the callback.
                    return true;
                }

                return false;
            }
        });

        return contentView;
    }

    /**
     * A view destroyed without the close button or back key (the screen finishing, a rotation)
     * frees its recorder and player too.
     */
    @Override
    public void onDestroyView() {
        releaseMedia();
        super.onDestroyView();
    }

    public interface DialogCallback {

        void onFinished(boolean granted);

        void dismiss();
    }
}
