package com.example.mywhaleai.school.bean;

import java.util.List;

/**
 * detail of a line question (type 7): a row of questions and a row of answers; an answer's index is
 * the 1-based position of the question it belongs to.
 */
public class DetailTypeSevenBean {
    private List<QuestionBean> question;
    private List<QuestionBean> answer;

    public List<QuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(List<QuestionBean> question) {
        this.question = question;
    }

    public List<QuestionBean> getAnswer() {
        return answer;
    }

    public void setAnswer(List<QuestionBean> answer) {
        this.answer = answer;
    }

    public static class QuestionBean {
        private String url;
        private String index;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }
    }
}
