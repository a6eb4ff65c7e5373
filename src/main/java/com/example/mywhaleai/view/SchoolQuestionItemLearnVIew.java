/*
 * A list item that inflates its learn layout, with a cover image, a status image and a
 * MediaRecorder made in initView. Its handler checks the recorder's peak level on message 1 and
 * sets recording when the level is above 50 dB. Otherwise it sends itself message 1 again 500 ms
 * later. Within this class, nothing sets up or starts the recorder or sends the first message 1.
 */
package com.example.mywhaleai.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.mywhaleai.R;

public class SchoolQuestionItemLearnVIew extends RelativeLayout {

    public interface OnLearnSelectedListener {

    }

    public ImageView coverImage, statusImage;

    /**
     * Created in initView but not set up or started by this class; a caller must prepare and start
     * it before polling through handler.
     */
    public MediaRecorder recorder;

    public boolean recording;


    public void setOnSelectedListener(OnLearnSelectedListener listener) {
    }

    public SchoolQuestionItemLearnVIew(Context context) {
        super(context);
        initView(context);
    }

    public SchoolQuestionItemLearnVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SchoolQuestionItemLearnVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public final void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_school_question_learn_layout, this);
        coverImage = v.findViewById(R.id.item_school_question_coverImage);
        statusImage = v.findViewById(R.id.item_school_question_statusImage);

        // init recorder
        recorder = new MediaRecorder();
        MediaPlayer mediaPlayer = new MediaPlayer();
    }


    /**
     * Bound to the thread that builds the view; each message 1 reads the peak since the last read.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                int v = recorder.getMaxAmplitude();

                if (v > 1) {
                    // For example, a peak of 1000 gives 60 dB and ends polling; 355 is the lowest
                    // peak that gives more than 50.
                    int db = (int) (20 * Math.log10(v));
                    if (db > 50) {
                        recording = true;
                        return;
                    }
                }

                // 继续
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    };
}
