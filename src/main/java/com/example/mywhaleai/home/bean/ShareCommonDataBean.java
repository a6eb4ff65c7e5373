/*
 * Holds one share entry as five plain strings, each with a getter and a setter, and no checks or
 * defaults.
 */
package com.example.mywhaleai.home.bean;

import java.io.Serializable;

/**
 * One share entry: the page url with its title, message, image and status.
 */
public class ShareCommonDataBean implements Serializable {
    /**
     * Every field starts null until a setter or deserialization fills it.
     */
    public String url;
    public String title;
    public String message;
    public String images;
    /**
     * The status is kept as a raw string, and no value of it is interpreted here.
     */
    public String status;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
