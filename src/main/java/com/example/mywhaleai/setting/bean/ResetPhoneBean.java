/*
 * Holds a server reply made of an error code, an error message and an untyped data list, with
 * plain getters and setters and no logic.
 */
package com.example.mywhaleai.setting.bean;

import java.io.Serializable;
import java.util.List;

public class ResetPhoneBean implements Serializable {

    public int error_code;
    public String error_message;
    /**
     * Because of the wildcard element type, callers can read entries only as Object.
     */
    public List<?> data;

    public List<?> getData() {
        return data;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setData(List<?> data) {
        this.data = data;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
