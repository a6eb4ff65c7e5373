/*
 * Shows one lesson question inside parentLayout according to its type. It hides the other panels
 * first and inflates the matching panel from its ViewStub on first use. showQuestion is the entry
 * point; the type 4 and 5 paths read index, the video view, the recognizer and the listeners, so
 * those setters come first. Choice, matching and fill-in types show the gold reward in
 * QuestionResultView and then call completeListener.onComplete(true). Types 4 and 5 hand the
 * sub-question at index to DetailPanelHelper or AudioQuestionHelper and pass the result codes to
 * resultListener. The option adapter, the shared type 4/5 panel and the helper callbacks are
 * created once and reused across calls.
 */
package app.player2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.school.grid.QuestionAdapter;
import app.speech.SpeechRecognizeUtil;
import app.util.ImageLoader;
import app.util.JsonParser;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.DetailTypeFourBean;
import com.example.mywhaleai.school.bean.DetailTypeOneBean;
import com.example.mywhaleai.school.bean.DetailTypeSevenBean;
import com.example.mywhaleai.school.bean.DetailTypeSixBean;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.view.QuestionResultView;
import com.example.mywhaleai.school.view.SchoolQuestionItemSelectVIew;
import com.example.mywhaleai.school.view.SchoolQuestionLineVIew;
import com.example.mywhaleai.school.view.SchoolQuestionNineVIew;
import com.example.mywhaleai.view.MyVideoView;

