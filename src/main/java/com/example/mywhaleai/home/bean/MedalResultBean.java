package com.example.mywhaleai.home.bean;

import com.example.mywhaleai.base.BaseCommonBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the user's medal list, one page at a time.
 */
public class MedalResultBean extends BaseCommonBean {
    public List<MedalBean> data;

    public List<MedalBean> getData() {
        return data;
    }

    public void setData(List<MedalBean> data) {
        this.data = data;
    }

    /**
     * is_show "1": the medal is won; status "0": won but not yet viewed. IsSeclected is the
     * local selection, never sent by the server.
     */
    public static class MedalBean implements Serializable {
        public String id;
        public String is_show;
        public String status;
        public String img;
        public String explain_img;
        public Boolean IsSeclected = false;

        public Boolean getIsSeclected() {
            return IsSeclected;
        }

        public void setIsSeclected(Boolean isSeclected) {
            IsSeclected = isSeclected;
        }
    }
}
