/*
 * Shows a row of question images and checks each tap against an answer string of 1-based positions
 * separated by commas. With one answer, a tap on the right image calls the listener. With several
 * answers, the listener is called when the number of distinct right positions tapped equals the
 * number of answers. A wrong tap vibrates. An item may carry an audio clip, which plays through
 * the shared PlayerUtils player. updateData replaces the questions and the answer and clears the
 * tap progress.
 */
package app.school.grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.PlayerUtils;
import app.util.AppContext;
import app.util.DisplayUtil;
import app.util.ImageLoader;
import app.util.UiUtil;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.SchoolData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

  private List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> questions;
  private Context context;
  private int answerMode; // 1: 单选, 2: 多选
  private String singleAnswer; // 单选答案
  private List<String> multiAnswers; // 多选答案
  private List<String> selectedAnswers = new ArrayList<>(); // 已选答案
  private OnAnswerSelectedListener clickListener;

  // 构造方法
  public QuestionAdapter(Context context, List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> questions, String answer) {
    this.context = context;
    parseAnswers(answer); // 解析答案
    this.questions = new ArrayList<>(questions);
  }

  // 解析答案
  private void parseAnswers(String answer) {
    // Any comma switches to multi-select: "2,4" gives the answer list ["2","4"], while "3" gives
    // the single answer 3.
    if (answer.contains(",")) {
      answerMode = 2;
      multiAnswers = Arrays.asList(answer.split(","));
    } else {
      answerMode = 1;
      singleAnswer = answer;
    }
  }

  @Override
  public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_question_item, parent, false);
    return new QuestionViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
    int availableWidth;
    int size = questions.size();
    // More than three items split the screen width equally, so four items on a 1080 px screen get
    // 270 px squares; three or fewer items get fixed 200 dp squares.
    if (size > 3) {
      availableWidth = DisplayUtil.getScreenWidth(AppContext.getContext()) / size;
    } else {
      availableWidth = DisplayUtil.dpToPx(AppContext.getContext(), 200.0F);
    }
    holder.itemView.getLayoutParams().width = availableWidth;
    holder.itemView.getLayoutParams().height = availableWidth;

    SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean q = questions.get(position);
    // The check mark is reset on every bind, so a rebound item loses its mark while
    // selectedAnswers keeps the progress.
    ImageLoader.loadImage(context, q.getUrl(), holder.image);
    holder.checkMark.setVisibility(View.GONE); // 默认隐藏对勾

    // 点击事件逻辑
    holder.image.setOnClickListener(v -> {
      // position is 0-based and answers are 1-based, so a tap at position 0 matches answer "1";
      // singleAnswer must be numeric for parseInt.
      if (answerMode == 1) {
        // 单选逻辑
        if (Integer.parseInt(singleAnswer) == position + 1) {
          holder.checkMark.setVisibility(View.VISIBLE);
          // 可选：触发自定义事件
          if(clickListener != null) {
            clickListener.onAnswerSelected(position);
          }
        }else {
          UiUtil.vibrate();
          holder.checkMark.setVisibility(View.GONE);
        }
      } else {
        // 多选逻辑
        if (multiAnswers.contains(""+(position+1))) {
          holder.checkMark.setVisibility(View.VISIBLE);
          // A repeat tap on the same right image is not added again, so it does not count twice
          // toward completion.
          if(!selectedAnswers.contains(""+(position+1))) {
            selectedAnswers.add(""+(position+1));
          }
          // With answers "1,3", tapping 1 and then 3 gives 2 == 2, and the listener gets the
          // position of the last tap. Further right taps after that call it again.
          if(selectedAnswers.size() == multiAnswers.size()) {
            if(clickListener != null) {
              clickListener.onAnswerSelected(position);
            }
          }
        }else {
          UiUtil.vibrate();
          holder.checkMark.setVisibility(View.GONE);
        }
      }
    });
    // The audio button is shown, and given a click handler, only for items that have audio.
    if(!TextUtils.isEmpty(q.getAudio())) {
      holder.audioButton.setVisibility(View.VISIBLE);
      holder.audioButton.setOnClickListener(v -> {
        if(q != null) {
          playAudioUrl(q.getAudio());
        }
      });
    }else {
      holder.audioButton.setVisibility(View.GONE);
    }
  }

  // 添加自定义事件接口
  public interface OnAnswerSelectedListener {
    void onAnswerSelected(int position);
  }
  public void setClickListener(OnAnswerSelectedListener listener) {
    this.clickListener = listener;
  }

  @Override
  public int getItemCount() {
    return questions.size();
  }

  // ViewHolder类
  public static class QuestionViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    ImageView checkMark;
    ImageView audioButton;
    View itemView;

    public QuestionViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      image = itemView.findViewById(R.id.item_image);
      checkMark = itemView.findViewById(R.id.check_mark);
      audioButton = itemView.findViewById(R.id.audio_button);
    }
  }

  public void updateData(List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> newQuestions, String answer) {
    // The adapter owns its own copy of the list from construction, so clearing it does not touch
    // the caller's list.
    questions.clear();
    questions = new ArrayList<>(newQuestions);
    selectedAnswers.clear();
    parseAnswers(answer);
    notifyDataSetChanged();
  }

  private void playAudioUrl(String url) {
    // Playback replaces whatever the shared player was doing, and it does nothing if the player
    // has not been initialized.
    PlayerUtils.playUrl(url);
  }
}
