/*
 * Adds a Serializable list of ShareCommonDataBean entries to the fields inherited from
 * BaseCommonBean; data stays null until set.
 */
package com.example.mywhaleai.home.bean;

import com.example.mywhaleai.base.BaseCommonBean;

import java.io.Serializable;
import java.util.List;

public class ShareCommonBean extends BaseCommonBean implements Serializable {
    public List<ShareCommonDataBean> data ;

    public List<ShareCommonDataBean> getData() {
        return data;
    }

    public void setData(List<ShareCommonDataBean> data) {
        this.data = data;
    }
}
