package com.example.mywhaleai.school.bean;

/**
 * One course of the weekly list. is_show "1" means open; start_time and week are set by the list
 * screen on the first course of each week.
 */
public class SchoolListData {
    public String id;
    public String name;
    public String is_show = "0";
    public int star;
    public String start_time;
    public int week;
}
