/*
 * A list item that shows a question's cover image, records from the microphone for a set number of
 * seconds, and reports whether any loud sound was heard. setData loads the image, schedules a stop
 * for the time limit plus half a second, and asks for audio and storage permission. Once
 * permission is granted it sets up and starts the recorder and begins polling. The handler polls
 * the peak level every 500 ms until a level above 50 dB sets recording. The delayed stop ends
 * polling and passes recording to the listener. The constructors call initView, which must run
 * first because it creates the recorder and finds the views.
 */
package com.example.mywhaleai.view;

import android.Manifest;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.mywhaleai.R;
import app.util.ImageLoader;

import com.example.mywhaleai.school.bean.SchoolData;
import com.ysbing.ypermission.PermissionManager;

import java.io.IOException;
import java.util.List;

public class SchoolQuestionItemFollowVIew extends RelativeLayout {


    public ImageView coverImage, statusImage;

    public Context context;

    public MediaRecorder recorder;

    public SchoolQuestionItemFollowVIew.OnRecordingListener listener;

    /**
     * Only the handler writes this, and only to true, once a poll hears more than 50 dB.
     */
    public boolean recording;

    public void setOnSelectedListener(SchoolQuestionItemFollowVIew.OnRecordingListener listener) {
        this.listener = listener;
    }

    public void setData(SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean itemData) {
        // time is whole seconds, so "15" gives a 15000 ms limit; null or non-numeric text throws
        // NumberFormatException.
        int timeInt = Integer.parseInt(itemData.getTime());
        ImageLoader.loadImage(context, itemData.getImg(), coverImage);
        // The stop runs whether permission was granted or not; with "15" it fires after 15 × 1000
        // + 500 = 15500 ms.
        coverImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A recorder that never started (permission denied or still being asked) throws
                // on stop; nothing was heard then.
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Polling is cancelled so the handler does not query a recorder that has stopped.
                handler.removeMessages(1);
                if (listener != null) {
                    // Reports true only if some poll before the deadline saw a level above 50 dB.
                    listener.onRecordingChanged(recording);
                }
            }
        }, timeInt * 1000 + 500);

        PermissionManager.requestPermission(context, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionManager.PermissionsListener() {
                    @Override
                    public void onPermissionGranted() {
                        // MediaRecorder needs source, then output format, then encoder, in that
                        // order; the microphone may be set only once the permission is granted.
                        // 设置麦克风
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        // 音频录制的时长
                        recorder.setMaxDuration(timeInt * 1000);
                        // 音频输出格式
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        // 设置音频编码方式
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        // The file name is fixed, so each recording replaces the one before it in
                        // the app's external "recorder" folder.
                        recorder.setOutputFile(context.getExternalFilesDir("recorder").getAbsolutePath() + "/" + "4" + ".mp3");
                        try {
                            recorder.prepare();
                            recorder.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The first level check comes 500 ms after start; later checks are
                        // scheduled by the handler.
                        handler.sendEmptyMessageDelayed(1, 500);
                    }

                    @Override
                    public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                        super.onPermissionDenied(list);
                        // The recorder is never started here, so the scheduled stop catches the
                        // error and reports the current value of recording.
                        Toast.makeText(context, "需要录音和存储权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public SchoolQuestionItemFollowVIew(Context context) {
        super(context);
        initView(context);
    }

    public SchoolQuestionItemFollowVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SchoolQuestionItemFollowVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public final void initView(Context context) {
        // Kept for image loading, the permission request and the output path in setData.
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.item_school_question_follow_layout, this);
        coverImage = v.findViewById(R.id.item_school_question_coverImage);
        statusImage = v.findViewById(R.id.item_school_question_statusImage);

        // init recorder
        recorder = new MediaRecorder();
    }

    /**
     * Called once per setData, when the time limit plus 500 ms has passed.
     */
    public interface OnRecordingListener {
        void onRecordingChanged(boolean isRecording);
    }

    /**
     * Handler() with no Looper is bound to the thread that builds the view, so polls run on that
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // getMaxAmplitude gives the peak since its last call, so each poll covers roughly
                // the previous 500 ms.
                int v = recorder.getMaxAmplitude();

                // Skips 0 and 1, where log10 gives negative infinity or 0 dB.
                if (v > 1) {
                    // For example, 1000 gives 20 × 3 = 60 dB and counts, while 316 gives about
                    // 49.99, cut to 49, and does not; 355 is the lowest peak that gives 51.
                    int db = (int) (20 * Math.log10(v));
                    if (db > 50) {
                        recording = true;
                        // Returning without scheduling another message ends polling.
                        return;
                    }
                }

                // 继续
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    };
}