import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class QuestionController {

    private RelativeLayout parentLayout;
    private Context context;


    private SchoolData.DataBeanX.QuestionBeanX.DataBean questionData;

    /**
     * For type 5 this indexes questionData.getQuestion(), and for type 4 the parsed detail's
     * question list. It must be within that list, or get(index) throws.
     */
    private int index;        // 当前小题下标
    /**
     * The reward passed to the result view for a correct answer on the last sub-question. Each
     * type 4 or 5 show resets it to 0, so earlier sub-questions pass 0.
     */
    private int gold = 0;

    // 音频
    private AudioQuestionHelper audioHelper;

    // 回调
    private ResultListener resultListener;
    private CompleteListener completeListener;
    /**
     * Cleared when the type 5 intro audio first plays, so later type 5 shows on this controller
     * skip the intro and start the sub-question at once.
     */
    private boolean firstPlay = true;
    private SpeechRecognizeUtil speechRecognizer;
    private QuestionResultView resultView;
    private MyVideoView videoView;

    // 设置index
    public void setIndex(int index) {
        this.index = index;
    }

    public void setVideoView(MyVideoView videoView) {
        this.videoView = videoView;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setSpeechRecognizer(SpeechRecognizeUtil speechRecognizer) {
        this.speechRecognizer = speechRecognizer;
    }

    /**
     * Receives the sub-question outcome. AudioQuestionHelper sends 0 for correct, 1 for wrong, and
     * 2 for an empty recognition or a time of zero.
     */
    public interface ResultListener {
        void onResult(int result);
    }

    /**
     * Every call in this class passes true.
     */
    public interface CompleteListener {
        void onComplete(boolean question);
    }


    // 当前题的布局
    private View recyclerPanel;   // Type 1
    private View selectPanel;     // Type 3
    private View fourPanel;       // Type 4
    private View fivePanel;       // 题型5
    private View sixPanel;       // 题型6
    private View sevenPanel;       // 题型7
    private View eightPanel;       // 题型8

    /**
     * Holds the last parsed detail for types 1, 2 and 8. showThreePanel parses into a local
     * variable and leaves this field unchanged.
     */
    private DetailTypeOneBean detailOne;
    /**
     * One adapter serves types 1, 2 and 8. Its click listener reads the resultView and
     * questionData fields at tap time, so it follows the latest showQuestion.
     */
    private QuestionAdapter optionAdapter;

    /**
     * The sub-question picked by index for type 5. fiveCallback and the intro completion listener
     * read it when they fire, not when they are created.
     */
    private SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean currentQuestion;
    private DetailTypeFourBean detailFour;
    /**
     * Created once together with fourCallback, and later type 4 shows only rebind it.
     */
    private DetailPanelHelper detailHelper;
    private ResultListener fourCallback;
    private DetailTypeSixBean detailSix;
    private DetailTypeSevenBean detailSeven;

    /**
     * A panel that is still null was never inflated and is skipped. fourPanel and fivePanel can be
     * the same view, so hiding either one hides both.
     */
    private void hideAllPanels() {
        if (recyclerPanel != null && recyclerPanel.getVisibility() == View.VISIBLE) {
            recyclerPanel.setVisibility(View.GONE);
        }
        if (selectPanel != null && selectPanel.getVisibility() == View.VISIBLE) {
            selectPanel.setVisibility(View.GONE);
        }
        if (fourPanel != null && fourPanel.getVisibility() == View.VISIBLE) {
            fourPanel.setVisibility(View.GONE);
        }
        if (fivePanel != null && fivePanel.getVisibility() == View.VISIBLE) {
            fivePanel.setVisibility(View.GONE);
        }
        if (sixPanel != null && sixPanel.getVisibility() == View.VISIBLE) {
            sixPanel.setVisibility(View.GONE);
        }
        if (sevenPanel != null && sevenPanel.getVisibility() == View.VISIBLE) {
            sevenPanel.setVisibility(View.GONE);
        }
        if (eightPanel != null && eightPanel.getVisibility() == View.VISIBLE) {
            eightPanel.setVisibility(View.GONE);
        }

    }

    /**
     * 显示题目（统一入口）
     */
    public void showQuestion(Context context,
                             RelativeLayout parentLayout,
                             QuestionResultView resultView,
                             SchoolData.DataBeanX.QuestionBeanX.DataBean questionData) {
        // The fields are assigned before hiding and dispatch because the panel methods and their
        // long-lived listeners read these fields, not the arguments. questionData must not be
        // null, since getType is called on it straight away.
        this.questionData = questionData;
        this.parentLayout = parentLayout;
        this.context = context;
        this.resultView = resultView;

        hideAllPanels();

        // Types 1 and 2 share the option-grid panel. Any type outside 1 to 8 leaves every panel
        // hidden and shows nothing.
        switch (this.questionData.getType()) {
            case 1:
            case 2:
                showOnePanel();
                break;
            case 3:
                showThreePanel();
                break;
            case 4:
                showFourPanel();
                break;
            case 5:
                showFivePanel();
                break;
            case 6:
                showSixPanel();
                break;
            case 7:
                showSevenPanel();
                break;
            case 8:
                showEightPanel();
                break;
        }
    }

    /**
     * Type 8（图片 / 音频 → 点击选项作答）
     */
    private void showEightPanel() {
        // Once a ViewStub inflates, it leaves the view hierarchy, so this lookup returns null on
        // later calls. The stub is only used while eightPanel is still null.
        ViewStub viewStub = parentLayout.findViewById(R.id.view_stub_8);
        if (eightPanel == null) {
            eightPanel = viewStub.inflate();
        }
        eightPanel.setVisibility(View.VISIBLE);
        ImageView imageView = eightPanel.findViewById(R.id.iv_top_type_eight);
        RecyclerView recycleview = eightPanel.findViewById(R.id.recycler_options);
        // The image and audio are set up before the detail is parsed, so both appear even when no
        // options are shown.
        ImageLoader.loadImage(context, questionData.getImg(), imageView);
        if (!TextUtils.isEmpty(questionData.getAudio())) {
            PlayerUtils.playUrl(questionData.getAudio());
        }
        if (questionData != null) {
            // The type 8 detail has the same shape as type 1, an option list plus an answer, and
            // is parsed into the shared field.
            detailOne = JsonParser.fromJsonSafe(questionData.getDetail(), DetailTypeOneBean.class);
            if (detailOne != null && detailOne.getQuestion() != null && detailOne.getQuestion().size() > 0) {
                // There is one column per option, so the options form a single row; four options
                // give a 4-column grid.
                recycleview.setLayoutManager(new GridLayoutManager(context, detailOne.getQuestion().size()));
                // The adapter and its click listener are built once per controller and shared with
                // the type 1 panel. Later calls replace the options and answer and attach it here.
                if (optionAdapter == null) {
                    optionAdapter = new QuestionAdapter(context, detailOne.getQuestion(), detailOne.getAnswer());
                    recycleview.setAdapter(optionAdapter);

                    optionAdapter.setClickListener(new QuestionAdapter.OnAnswerSelectedListener() {
                        @Override
                        public void onAnswerSelected(int position) {
                            // Any tapped position takes the same path. The result view shows
                            // questionData's gold, and when it reports finished it hides itself
                            // and completes the question.
                            resultView.setVisibility(View.VISIBLE);
                            resultView.setOnFinishedListener(new QuestionResultView.OnFinishedListener() {
                                @Override
                                public void onFinished() {
                                    resultView.setVisibility(View.GONE);
                                    if (completeListener != null) {
                                        completeListener.onComplete(true);
                                    }
                                }
                            });
                            resultView.showNumber(questionData.getGold());
                        }
                    });
                } else {
                    optionAdapter.updateData(detailOne.getQuestion(), detailOne.getAnswer());
                    recycleview.setAdapter(optionAdapter); // types 1 and 8 share the adapter
                }
            }
        }
    }

    /**
     * Type 7
     */
    private void showSevenPanel() {
        ViewStub viewStub = parentLayout.findViewById(R.id.view_stub_7);
        if (sevenPanel == null) {
            sevenPanel = viewStub.inflate();
        }
        sevenPanel.setVisibility(View.VISIBLE);

        SchoolQuestionLineVIew questionView =
                sevenPanel.findViewById(R.id.learnView_question_seven_type);

        if (questionData != null) {
            DetailTypeSevenBean bean =
                    JsonParser.fromJsonSafe(
                            questionData.getDetail(),
                            DetailTypeSevenBean.class
                    );
            detailSeven = bean;

            // With a null detail the method returns while the panel stays visible, and no audio,
            // listener or data is set.
            if (bean == null) return;
            if (!TextUtils.isEmpty(questionData.getAudio())) {
                PlayerUtils.playUrl(questionData.getAudio());
            }

            // The listener is set before setData. It opens the result view on every selection
            // event, whether correct is true or false.
            questionView.setOnSelectedListener(new SchoolQuestionLineVIew.OnSelectedListener() {
                @Override
                public void onSelected(boolean correct) {
                    resultView.setVisibility(View.VISIBLE);
                    resultView.setOnFinishedListener(new QuestionResultView.OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            resultView.setVisibility(View.GONE);
                            if (completeListener != null) {
                                completeListener.onComplete(true);
                            }
                        }
                    });
                    resultView.showNumber(questionData.getGold());
                }
            });

            questionView.setData(detailSeven);
        }
    }


    /**
     * Type 6
     */
    private void showSixPanel() {
        ViewStub viewStub = parentLayout.findViewById(R.id.view_stub_6);
        if (sixPanel == null) {
            sixPanel = viewStub.inflate();
        }
        sixPanel.setVisibility(View.VISIBLE);

        SchoolQuestionNineVIew sixView =
                sixPanel.findViewById(R.id.learnView_question_six_type);

        if (questionData != null) {
            DetailTypeSixBean bean =
                    JsonParser.fromJsonSafe(
                            questionData.getDetail(),
                            DetailTypeSixBean.class
                    );
            detailSix = bean;
            // Same flow as type 7: a null detail returns before audio, listener and data are set.
            if (bean == null) return;
            if (!TextUtils.isEmpty(questionData.getAudio())) {
                PlayerUtils.playUrl(questionData.getAudio());
            }

            // Unlike type 7, this listener ignores events until correct is true.
            sixView.setOnSelectedListener(new SchoolQuestionNineVIew.OnSelectedListener() {
                @Override
                public void onSelected(boolean correct) {
                    if (!correct) return; // finished only when every blank is filled
                    resultView.setVisibility(View.VISIBLE);
                    resultView.setOnFinishedListener(new QuestionResultView.OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            resultView.setVisibility(View.GONE);
                            if (completeListener != null) {
                                completeListener.onComplete(true);
                            }
                        }
                    });
                    resultView.showNumber(questionData.getGold());
                }
            });

            sixView.setData(detailSix);
        }
    }

    /**
     * Type 5（听音频 → 倒计时语音问答）
     */
    private void showFivePanel() {
        ViewStub viewStub = parentLayout.findViewById(R.id.view_stub_5);
        if (fivePanel == null) {
            // Types 4 and 5 both come from view_stub_5, and a stub inflates only once, so an
            // already inflated fourPanel is reused as this panel.
            fivePanel = fourPanel != null ? fourPanel : viewStub.inflate();
        }

        fivePanel.setVisibility(View.VISIBLE);
        RelativeLayout includeCourse = fivePanel.findViewById(R.id.includecourse);
        ImageView imageView = includeCourse.findViewById(R.id.couresimg);
        if (questionData != null) {
            gold = 0;
            // Only the last sub-question carries the gold. With three sub-questions, index 2 gets
            // questionData.getGold(), while indexes 0 and 1 get 0.
            if (index >= questionData.getQuestion().size() - 1) {
                gold = questionData.getGold();
            }
            // index must be within the list, or get throws IndexOutOfBoundsException. A null
            // question list throws here as well.
            currentQuestion = questionData.getQuestion().get(index);
            if (audioHelper == null) {
                audioHelper = new AudioQuestionHelper();
                // Built once together with the helper. It reads index, currentQuestion and gold
                // when a result arrives, so it always reflects the latest show.
                fiveCallback = new ResultListener() {
                    @Override
                    public void onResult(int result) {
                        if (currentQuestion == null)
                            return;
                        // The result view appears only on the last sub-question and only when its
                        // time is positive. With a time of "0", the helper reports 2 at once, this
                        // test fails, and the code goes straight to resultListener. parseInt
                        // throws on a non-numeric time.
                        if (index >= questionData.getQuestion().size() - 1 && Integer.parseInt(currentQuestion.getTime()) > 0) {                 // 如果是最后一题，显示结果
                            resultView.setVisibility(View.VISIBLE);
                            resultView.setOnFinishedListener(new QuestionResultView.OnFinishedListener() {
                                @Override
                                public void onFinished() {
                                    resultView.setVisibility(View.GONE);
                                    if (resultListener != null) {
                                        resultListener.onResult(result);
                                    }
                                }
                            });
                            // Each result code maps to its own argument pair for
                            // showNumberAndState, and only a correct answer passes the earned
                            // gold. resultListener hears the result only after the view reports
                            // finished.
                            if (result == 0) {
                                resultView.showNumberAndState(100, gold);          // 正确
                            } else if (result == 1) {
                                resultView.showNumberAndState(101, 2);
                            } else if (result == 2) {
                                resultView.showNumberAndState(102, 1);
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onResult(result);
                            }
                        }
                    }
                };
            }
            // On the first show with an intro audio, the intro plays while the parent image is
            // displayed. The sub-question starts only when playback completes.
            if (!TextUtils.isEmpty(questionData.getAudio()) && firstPlay) {
                firstPlay = false;
                PlayerUtils.playUrl(questionData.getAudio());
                PlayerUtils.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        if (currentQuestion == null)
                            return;

                        // When present, the sub-question image replaces the parent image loaded
                        // below.
                        if (!TextUtils.isEmpty(currentQuestion.getImg())) {
                            ImageLoader.loadImage(context, currentQuestion.getImg(), imageView);
                        }
                        audioHelper.start(context,
                                currentQuestion.getAudio(),
                                currentQuestion,
                                imageView,
                                videoView,
                                speechRecognizer,
                                fiveCallback);
                    }
                });
                if (!TextUtils.isEmpty(questionData.getImg())) {
                    ImageLoader.loadImage(context, questionData.getImg(), imageView);
                }
            } else {
                // Without an intro audio, or on any later show, the sub-question starts at once.
                if (currentQuestion == null)
                    return;
                if (!TextUtils.isEmpty(currentQuestion.getImg())) {
                    ImageLoader.loadImage(context, currentQuestion.getImg(), imageView);
                }
                audioHelper.start(context,
                        currentQuestion.getAudio(),
                        currentQuestion,
                        imageView,
                        videoView,
                        speechRecognizer,
                        fiveCallback);
            }
        }
    }

    /**
     * Shared by every type 5 show and assigned together with audioHelper.
     */
    private ResultListener fiveCallback;

    /**
     * Type 1
     */
    private void showOnePanel() {
        ViewStub viewStub = parentLayout.findViewById(R.id.view_stub_1);
        if (recyclerPanel == null) {
            recyclerPanel = viewStub.inflate();
        }
        recyclerPanel.setVisibility(View.VISIBLE);
        RecyclerView recycler_options = recyclerPanel.findViewById(R.id.learnView_question_one_type);
        // The question audio plays before the detail is parsed, so it plays even when no options
        // end up shown.
        if (!TextUtils.isEmpty(questionData.getAudio())) {
            PlayerUtils.playUrl(questionData.getAudio());
        }
        if (questionData != null) {
            detailOne = JsonParser.fromJsonSafe(questionData.getDetail(), DetailTypeOneBean.class);
            // A null or empty option list leaves the recycler with whatever adapter and layout it
            // had.
            if (detailOne != null && detailOne.getQuestion() != null && detailOne.getQuestion().size() > 0) {
                recycler_options.setLayoutManager(new GridLayoutManager(context, detailOne.getQuestion().size()));
                if (optionAdapter == null) {
                    optionAdapter = new QuestionAdapter(context, detailOne.getQuestion(), detailOne.getAnswer());
                    recycler_options.setAdapter(optionAdapter);

                    optionAdapter.setClickListener(new QuestionAdapter.OnAnswerSelectedListener() {
                        @Override
                        public void onAnswerSelected(int position) {
                            resultView.setVisibility(View.VISIBLE);
                            resultView.setOnFinishedListener(new QuestionResultView.OnFinishedListener() {
                                @Override
                                public void onFinished() {
                                    resultView.setVisibility(View.GONE);
                                    if (completeListener != null) {
                                        completeListener.onComplete(true);
                                    }
                                }
                            });
                            resultView.showNumber(questionData.getGold());
                        }
                    });
                } else {
                    optionAdapter.updateData(detailOne.getQuestion(), detailOne.getAnswer());
                    // The adapter is attached again because the shared instance may currently sit
                    // in the type 8 recycler.
                    recycler_options.setAdapter(optionAdapter);
                }
            }
        }
    }

    /**
     * Type 3
     */
    private void showThreePanel() {
        ViewStub viewStub = parentLayout.findViewById(R.id.view_stub_3);
        if (selectPanel == null) {
            selectPanel = viewStub.inflate();
        }
        selectPanel.setVisibility(View.VISIBLE);
        SchoolQuestionItemSelectVIew schoolQuestionItemSelectVIew = selectPanel.findViewById(R.id.learnView_question_three_type);
        // Each show replaces the previous listener. Only a correct check opens the result view and
        // completes the question.
        schoolQuestionItemSelectVIew.setOnSelectedListener(new SchoolQuestionItemSelectVIew.OnSelectedListener() {
            @Override
            public void onAnswerChecked(boolean correct) {
                if (correct) {
                    resultView.setVisibility(View.VISIBLE);
                    resultView.setOnFinishedListener(new QuestionResultView.OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            resultView.setVisibility(View.GONE);
                            if (completeListener != null) {
                                completeListener.onComplete(true);
                            }
                        }
                    });
                    resultView.showNumber(questionData.getGold());
                }
            }
        });
        if (questionData != null) {
            if (!TextUtils.isEmpty(questionData.getAudio())) {
                PlayerUtils.playUrl(questionData.getAudio());
            }
            // Parsed into a local variable, so the detailOne field used by types 1 and 8 stays
            // unchanged.
            DetailTypeOneBean detailOne = JsonParser.fromJsonSafe(questionData.getDetail(), DetailTypeOneBean.class);
            // loadData runs only when the answer is non-empty and there is at least one option.
            if (detailOne != null && !TextUtils.isEmpty(detailOne.getAnswer()) && detailOne.getQuestion() != null
                    && detailOne.getQuestion().size() > 0) {
                // 把"1,2,3"转成List<String>
                List<String> answerList = Arrays.asList(detailOne.getAnswer().split(","));
                // Splitting "2,4" gives the entries "2" and "4" in a fixed-size list from
                // Arrays.asList. The question audio goes to the view together with the options and
                // answers.
                schoolQuestionItemSelectVIew.loadData(questionData.getAudio(), detailOne.getQuestion(), answerList);
            }
        }
    }

    /**
     * Type 4（多小题）
     */
    private void showFourPanel() {
        ViewStub viewStub = parentLayout.findViewById(R.id.view_stub_5);
        if (fourPanel == null) {
            fourPanel = fivePanel != null ? fivePanel : viewStub.inflate(); // types 4 and 5 share view_stub_5
        }
        fourPanel.setVisibility(View.VISIBLE);
        // Both lookups run on the shared view_stub_5 layout, the same ones type 5 performs.
        ImageView imageView = fourPanel.findViewById(R.id.includecourse).findViewById(R.id.couresimg);
        if (questionData != null) {
            detailFour = JsonParser.fromJsonSafe(questionData.getDetail(), DetailTypeFourBean.class);
            // Without a usable detail the method returns with the panel visible and no helper
            // bound.
            if (detailFour == null || detailFour.getQuestion() == null || detailFour.getQuestion().size() <= 0) {
                return;
            }
            gold = 0;
            // Same rule as type 5, counted on the detail's own list: with two sub-questions, only
            // index 1 earns questionData.getGold().
            if (index >= detailFour.getQuestion().size() - 1) {
                gold = questionData.getGold();
            }
            if (detailHelper == null) {
                detailHelper = new DetailPanelHelper();
                // Works like fiveCallback but reads the detailFour field, so the sub-question at
                // index in the latest parsed detail decides whether the result view appears.
                fourCallback = new ResultListener() {
                    @Override
                    public void onResult(int result) {
                        // parseInt throws on a non-numeric sub-question time. A time of zero or
                        // less sends the result straight to resultListener.
                        if (index >= detailFour.getQuestion().size() - 1 && Integer.parseInt(detailFour.getQuestion().get(index).getTime()) > 0) {                 // 如果是最后一题，显示结果
                            resultView.setVisibility(View.VISIBLE);
                            resultView.setOnFinishedListener(new QuestionResultView.OnFinishedListener() {
                                @Override
                                public void onFinished() {
                                    resultView.setVisibility(View.GONE);
                                    if (resultListener != null) {
                                        resultListener.onResult(result);
                                    }
                                }
                            });
                            if (result == 0) {
                                resultView.showNumberAndState(100, gold);          // 正确
                            } else if (result == 1) {
                                resultView.showNumberAndState(101, 2);
                            } else if (result == 2) {
                                resultView.showNumberAndState(102, 1);
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onResult(result);
                            }
                        }
                    }
                };
            }
            // Every show rebinds the helper to the parent question's audio and the sub-question at
            // index. The detail list must hold more than index entries.
            detailHelper.bind(context,
                    questionData.getAudio(),
                    detailFour.getQuestion().get(index),
                    imageView,
                    videoView,
                    speechRecognizer,
                    fourCallback);
        }
    }
}
