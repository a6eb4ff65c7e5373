package com.example.mywhaleai.school.bean;

import com.example.mywhaleai.base.BaseCommonBean;

/**
 * Program/learning: the learner's figures for a course.
 */
public class SchoolLearnResultBean extends BaseCommonBean {
    public SchoolLearnResultData data;

    public SchoolLearnResultData getData() {
        return data;
    }
}
