package com.example.mywhaleai.base;

/**
 * Response whose data is a single string (for example an uploaded image's URL).
 */
public class CommonStringBean extends BaseCommonBean {
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
