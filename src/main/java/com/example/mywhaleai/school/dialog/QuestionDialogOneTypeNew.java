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
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.school.grid.QuestionAdapter;
import app.util.GridSpacingItemDecoration;
import app.util.JsonParser;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.DetailTypeOneBean;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.example.mywhaleai.view.dialog.BaseDialogFrament;

import java.io.IOException;

/**
 * Full-screen question dialog with a horizontal answer list, a title, optional question audio and
 * a gold result overlay. The caller sets appContext, questionBean and listener before the view is
 * created, because onCreateView reads them at once.
 */
public class QuestionDialogOneTypeNew extends BaseDialogFrament implements View.OnClickListener {
    public static Context appContext;
    public RecyclerView recyclerView;
    public TextView titleView;
    public QuestionDialogOneTypeNew.ResultListener listener;
    public SchoolData.DataBeanX.QuestionBeanX.DataBean questionBean;
    public RelativeLayout resultContainer;
    public QuestionAdapter adapter;
    public QuestionResultView resultView;
    public MediaPlayer mediaPlayer;


    public interface ResultListener {
        void onResultCleared();
        void dismiss();
    }

    /**
     * This is the back-key close path. It only stops the audio, and the caller then asks the
     * listener to dismiss.
     */
    public static void closeFromKey(QuestionDialogOneTypeNew mQuestionDialogOneTypeNew) {
        mQuestionDialogOneTypeNew.releasePlayer();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call stays ahead of the
        // super call. Background and size are applied after it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose: {
                // Audio is stopped before dismissal so it does not keep playing after the dialog
                // closes.
                releasePlayer();
                // listener is not null-checked here, so it must be set before the close button can
                // be tapped.
                listener.dismiss();
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_question_type_one_layout_new, container, false);
        bindViews(contentView);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press closes once. Returning true keeps the
                // dialog from running its own back handling on that event.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closeFromKey(QuestionDialogOneTypeNew.this);
                    listener.dismiss();
                    return true;
                } else {
                    return false;
                }
        }});
        return contentView;
    }


    public final void bindViews(View contentView) {
        titleView = contentView.findViewById(R.id.tvTitle);
        contentView.findViewById(R.id.ivClose).setOnClickListener(this);
        resultContainer = contentView.findViewById(R.id.rlResult);
        // The player is created here because playAudio, called at the end of this method, uses it
        // without a null check. setAudioStreamType only takes effect before prepare, which holds
        // here.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        recyclerView = contentView.findViewById(R.id.rvAnswersAndQuestions);
        LinearLayoutManager manager = new LinearLayoutManager(appContext);
       manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        // With no questionBean, the list gets no adapter, the title is not set and no audio plays.
        if (questionBean != null) {
            DetailTypeOneBean detailData = JsonParser.fromJsonSafe(questionBean.getDetail(), DetailTypeOneBean.class);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(5,detailData.getQuestion().size()));
            adapter = new QuestionAdapter(appContext, detailData.getQuestion(), detailData.getAnswer());
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(new QuestionAdapter.OnAnswerSelectedListener() {
                @Override
                public void onAnswerSelected(int isCorrect) {
                    // The overlay is built on the first answer and reused afterwards. onFinished
                    // only hides it, so later answers just make it visible again.
                    if (resultView == null) {
                        resultView = new QuestionResultView(appContext);
                        resultContainer.addView(resultView);
                    }
                    if (resultView.getVisibility() == View.GONE) {
                        resultView.setVisibility(View.VISIBLE);
                    }
                    // The finish listener is replaced on every answer. onFinished tolerates a null
                    // listener, unlike the close paths.
                    resultView.setOnOtherManageListener(new QuestionResultView.OnOtherManageListener() {
                        @Override
                        public void onFinished() {
                            // 处理答题流程完成后的逻辑
                            resultView.setVisibility(View.GONE);
                            if (listener != null) {
                                listener.onResultCleared();
                            }
                        }
                    });
                    resultView.showNumber(questionBean.getGold());
                }
            });
        }
        if (questionBean != null) {
            if (!TextUtils.isEmpty(questionBean.getName())) {
                titleView.setText(questionBean.getName());
            }
            if (!TextUtils.isEmpty(questionBean.getAudio())) {
                playAudio(questionBean.getAudio());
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
     * Listeners are cleared first so no player callback reaches this dialog during teardown. If
     * stop() throws IllegalStateException because the player never reached a state where stop is
     * allowed, release() is not reached and only the reference is dropped.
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
     * One player is reused for every call. It is stopped if playing, then reset() returns it to
     * idle, the only state in which setDataSource is allowed. prepareAsync returns at once and
     * playback starts in onPrepared. An IOException from setDataSource is only logged, and nothing
     * plays.
     */
    public final void playAudio(String audioUrl) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(appContext, Uri.parse(audioUrl));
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
}
