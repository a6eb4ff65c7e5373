package com.example.mywhaleai.school.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.school.grid.QuestionAdapter;
import app.util.GridSpacingItemDecoration;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.example.mywhaleai.view.dialog.BaseDialogFrament;

import java.io.IOException;

/**
 * Full-screen single-choice question with a title, an option list and optional audio. Picking any
 * option stops the audio, shows the gold amount, and then calls onFinished.
 */
public class QuestionDialogOneType extends BaseDialogFrament implements View.OnClickListener {
    public TextView titleView;
    public RecyclerView optionList;
    public MediaPlayer mediaPlayer;
    public static Context appContext;
    public RelativeLayout resultContainer;
    public QuestionAdapter adapter;
    /**
     * question and callback are only read here. callback is dereferenced without a null check on
     * back and close, so it must be set before the dialog is shown.
     */
    public SchoolData.DataBeanX.QuestionBeanX.DataBean question;
    public OneTypeCallback callback;
    public QuestionResultView resultView;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Must precede super.onActivityCreated, which sets the content; requesting a feature
        // afterwards throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // -1 is MATCH_PARENT in both directions.
        getDialog().getWindow().setLayout(-1, -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_question_type2_layout, container, false);
        initViews(inflate);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    releasePlayer();
                    callback.dismiss();
                    return true;
                }
                return false;
            }
        });
        return inflate;
    }

    public final void initViews(View inflate) {
        titleView = inflate.findViewById(R.id.tv_question_title);
        View closeButton = inflate.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(this);
        resultContainer=inflate.findViewById(2131296809);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        optionList = inflate.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        optionList.setLayoutManager(layoutManager);
        // The list is built only when options exist, and in that case getAnswer() must be
        // non-null.
        if (question != null && question.getQuestion() != null) {
            optionList.addItemDecoration(new GridSpacingItemDecoration(5, question.getQuestion().size()));
            adapter = new QuestionAdapter(appContext, question.getQuestion(), question.getAnswer().getAnswer_correct());
            optionList.setAdapter(adapter);
            adapter.setClickListener(new QuestionAdapter.OnAnswerSelectedListener() {
                @Override
                public void onAnswerSelected(int position) {
                    // stop throws IllegalStateException in invalid states, such as after release;
                    // that exception is swallowed so the result still shows.
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // Created and added once; later selections reuse it.
                    if (resultView == null) {
                        resultView = new QuestionResultView(appContext);
                        resultContainer.addView(resultView);
                    }
                    if (resultView.getVisibility()==View.GONE){
                        resultView.setVisibility(View.VISIBLE);
                    }
                    resultView.setOnOtherManageListener(new QuestionResultView.OnOtherManageListener() {

                        @Override
                        public void onFinished() {
                            resultView.setVisibility(View.GONE);
                            if (callback != null) {
                                callback.onFinished();
                            }
                        }
                    });
                    resultView.showNumber(question.getGold());
                }
            });
        }
        if (question != null) {
            if (!TextUtils.isEmpty(question.getName())) {
                titleView.setText(question.getName());
            }
            // Audio is optional and has no follow-up action when it completes.
            if (!TextUtils.isEmpty(question.getAudio())) {
                playAudio(question.getAudio());
            }
        }
    }

    /**
     * A view destroyed without the close button or back key (the screen finishing, a rotation)
     * frees its player too.
     */
    @Override
    public void onDestroyView() {
        releasePlayer();
        super.onDestroyView();
    }

    /**
     * If stop or release throws IllegalStateException, the reference is dropped without releasing.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * mediaPlayer must be non-null; it is created in initViews before this runs. reset returns it
     * to the Idle state, as setDataSource requires.
     */
    public final void playAudio(String audio) {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(appContext, Uri.parse(audio));
            // Clears any earlier completion action so nothing runs after this clip ends.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The close button is the only view using this listener.
        if (v.getId() == R.id.bt_close) {
            releasePlayer();
            callback.dismiss();
        }
    }

    /**
     * dismiss fires on back or close; onFinished fires after the result view finishes.
     */
    public interface OneTypeCallback {
        void dismiss();

        void onFinished();
    }
}
