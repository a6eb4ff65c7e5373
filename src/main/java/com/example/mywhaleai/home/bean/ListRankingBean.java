/*
 * Holds a ranking response made of an error code, a message and a list of DataBean rows. Each row
 * carries gold, head_portrait, rownum and user_name, all as strings.
 */
package com.example.mywhaleai.home.bean;

import java.io.Serializable;
import java.util.List;

public class ListRankingBean implements Serializable {

    public int error_code;
    public String error_message;
    /**
     * Stays null until assigned, so check it before iterating.
     */
    public List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so each row serializes on its own without a reference to an enclosing
     * ListRankingBean.
     */
    public static class DataBean implements Serializable {

        /**
         * gold and rownum are strings, so comparing them as text puts "10" before "2"; parse them
         * before any numeric sort or sum.
         */
        public String gold;
        public String head_portrait;
        public String rownum;
        public String user_name;

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public void setHead_portrait(String head_portrait) {
            this.head_portrait = head_portrait;
        }

        public String getRownum() {
            return rownum;
        }

        public void setRownum(String rownum) {
            this.rownum = rownum;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
