/*
 * Carries an unread-status response: error code, message, and a DataItem with two integer flags,
 * is_model and is_letter. Fields start as "", 0 and null, so any value that parsing does not fill
 * in keeps its default.
 */
package com.example.mywhaleai.home.bean;

import java.io.Serializable;

public class HomeUnReadMessage implements Serializable {
    /**
     * error_code : 0
     * error_message :
     * data : {"is_model":0,"is_letter":0}
     */

    public String error_message = "";
    public int error_code = 0;
    /**
     * Stays null unless set, so callers check it before reading either flag.
     */
    public DataItem data = null;

    public DataItem getData() {
        return data;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setData(DataItem data) {
        this.data = data;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    /**
     * Static nested class, so each instance is serialized without an enclosing HomeUnReadMessage.
     */
    public static class DataItem implements Serializable {
        /**
         * Both flags are plain ints defaulting to 0; the shown code gives no meaning to other
         * values.
         */
        public int is_model = 0;
        public int is_letter = 0;

        public int getIs_letter() {
            return is_letter;
        }

        public int getIs_model() {
            return is_model;
        }

        public void setIs_letter(int is_letter) {
            this.is_letter = is_letter;
        }

        public void setIs_model(int is_model) {
            this.is_model = is_model;
        }

    }
}
