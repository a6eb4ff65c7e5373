package com.example.mywhaleai.school.bean;

import com.example.mywhaleai.base.BaseCommonBean;

import java.util.List;

/**
 * Course/modules for module three: its questions, answered one after another.
 */
public class SchoolModuleThreeDataBean extends BaseCommonBean {
    public List<SchoolData.DataBeanX.QuestionBeanX.DataBean> data;

    public List<SchoolData.DataBeanX.QuestionBeanX.DataBean> getData() {
        return data;
    }
}
