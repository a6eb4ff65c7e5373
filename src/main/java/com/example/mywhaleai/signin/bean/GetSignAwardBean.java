/*
 * Holds a sign-in award response, parsed into plain objects. The outer object carries an error
 * code and message plus a data payload. The payload has a gold string, an int data_base and a list
 * of week entries. Each week entry holds goods, is_sign, type and week strings. Every field is
 * public and is also reached through a getter/setter pair that reads or writes that same field.
 * Each of the three classes implements Serializable.
 */
package com.example.mywhaleai.signin.bean;

import java.io.Serializable;
import java.util.List;

public class GetSignAwardBean implements Serializable {

    public int error_code;
    public String error_message;
    public DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so a payload can be built or deserialized without an enclosing
     * GetSignAwardBean instance.
     */
    public static class DataBean implements Serializable{

        public String gold;
        public int data_base;
        /**
         * Stays null until set; callers iterating it must handle a response that left it out.
         */
        public List<WeekBean> week;

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public int getData_base() {
            return data_base;
        }

        public void setData_base(int data_base) {
            this.data_base = data_base;
        }

        public List<WeekBean> getWeek() {
            return week;
        }

        public void setWeek(List<WeekBean> week) {
            this.week = week;
        }

        /**
         * One entry of the week list; every value here is kept as a string, including is_sign, so
         * callers compare text rather than booleans.
         */
        public static class WeekBean implements Serializable{

            public String goods;
            public String is_sign;
            public String type;
            public String week;

            public String getGoods() {
                return goods;
            }

            public void setGoods(String goods) {
                this.goods = goods;
            }

            public String getIs_sign() {
                return is_sign;
            }

            public void setIs_sign(String is_sign) {
                this.is_sign = is_sign;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }
        }
    }
}
