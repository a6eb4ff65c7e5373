/*
 * Holds the category response: the shared error fields and a list of categories, each only an id
 * and a name.
 */
package com.example.mywhaleai.cinema.bean;

import com.example.mywhaleai.base.BaseCommonBean;

import java.io.Serializable;
import java.util.List;

/**
 * Cinema/cinemaTop: the movie categories.
 */
public class MovieListTopBean extends BaseCommonBean implements Serializable {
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
     * One category: an id and a name only.
     */
    public static class DataBean implements Serializable {
        public String id;
        public String name;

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
    }
}
