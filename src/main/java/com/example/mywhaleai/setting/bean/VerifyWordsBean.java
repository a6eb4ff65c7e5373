/*
 * Holds the reply read by PageVerifyActivity.loadWords: an error code and message, plus a DataBean
 * whose hanzi is the target the user must spell and whose confusedHanzi fills the candidate grid.
 */
package com.example.mywhaleai.setting.bean;

import java.io.Serializable;
import java.util.List;

public class VerifyWordsBean implements Serializable {

    public int error_code;
    public String error_message;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public static class DataBean implements Serializable {

        /**
         * Compared with the tapped characters joined in order. PageVerifyActivity ignores it when
         * it is null or empty.
         */
        public String hanzi;
        /**
         * Copied into the grid list in its given order. A null list leaves the grid unchanged.
         */
        public List<String> confusedHanzi;

        public List<String> getConfusedHanzi() {
            return confusedHanzi;
        }

        public String getHanzi() {
            return hanzi;
        }

        public void setConfusedHanzi(List<String> confusedHanzi) {
            this.confusedHanzi = confusedHanzi;
        }

        public void setHanzi(String hanzi) {
            this.hanzi = hanzi;
        }
    }
}
