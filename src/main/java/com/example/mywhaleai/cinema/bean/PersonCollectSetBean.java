/*
 * Holds a response with an integer error code, message text and a data list of unspecified element
 * type.
 */
package com.example.mywhaleai.cinema.bean;

import java.io.Serializable;
import java.util.List;

public class PersonCollectSetBean implements Serializable {

    /**
     * error_code : 0
     * error_message :
     * data :
     */

    public int error_code;
    public String error_message;
    /**
     * The wildcard type lets elements be read only as Object, so callers cast each one to the type
     * they expect.
     */
    public List<?> data;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
    }
}
