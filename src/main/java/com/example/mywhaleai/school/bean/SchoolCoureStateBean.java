package com.example.mywhaleai.school.bean;

import com.example.mywhaleai.base.BaseCommonBean;

/**
 * Course/user_module: data is the last module ("1".."5") the user finished in the course.
 */
public class SchoolCoureStateBean extends BaseCommonBean {
    public String data;

    public String getData() {
        return data;
    }
}
