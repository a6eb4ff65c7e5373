/*
 * Holds a movie-list response: the shared error fields plus a list of movie entries, each with an
 * id, name, url and cover image, read and written through plain getters and setters.
 */
package com.example.mywhaleai.cinema.bean;

import com.example.mywhaleai.base.BaseCommonBean;

import java.io.Serializable;
import java.util.List;

/**
 * Cinema/radioSon and Cinema/examine_collect: the movies of a category or of the user's
 * collection. img is the cover.
 */
public class MovieDetailBean extends BaseCommonBean implements Serializable {
    /**
     * No default is assigned, so this stays null when the response has no data.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Because it is Serializable, an entry can be put into an Intent or Bundle as an extra.
     */
    public static class DataBean implements Serializable {
        public String id;
        public String name;
        public String url;
        public String img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
