/*
 * Holds the parsed detail of a grid question: the grid size, the size of the options area, the
 * grid cells and the draggable options. Every size is kept as text and every type is a String, so
 * callers must parse the sizes themselves and must compare types as text. The class only stores
 * values and performs no checks.
 */
package com.example.mywhaleai.school.bean;

import java.util.List;

/**
 * detail of a grid question (type 6): a row x column grid of pictures whose hidden cells are filled
 * by dragging options of the same type; options of type "0" fit nowhere.
 */
public class DetailTypeSixBean {
    /**
     * Stored as a String, so a value such as "3" must be parsed before it is used as a count.
     * Nothing here makes it agree with the number of cells in question.
     */
    private String row;
    private String column;
    /**
     * Describes the layout of the options area, separate from the grid. Like row and column, it is
     * text.
     */
    private String options_row;
    private String options_column;
    /**
     * The grid cells. Whether a cell is shown, and its type, decide which option may fill it.
     */
    private List<QuestionBean> question;
    /**
     * The pieces the player drags into the hidden cells. A cell and an option match when their
     * type strings match.
     */
    private List<OptionBean> options;

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getOptions_row() {
        return options_row;
    }

    public void setOptions_row(String options_row) {
        this.options_row = options_row;
    }

    public String getOptions_column() {
        return options_column;
    }

    public void setOptions_column(String options_column) {
        this.options_column = options_column;
    }

    public List<QuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(List<QuestionBean> question) {
        this.question = question;
    }

    public List<OptionBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionBean> options) {
        this.options = options;
    }

    /** One grid cell; a cell not shown is a blank to fill. */
    public static class QuestionBean {
        /**
         * Defaults to false, so a cell whose data lacks this value is treated as hidden.
         */
        private boolean show;
        private String img_url;
        /**
         * Compared as text, not as a number, so "1" and "01" differ.
         */
        private String type;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class OptionBean {
        private String img_url;
        private String type;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
