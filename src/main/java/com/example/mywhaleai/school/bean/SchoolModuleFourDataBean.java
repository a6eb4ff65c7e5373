package com.example.mywhaleai.school.bean;

import com.example.mywhaleai.base.BaseCommonBean;

/**
 * Course/modules for module four: one question whose sub-questions are each recorded.
 */
public class SchoolModuleFourDataBean extends BaseCommonBean {
    public SchoolData.DataBeanX.QuestionBeanX.DataBean data;

    public SchoolData.DataBeanX.QuestionBeanX.DataBean getData() {
        return data;
    }
}
