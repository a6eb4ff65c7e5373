/*
 * Serializable holder for a reply with the same three string fields as the other mailbox beans: an
 * error code, an error message and a data string, each public and also reachable through getters
 * and setters.
 */
package com.example.mywhaleai.mailbox.bean;

import java.io.Serializable;

public class GetLetterShopBean implements Serializable {

    public String error_code;
    public String error_message;
    public String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
