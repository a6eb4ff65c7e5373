package com.example.mywhaleai.setting.bean;

import java.io.Serializable;

/**
 * Answer to a verification-code request: data.code is the code the server sent by SMS to a new
 * phone (none comes back for a password).
 */
public class ResetPhoneCodeBean implements Serializable {

    public int error_code;
    public String error_message;
    public DataBean data;

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public String code;

        public String getCode() {
            return code;
        }
    }
}
