package com.example.mywhaleai.school.bean;

import com.example.mywhaleai.base.BaseCommonBean;

import java.util.List;

/**
 * Course/course_list: one week of courses; week counts down to 1 as earlier weeks are loaded.
 */
public class SchoolListBean extends BaseCommonBean {
    public WeekBean data;

    public static class WeekBean {
        public int week;
        public String start_time;
        public List<SchoolListData> data;
    }
}
