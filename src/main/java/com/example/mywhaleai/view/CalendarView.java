/*
 * Offers a year/month/day wheel picker with a confirm button that reports the chosen date. Only
 * the (Context, AttributeSet) constructor runs init; the other two leave every child view null.
 * init lays out a row of three SpinnerViews, a 1px divider and the confirm text. It fills the year
 * and month lists once and leaves the day list empty. Changing the year or month re-fills the day
 * list for that month and pulls the stored day back into range. setDate loads a "yyyy-MM-dd" style
 * string into the same fields and spinners. Every label is a zero-padded number plus a unit, and
 * lookups rebuild that same text.
 */
package com.example.mywhaleai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mywhaleai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {

    public LinearLayout spinnerContainer;

    public SpinnerView yearSpinner, monthSpinner, daySpinner;

    public OnDateSelectedListener onDateSelectedListener;
    /**
     * Stay 0 until setDate or a spinner selection assigns them, so confirming earlier reports
     * zeros.
     */
    public int year;
    public int month;
    public int day;
    //spinner样式
    public int textColor;
    public int selectedTextColor;
    public int selectLineColor;
    public int textSize;
    public int elseSize;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CalendarView(Context context) {
        super(context);
    }

    /**
     * readStyle runs before any addSpinner, because addSpinner copies the style fields into each
     * spinner.
     */
    public final void init(Context context, AttributeSet attributeSet) {
        setOrientation(VERTICAL);
        readStyle(context, attributeSet);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        spinnerContainer = new LinearLayout(context);
        spinnerContainer.setOrientation(HORIZONTAL);
        spinnerContainer.setLayoutParams(layoutParams);
        addView(spinnerContainer);
        View line = new View(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(selectLineColor);
        addView(line);
        TextView affirmBtn = new TextView(context);
        affirmBtn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        affirmBtn.setGravity(Gravity.CENTER_HORIZONTAL);
        affirmBtn.setTextSize(16);
        affirmBtn.setPadding(0, 25, 0, 25);
        affirmBtn.setText("确定");
        addView(affirmBtn);
        affirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDateSelectedListener != null)
                    onDateSelectedListener.onDateSelected(year, month, day);
            }
        });
        // Each spinner is 800px tall and as wide as its content; the day spinner starts with no
        // entries until refreshDaySpinner fills it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 800);
        yearSpinner = new SpinnerView(context);
        addSpinner(yearSpinner, params, getYearList(), "年");
        monthSpinner = new SpinnerView(context);
        addSpinner(monthSpinner, params, getMonthList(), "月");
        daySpinner = new SpinnerView(context);
        addSpinner(daySpinner, params, new ArrayList<String>(), "日");
        bindSpinnerListeners();
    }

    /**
     * Only text colour, selected colour and text size come from attributes; both colours default
     * to the same orange, and the size defaults to 40px. elseSize and selectLineColor are not read
     * here.
     */
    public final void readStyle(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CalendarViewStyle);
        textColor = typedArray.getColor(R.styleable.CalendarViewStyle_calendarTextColor, Color.parseColor("#F6754F"));
        selectedTextColor = typedArray.getColor(R.styleable.CalendarViewStyle_calendarSelectedColor, Color.parseColor("#F6754F"));
        textSize = typedArray.getDimensionPixelSize(R.styleable.CalendarViewStyle_calendarTextSize, 40);
        typedArray.recycle();
    }

    public final void addSpinner(final SpinnerView spinner, LayoutParams layoutParams, List<String> dataList, String unit) {
        spinner.setLayoutParams(layoutParams);
        spinnerContainer.addView(spinner);
        spinner.setAllDataList(dataList);
        spinner.setUnit(unit);
        setStyle(spinner);
    }

    /**
     * Year and month changes re-run refreshDaySpinner, because the number of days depends on both.
     * A day change only stores the value.
     */
    public final void bindSpinnerListeners() {
        yearSpinner.setOnDataSelectedListener(new SpinnerView.OnDataSelectedListener() {
            @Override
            public void onDataSelected(int newDataYear) {
                year = newDataYear;
                refreshDaySpinner();
            }
        });
        monthSpinner.setOnDataSelectedListener(new SpinnerView.OnDataSelectedListener() {
            @Override
            public void onDataSelected(int newDataMonth) {
                month = newDataMonth;
                refreshDaySpinner();
            }
        });
        daySpinner.setOnDataSelectedListener(new SpinnerView.OnDataSelectedListener() {
            @Override
            public void onDataSelected(int newDataDay) {
                day = newDataDay;
            }
        });
    }

    /**
     * day数据需要根据year和month刷新（月份天数不同）
     */
    public final void refreshDaySpinner() {
        // Builds the "yyyy-MM" key getDayList parses, e.g. year 2024 and month 2 give "2024-02"
        // and a 29-entry list.
        String key = year + "-" + (month > 9 ? month : "0" + month);
        List<String> dayList = getDayList(key);
        daySpinner.setAllDataList(dayList);
        //判断之前选择的天数是否还在新天数列表中，不在则调整之前选择的天数
        clampDay(dayList);
        //更新之前选择的日期
        daySpinner.setCurrentData((day > 9 ? day : "0" + day) + "日");
    }

    /**
     * 判断之前选择的天数是否还在新天数列表中，不在则调整之前选择的天数
     *
     * @param dayList 天数列表
     */
    public final void clampDay(List<String> dayList) {
        // Builds the label the same way getDayList does ("05日"), so contains() matches only if the
        // padding agrees.
        boolean isContains = dayList.contains((day > 9 ? day : "0" + day) + "日");
        if (!isContains) {
            // A day of 0, as before any day is set, becomes the 1st; a day past the month's end
            // steps back to its last day.
            day = day < 1 ? 1 : day - 1;
            // Recurses one day at a time. With February 2023 and day 31, this goes 31, 30, 29, 28
            // and stops at the list's last entry.
            clampDay(dayList);
        }
    }

    /**
     * One part sets only the day, two set year and month, and three set all; any other count
     * changes nothing. A non-numeric part throws NumberFormatException. Example: "2023-02-30" ends
     * with day clamped to 28.
     */
    public void setDate(String dateStr) {
        String[] ymd = dateStr.split("-");
        switch (ymd.length) {
            case 1:
                day = Integer.valueOf(ymd[0]);
                break;
            case 2:
                year = Integer.valueOf(ymd[0]);
                month = Integer.valueOf(ymd[1]);
                break;
            case 3:
                year = Integer.valueOf(ymd[0]);
                month = Integer.valueOf(ymd[1]);
                day = Integer.valueOf(ymd[2]);
                break;
        }
        // Labels must match the list text exactly, e.g. month 3 becomes "03月".
        yearSpinner.setCurrentData(year + "年");
        monthSpinner.setCurrentData((month > 9 ? month : "0" + month) + "月");
        refreshDaySpinner();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null when the text does not parse with the given pattern.
     */
    public final Date parseDate(String dateStr, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        try {
            return format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<String> getYearList() {
        List<String> yearList = new ArrayList<>();
        int startYear = 1970;
        // 65 entries, 1970 through 2034.
        for (int i = startYear; i < startYear + 65; i++) {
            yearList.add(i + "年");
        }
        return yearList;
    }

    private List<String> getMonthList() {
        List<String> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add((i > 9 ? i : "0" + i) + "月");
        }
        return monthList;
    }

    /**
     * A key that fails to parse gives a null date here.
     */
    public final List<String> getDayList(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        Date date = parseDate(dateStr, "yyyy-MM");
        calendar.setTime(date);
        //每个月的最大天数不同，不能为了取2月天数而设置日期28（不是所有的2月都是28天）
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The loop runs to getActualMaximum for the parsed year and month, so February gives 29 in
        // a leap year (2024) and 28 otherwise (2023).
        List<String> dayList = new ArrayList<>();
        for (int i = 1; i <= maxDayOfMonth; i++) {
            dayList.add((i > 9 ? i : "0" + i) + "日");
        }
        return dayList;
    }

    //********************************样式**********************************
    private void setStyle(SpinnerView spinnerView) {
        // elseSize and selectLineColor are passed as whatever the fields hold, since readStyle
        // does not set them.
        spinnerView.setTextColor(textColor);
        spinnerView.setTextSize(textSize);
        spinnerView.setElseSize(elseSize);
        spinnerView.setSelectedTextColor(selectedTextColor);
        spinnerView.setSelectLineColor(selectLineColor);
        spinnerView.invalidate();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}
