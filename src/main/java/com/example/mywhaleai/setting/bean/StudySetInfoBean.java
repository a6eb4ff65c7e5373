/*
 * Holds a reply carrying an error code, an error message and a list of DataBean records of study
 * settings, all read and written through plain getters and setters with no checks. Every DataBean
 * value except update_time is kept as a String, so callers must parse any numeric or on/off value
 * themselves. Both classes are Serializable with no serialVersionUID, so the JVM derives one from
 * the class shape. Adding or renaming fields therefore breaks reading objects serialized earlier.
 */
package com.example.mywhaleai.setting.bean;

import java.io.Serializable;
import java.util.List;

public class StudySetInfoBean implements Serializable {

    public int error_code;
    public String error_message;
    /**
     * Null until set. getData returns this list itself, not a copy.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public static class DataBean implements Serializable {

        public String play_time;
        public String eyeshield_switch;
        public String bgm_voice;
        public String create_time;
        public String user_id;
        public String id;
        /**
         * Typed as Object, so it accepts any assigned value, including null. Callers must check
         * its type before use.
         */
        public Object update_time;
        public String prompt_music;
        public String use_switch;

        public String getBgm_voice() {
            return bgm_voice;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getEyeshield_switch() {
            return eyeshield_switch;
        }

        public String getId() {
            return id;
        }

        public String getPlay_time() {
            return play_time;
        }

        public String getPrompt_music() {
            return prompt_music;
        }

        public Object getUpdate_time() {
            return update_time;
        }

        public String getUse_switch() {
            return use_switch;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setBgm_voice(String bgm_voice) {
            this.bgm_voice = bgm_voice;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setEyeshield_switch(String eyeshield_switch) {
            this.eyeshield_switch = eyeshield_switch;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPlay_time(String play_time) {
            this.play_time = play_time;
        }

        public void setPrompt_music(String prompt_music) {
            this.prompt_music = prompt_music;
        }

        public void setUpdate_time(Object update_time) {
            this.update_time = update_time;
        }

        public void setUse_switch(String use_switch) {
            this.use_switch = use_switch;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
