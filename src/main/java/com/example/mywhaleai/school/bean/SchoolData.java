package com.example.mywhaleai.school.bean;

import java.util.List;

/**
 * Course/modules as module one reads it (error_code 0 is success): the video and its question
 * points. The nested DataBean is one question of any type, also used by modules three and four.
 */
public class SchoolData {
    public int error_code;
    public String error_message;
    public DataBeanX data;

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        public String video;
        public List<QuestionBeanX> question;

        public String getVideo() {
            return video;
        }

        public List<QuestionBeanX> getQuestion() {
            return question;
        }

        /**
         * A point of the video: time in seconds, and the questions shown there.
         */
        public static class QuestionBeanX {
            public String time;
            public List<DataBean> data;

            public String getTime() {
                return time;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * One question: type 1..8, gold earned, detail the JSON text of its DetailType*Bean,
             * question its sub-questions.
             */
            public static class DataBean {
                public String name;
                public int type;
                public String detail;
                public String img;
                public String audio;
                public int gold;
                public List<QuestionBean> question;
                public AnswerBean answer;

                public String getName() {
                    return name;
                }

                public int getType() {
                    return type;
                }

                public String getDetail() {
                    return detail;
                }

                public String getImg() {
                    return img;
                }

                public String getAudio() {
                    return audio;
                }

                public int getGold() {
                    return gold;
                }

                public List<QuestionBean> getQuestion() {
                    return question;
                }

                public AnswerBean getAnswer() {
                    return answer;
                }

                public static class AnswerBean {
                    public String answer_correct;

                    public String getAnswer_correct() {
                        return answer_correct;
                    }
                }

                /**
                 * A picture or sub-question: time is whole seconds to answer, answer the expected
                 * words.
                 */
                public static class QuestionBean {
                    public String url;
                    public String audio;
                    public String img;
                    public String img1;
                    public String time;
                    public String answer;

                    public String getUrl() {
                        return url;
                    }

                    public String getAudio() {
                        return audio;
                    }

                    public String getImg() {
                        return img;
                    }

                    public String getImg1() {
                        return img1;
                    }

                    public String getTime() {
                        return time;
                    }

                    public String getAnswer() {
                        return answer;
                    }
                }
            }
        }
    }
}
