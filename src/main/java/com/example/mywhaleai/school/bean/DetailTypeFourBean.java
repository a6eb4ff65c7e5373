package com.example.mywhaleai.school.bean;

import java.util.List;

/**
 * detail of a spoken question (type 4): its sub-questions, each with picture, audio, time and
 * expected answer.
 */
public class DetailTypeFourBean {
    private List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> question;

    public List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> question) {
        this.question = question;
    }
}
