/*
 * Shows the result panel for one answered question: the user's gold, a digit picture, a win, lose
 * or think tip and a spoken sound, then hands control back through OnFinishedListener.
 * showNumberAndState is the entry point; it reports the number to the server through submitCount
 * and passes a sound code to playResult. playResult runs two separate timers on the shared
 * handler: 2000 ms later it adds a bonus to the stored gold and shows it, and 1500 ms after the
 * sound completes it calls the listener and hides the view. The listener must be set before the
 * sound ends, or the view stays visible with no callback.
 */
package com.example.mywhaleai.school.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.ResultCallback;
import app.school.SchoolRequest;
import app.player2.PlayerUtils;
import app.util.ImageLoader;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.login.bean.GetUserInfoBean;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class QuestionResultView extends RelativeLayout {

    public Context context;

    /**
     * Created in initView on the constructing thread; the delayed gold update, the finish callback
     * and the no-gold hand-off all run through it.
     */
    public Handler handler;
    public RelativeLayout layoutQuestionResult;
    public ImageView ivTip;
    public TextView tvGold;
    public ImageView ivNumber;

    /**
     * Built lazily by getSchoolHttpSender, so the first request creates it.
     */
    public SchoolRequest schoolHttpSender;
    public QuestionResultView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        handler = new Handler();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.include_question_result_layout, this);
        layoutQuestionResult = view.findViewById(R.id.layout_question_result);
        ivTip = view.findViewById(R.id.iv_tip);
        tvGold = view.findViewById(R.id.tv_gold);
        ivNumber = view.findViewById(R.id.iv_number);
        // getUserInfo must return a user here, since getGold is called on it directly; playResult
        // later replaces this text with the raised total.
        tvGold.setText(LoginManager.INSTANCE.getUserInfo().getGold());
    }


    public void showNumber(int number) {
        // Same as state 0, so a positive number is treated as a correct answer worth that many
        // gold.
        showNumberAndState(0, number);
    }

    public OnFinishedListener finishedListener;

    public ImageView getIvTip() {
        return ivTip;
    }

    public RelativeLayout getLayoutQuestionResult() {
        return layoutQuestionResult;
    }

    public SchoolRequest getSchoolHttpSender() {
        if(schoolHttpSender == null){
            schoolHttpSender = new SchoolRequest(getContext());
        }
        return schoolHttpSender;
    }

    /**
     *
     * @param state 0或100 回答正确, 101 回答错误, 102 等待回答
     * @param number 数字 1-9
     */
    public void showNumberAndState(int state, int number) {
        setVisibility(VISIBLE);
        // A number above 9 still submits, but no digit image is chosen.
        if (number > 0) {
            // The request's outcome is not used: submitCount ignores both success and error, so
            // the gold shown below is raised locally whatever the server answers.
            submitCount(""+number);
            int numberImage = 0;
            switch (number) {
                case 1:numberImage = R.mipmap.number1;break;
                case 2:numberImage = R.mipmap.number2;break;
                case 3:numberImage = R.mipmap.number3;break;
                case 4:numberImage = R.mipmap.number4;break;
                case 5:numberImage = R.mipmap.number5;break;
                case 6:numberImage = R.mipmap.number6;break;
                case 7:numberImage = R.mipmap.number7;break;
                case 8:numberImage = R.mipmap.number8;break;
                case 9:numberImage = R.mipmap.number9;break;
            }
            ImageLoader.loadResId(context, numberImage, ivNumber);
            // The sound code picks both audio and bonus: for a correct answer it is the number
            // itself, so number 3 plays the third digit sound and later adds 3 gold, while 101 and
            // 102 add 2 and 1 whatever the number. Any other state calls no playResult, so no
            // finish callback ever comes.
            if (state == 100 || state== 0) {
                playResult(number);
                ivTip.setImageResource(R.drawable.win);
            } else if (state == 101) {
                playResult(101);
                ivTip.setImageResource(R.drawable.lose);
            } else if (state ==102 ) {
                playResult(102);
                ivTip.setImageResource(R.drawable.think);
            }
        } else if (finishedListener != null) {
            // No gold: nothing to show or play, so the question hands on at once.
            handler.post(() -> {
                finishedListener.onFinished();
                setVisibility(GONE);
            });
        }
    }

    public final void submitCount(String answer) {
        // Sends the answer as a string; the response body is not read.
        getSchoolHttpSender().requestGold(answer, new ResultCallback<CommonStringBean>() {
            @Override
            public void onSuccess(CommonStringBean response) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Maps a code to a sound and a gold bonus, schedules the gold update, then starts playback.
     * Codes 1-9 use their own value as bonus, 101 gives 2 and 102 gives 1; any other code keeps
     * resultSound at 0 and its own value as bonus.
     */
    public final void playResult(int answer) {
        int resultSound = 0;
        int bonus = answer;
        switch (answer) {
            case 101:
                bonus = 2;
                resultSound = R.raw.answer_wrong;
                break;
            case 102:
                resultSound = R.raw.answer_waiting;
                bonus = 1;
                break;
            case 1:
                resultSound = R.raw.yi;
                break;
            case 2:
                resultSound = R.raw.er;
                break;
            case 3:
                resultSound = R.raw.san;
                break;
            case 4:
                resultSound = R.raw.si;
                break;
            case 5:
                resultSound = R.raw.wu;
                break;
            case 6:
                resultSound = R.raw.liu;
                break;
            case 7:
                resultSound = R.raw.qi;
                break;
            case 8:
                resultSound = R.raw.ba;
                break;
            case 9:
                resultSound = R.raw.jiu;
                break;
            default: break;
        }
        // Re-creates the handler if the public field was cleared, so the posts below always have a
        // target.
        if(handler == null){
            handler = new Handler();
        }
        // Copied into a final local so the anonymous Runnable can read it.
        final int addedGold = bonus;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Empty or non-numeric stored gold counts as 0. Example: stored "10" with code 101
                // shows and saves "12"; stored "abc" with code 5 shows "5".
                int oldGold = 0;
                String gold = LoginManager.INSTANCE.getUserInfo().getGold();
                if (!TextUtils.isEmpty(gold)) {
                    try {
                        oldGold = Integer.parseInt(gold);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tvGold.setText(""+(oldGold+addedGold));

                //保存金币
                GetUserInfoBean.UserInfoBean userInfoBean = LoginManager.INSTANCE.getUserInfo();
                // Writes the new total back so later reads through LoginManager, such as the next
                // view's initView, start from it.
                if(userInfoBean !=null){
                    userInfoBean.setGold(""+(oldGold+addedGold));
                    LoginManager.INSTANCE.saveUserInfo(userInfoBean);
                }
            }
        },2000);
        // The player is set up again for each result before the new sound is queued, and the
        // completion listener is attached after playback starts.
        PlayerUtils.initPlayer();
        PlayerUtils.playRawResource(resultSound);
        PlayerUtils.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if(handler == null){
                    handler = new Handler();
                }
                // 1500 ms after the sound ends the listener is told and the view hidden; with no
                // listener the view stays visible.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finishedListener != null) {
                            finishedListener.onFinished();
                            setVisibility(GONE);
                        }
                    }
                },1500);
            }
        });
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.finishedListener = listener;
    }

    public interface OnFinishedListener {
        void onFinished();
    }
}
