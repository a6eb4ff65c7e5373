package com.example.mywhaleai.school.bean;

import java.util.List;

/**
 * detail of a picture question (types 1, 2, 3, 8): the pictures, and the answer as 1-based
 * positions, "2" or "1,3".
 */
public class DetailTypeOneBean {
    private String answer;
    private List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> question;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> question) {
        this.question = question;
    }
}
