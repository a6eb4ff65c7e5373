/*
 * Shows a question in a full-screen white dialog without audio. The caller's title is shown, and
 * questionName, questionBeans and options are loaded into a SchoolQuestionItemSelectVIew, whose
 * checked answers are forwarded to listener.onSelected. The close button and the back key both go
 * through closeFromKey and dismissDialog to listener.dismiss, leaving the actual closing to the
 * host. The fields are read from onCreateView, so the caller sets them before the dialog is shown.
 */
package com.example.mywhaleai.school.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.view.SchoolQuestionItemSelectVIew;
import com.example.mywhaleai.view.dialog.BaseDialogFrament;

import java.util.List;

public class QuestionDialogThreeType extends BaseDialogFrament  {
    /**
     * Called directly for both answer checks and close requests, so it is set before the user can
     * interact.
     */
    public QuestionDialogThreeType.SelectionListener listener;
    public SchoolQuestionItemSelectVIew itemSelectView;
    public String title;
    public List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean>  questionBeans;
    public List<String> options;
    public String questionName;

    /**
     * onSelected carries each checked answer; dismiss asks the host to close the dialog.
     */
    public interface SelectionListener {
        void onSelected(boolean mSelect);
        void dismiss();
    }

    /**
     * Single close path shared by the close button and the back key.
     */
    public static void closeFromKey(QuestionDialogThreeType mQuestionDialogThreeType) {
        mQuestionDialogThreeType.dismissDialog();

    }

    /**
     * The dialog does not close itself here; the host does it through the listener.
     */
    public final void dismissDialog() {
        listener.dismiss();
    }

    public final void bindViews(View root) {
        TextView titleView = root.findViewById(R.id.tvTitleThree);
        titleView.setText(title);
        // 关闭按钮事件
        root.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFromKey(QuestionDialogThreeType.this);
            }
        });

        itemSelectView = root.findViewById(R.id.sqisv_list);

        // Each checked answer reaches the host as a boolean, unchanged.
        itemSelectView.setOnSelectedListener(new SchoolQuestionItemSelectVIew.OnSelectedListener() {
            @Override
            public void onAnswerChecked(boolean mSelect) {
                listener.onSelected(mSelect);
            }
        });

        // The data is loaded only after the listener is registered.
        itemSelectView.loadData(questionName,questionBeans,options);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature must be requested before super adds content to the dialog window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Applied after super so the dialog fills the screen on a white background.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_question_type_three_layout, container, false);
        bindViews(contentView);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the down event is handled, so one press closes once. Returning true keeps
                // the dialog from cancelling itself, so the host does the closing.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closeFromKey(QuestionDialogThreeType.this);
                    return true;
                } else {
                    return false;
                }
            }
        });
        return contentView;
    }

}
