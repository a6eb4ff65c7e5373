package com.example.mywhaleai.home.bean;

import com.example.mywhaleai.base.BaseCommonBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of Code/getCodeById: the videos bound to a scanned code. data is null when none is found.
 */
public class ScanMovieBean extends BaseCommonBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public String id;
        public String video;

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
