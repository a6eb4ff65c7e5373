/*
 * Gates entry to the settings page behind a character puzzle: the screen loads a target string and
 * a grid of candidate characters, and the user must tap the candidates in order to spell the
 * target. Each tap appends to selectedList, and the fourth tap posts message 1000 to
 * AnswerHandler, which calls checkAnswer. A correct answer opens PageSettingActivity and finishes
 * this page. A wrong answer clears the selection and posts message 1001 to shake the answer row.
 * The clear button also fetches a fresh puzzle through loadWords.
 */
package com.example.mywhaleai.setting;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IntValueListener;
import app.media.WeakReferenceHandler;
import app.http.ResultCallback;
import app.speech.TtsUtil;
import app.api.account.AccountSettingsApi;
import app.quiz.option.ChoiceAdapter;
import app.quiz.option.TextOptionAdapter;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.setting.bean.VerifyWordsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入设置前的汉字验证页
 */
public class PageVerifyActivity extends BaseActivity {
    public RecyclerView hanziRecyclerView;
    public List<String> hanziList, selectedList;
    public RecyclerView selectedRecyclerView;
    public TextOptionAdapter selectedAdapter;
    public ChoiceAdapter hanziAdapter;
    public String hanzi;
    public LinearLayout shakeLayout;
    /**
     * Shake offsets are translationX values in pixels. One shake moves from -20 to 40 and back to
     * -20 over duration ms.
     */
    public int shakeToX = 40;
    public int shakeFromX = -20;
    public int duration = 120;//时长
    public LinearLayout clearLayout;
    public boolean shakeRepeated = false;

    public final void initVerifyViews() {

        shakeLayout = findViewById(R.id.shakeLayout);
        clearLayout = findViewById(R.id.clear_layout);
        hanziList = new ArrayList<>();
        hanziRecyclerView = findViewById(R.id.hanziChoicesRecyclerView);
        hanziAdapter = new ChoiceAdapter(hanziList, this);
        hanziRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        hanziRecyclerView.setAdapter(hanziAdapter);

        selectedList = new ArrayList<>();
        selectedRecyclerView = findViewById(R.id.selectedHanziRecyclerView);
        selectedAdapter = new TextOptionAdapter(selectedList);
        selectedRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        selectedRecyclerView.setAdapter(selectedAdapter);
        hanziAdapter.setSelectListener(new IntValueListener() {
            @Override
            public void onValue(int value) {
                // value is a position in hanziList, so the adapter must report indexes into the
                // list it was built with.
                String hanzi = hanziList.get(value); // value本身就是 index
                selectedList.add(hanzi);
                selectedAdapter.notifyDataSetChanged();
                // Exactly four taps trigger a check. The check runs through the handler 100 ms
                // later rather than inside this callback.
                if (selectedList.size() == 4) {
                    handler.sendEmptyMessageDelayed(1000, 100);
                }
            }
        });
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
            }
        });
    }

    public final void clearSelection() {
        selectedList.clear();
        selectedAdapter.notifyDataSetChanged();
        // Unlike a wrong answer, clearing also requests a new puzzle, which replaces the
        // candidates and possibly the target.
        loadWords();
    }

    public final void playShakeAnimation() {
        // 主动画（左右震动效果）
        AnimatorSet animatorSet = new AnimatorSet();
        // With a single animator, playTogether just runs that one animation.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(shakeLayout, "translationX", shakeFromX, shakeToX, shakeFromX).setDuration(duration)
        );
        animatorSet.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveMode = true;
        initVerifyViews();
        // Must run after initVerifyViews, because loadWords fills the lists and adapters created there.
        startVerify();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending check or shake messages so none reach the finished activity. TTS is
        // stopped so the spoken tip does not continue.
        handler.removeCallbacksAndMessages(null);
        TtsUtil.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(PageVerifyActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(PageVerifyActivity.this);
    }

    public final void checkAnswer() {
        StringBuilder str = new StringBuilder();
        // Selections are joined in tap order. For example, taps A, B, C, D give "ABCD", which must
        // equal hanzi exactly.
        for (String s : selectedList) {
            str.append(s);
        }

        String currentAnswer = str.toString();

        // If loading failed, hanzi is still null and equals returns false, so every attempt counts
        // as wrong.
        if (!currentAnswer.equals(hanzi)) {
            selectedList.clear();
            // The candidate grid is redrawn as well, but hanziList itself is neither changed nor
            // reloaded.
            hanziAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
            shakeRepeated = false;
            // After a 100 ms delay, the row shakes twice, duration ms apart.
            handler.sendEmptyMessageDelayed(1001, 100);
            return;
        } else {
            if (TtsUtil.isNotPaused()) {
                TtsUtil.stop();
            }
            // finish removes the verify page, so pressing Back in settings does not return to it.
            startActivity(new Intent(PageVerifyActivity.this, PageSettingActivity.class));
            finish();
        }
    }

    public static class AnswerHandler extends WeakReferenceHandler<PageVerifyActivity> {

        public AnswerHandler(Context context, PageVerifyActivity target) {

            super(context, target);
        }

        @Override
        public void onMessage(Message message, PageVerifyActivity target) {

            if (target == null)
                return;
            switch (message.what) {
                case 1000: {
                    target.checkAnswer();
                    break;
                }
                case 1001: {
                    target.playShakeAnimation();
                    // shakeRepeated makes the shake run twice: once now and once after duration ms.
                    // checkAnswer resets it for each wrong answer.
                    if (!target.shakeRepeated) {
                        sendEmptyMessageDelayed(1001, target.duration);
                        target.shakeRepeated = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreate runs and before any listener
     * can post to it.
     */
    public AnswerHandler handler = new AnswerHandler(PageVerifyActivity.this, this);

    public AccountSettingsApi wordsRepository;

    /**
     * Creates the API object on first use and reuses it for later loads.
     */
    public AccountSettingsApi getWordsRepository() {
        if (wordsRepository == null) {
            wordsRepository = new AccountSettingsApi(this);
        }
        return wordsRepository;
    }

    public final void loadWords() {

        // Each load shows the loading dialog, and both callbacks dismiss it.
        showLoadingDialog();
        getWordsRepository().getVerifyWords(new ResultCallback<VerifyWordsBean>() {

            @Override
            public void onSuccess(VerifyWordsBean data) {
                dismissLoadingDialog();
                if (data != null && data.getData() != null) {
                    // Null or empty parts of the response leave the existing candidates or target
                    // untouched, so a partial reply keeps the previous puzzle's values.
                    if (data.getData().getConfusedHanzi() != null) {
                        hanziList.clear();
                        hanziList.addAll(data.getData().getConfusedHanzi());
                        hanziAdapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(data.getData().getHanzi())) {
                        hanzi = data.getData().getHanzi();
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                dismissLoadingDialog();
                showToast(errorMessage);
            }
        });
    }

    public final void startVerify() {
        loadWords();
        String tip = getResources().getString(R.string.setting_verify_tip);
        // The tip is spoken while the words load. onDestroy stops it, and so does a correct
        // answer.
        TtsUtil.speak("settingverifystart", tip);
    }

    @Override
    public int getLayoutId() {

        return R.layout.page7;
    }
}
