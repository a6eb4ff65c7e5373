package com.example.mywhaleai.mailbox.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's letters. Like the other letter beans, the code stays a raw string.
 */
public class GetLetterByUserIdBean implements Serializable {

    public String error_code;
    public String error_message;
    public List<LetterItem> data;

    public String getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public List<LetterItem> getData() {
        return data;
    }

    /**
     * One letter. status "0" unread; type "3" gold, "4" red packet; already "1" once its reward
     * is claimed.
     */
    public static class LetterItem implements Serializable {
        public String id;
        public String title;
        public String status;
        public String type;
        public String gold;
        public String img;
        public String already;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getGold() {
            return gold;
        }

        public String getImg() {
            return img;
        }

        public String getAlready() {
            return already;
        }
    }
}
