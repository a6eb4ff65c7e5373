/*
 * Holds a learner's result figures, with every value, counts included, kept as a String. The
 * values can therefore reach views as text without any parsing. The fields are public as well as
 * exposed through getters, and nothing in the class sets them.
 */
package com.example.mywhaleai.school.bean;

/**
 * All text, as the result screen sets each one on a TextView.
 */
public class SchoolLearnResultData {
    public String vocabulary;
    public String open_mouth_this;
    public String open_mouth;
    public String course_num;
    public String summary;
    public String name;
    public String head_portrait;
    /**
     * Spelled as it stands, so it must keep this exact name to receive its value.
     */
    public String qrcide;

    public String getVocabulary() {
        return vocabulary;
    }

    public String getOpen_mouth_this() {
        return open_mouth_this;
    }

    public String getOpen_mouth() {
        return open_mouth;
    }

    public String getCourse_num() {
        return course_num;
    }

    public String getSummary() {
        return summary;
    }

    public String getName() {
        return name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getQrcide() {
        return qrcide;
    }
}
