/*
 * Carries the shared error fields and a list of entries holding only an id, enough to test whether
 * a given movie is among them.
 */
package com.example.mywhaleai.cinema.bean;

import com.example.mywhaleai.base.BaseCommonBean;

import java.io.Serializable;
import java.util.List;

/**
 * Cinema/examine_collect read for the collected state: the ids of the user's collected movies.
 */
public class PersonColletStatuBean extends BaseCommonBean implements Serializable {
    /**
     * Null when absent, so a membership test must handle both null and an empty list.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
