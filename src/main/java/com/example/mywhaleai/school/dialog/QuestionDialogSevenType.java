/*
 * Shows a question in a full-screen white dialog. The caller's title goes to a title view and the
 * detail bean goes to a SchoolQuestionLineVIew, whose selections are passed straight to
 * listener.onSelected. If an audio URL is set, it starts playing as soon as the views are bound.
 * The close button and the back key both go through closeFromKey, which stops and releases the
 * player and then asks the listener to dismiss. The static appContext, title, audioUrl and
 * detailBean are read by bindViews from onCreateView, so the caller sets them before showing the
 * dialog.
 */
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
import android.widget.TextView;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.DetailTypeSevenBean;
import com.example.mywhaleai.school.view.SchoolQuestionLineVIew;
import com.example.mywhaleai.view.dialog.BaseDialogFrament;

import java.io.IOException;

public class QuestionDialogSevenType extends BaseDialogFrament  {
    /**
     * Static context shared by all instances, used as the context for the audio data source.
     */
    public static Context appContext;
    /**
     * Null or empty means no audio is played.
     */
    public String audioUrl;
    public SchoolQuestionLineVIew lineView;
    public MediaPlayer mediaPlayer;
    public DetailTypeSevenBean detailBean;


    /**
     * onSelected forwards each choice from the line view; dismiss is called once the player has
     * been released.
     */
    public interface SelectionListener {
        void onSelected(boolean mSelect);
        void dismiss();
    }
    public QuestionDialogSevenType.SelectionListener listener;
    public String title;

    /**
     * Frees the player and, through releasePlayer, also asks the host to dismiss.
     */
    public static void closeFromKey(QuestionDialogSevenType mQuestionDialogSevenType) {
        mQuestionDialogSevenType.releasePlayer();
    }

    public final void bindViews(View root) {
        TextView titleView = root.findViewById(R.id.tvTitleSeven);
        titleView.setText(title);

        // A new player is made per bound view; releasePlayer and onDestroyView set the field back
        // to null.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (!TextUtils.isEmpty(audioUrl)) {
            playAudio(audioUrl);
        }
        // 关闭按钮事件
        root.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button takes the same path as the back key, so both release audio and
                // request a dismiss.
                closeFromKey(QuestionDialogSevenType.this);
            }
        });
        lineView = root.findViewById(R.id.sqlv_list);
        lineView.setOnSelectedListener(new SchoolQuestionLineVIew.OnSelectedListener() {
            @Override
            public void onSelected(boolean mSelect) {
                // The boolean from the line view reaches the host unchanged.
                listener.onSelected(mSelect);
            }
        });
        // The data is handed over after the selection listener is registered.
        lineView.setData(detailBean);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature must be requested before super adds the content view to the dialog
        // window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_question_type_seven_layout, container, false);
        bindViews(contentView);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the down event counts, so one press closes once. Consuming it keeps the
                // dialog from cancelling itself, and releasePlayer's dismiss request does the
                // closing.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closeFromKey(QuestionDialogSevenType.this);
                    return true;
                } else {
                    return false;
                }
            }
        });
        return contentView;
    }
    /**
     * A view destroyed without the close button or back key (the screen finishing, a rotation)
     * frees its player too; the dialog is already going, so nothing is dismissed.
     */
    @Override
    public void onDestroyView() {
        // After a close by button or back key the field is already null, so this release is
        // skipped.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * 释放音频资源
     */
    public final void releasePlayer() {
        // Callbacks are detached and playback stopped before release, so nothing fires on the
        // released player.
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
        // Cleared on every path, including after an exception, so onDestroyView finds no player to
        // release again.
        mediaPlayer = null;
        // Every call ends with a dismiss request, so releasing the player always closes the dialog
        // as well.
        listener.dismiss();
    }

    /**
     * Stops any current sound and resets to idle, then starts playback once asynchronous
     * preparation completes. An IOException from setDataSource is printed and nothing plays.
     */
    public final void playAudio(String audioUrl) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Reset brings the player back to idle, which setDataSource requires.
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
