/*
 * Base of the server's response beans: it holds the error code and message shared by every
 * subclass, and isSuccess tells success from failure.
 */
package com.example.mywhaleai.base;

import java.io.Serializable;

/**
 * Common response envelope: error_code "0" means success, error_message explains a failure.
 */
public class BaseCommonBean implements Serializable {
    public String error_code;
    public String error_message;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public boolean isSuccess() {
        // The literal is on the left, so a null or missing error_code gives false instead of
        // throwing.
        return "0".equals(error_code);
    }
}
