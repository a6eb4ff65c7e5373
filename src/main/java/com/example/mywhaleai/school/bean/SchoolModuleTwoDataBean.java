package com.example.mywhaleai.school.bean;

import com.example.mywhaleai.base.BaseCommonBean;

import java.util.List;

/**
 * Course/modules for module two: the video and its speaking points.
 */
public class SchoolModuleTwoDataBean extends BaseCommonBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String video;
        public List<QuestionBean> question;

        public String getVideo() {
            return video;
        }

        public List<QuestionBean> getQuestion() {
            return question;
        }
    }

    /**
     * time_nodes: second of the video; time: seconds to speak; answer: expected text.
     */
    public static class QuestionBean {
        public String time_nodes;
        public String time;
        public String answer;
        public String gold;

        public String getTime_nodes() {
            return time_nodes;
        }

        public String getTime() {
            return time;
        }

        public String getAnswer() {
            return answer;
        }

        public String getGold() {
            return gold;
        }
    }
}
