/*
 * Birthday step of the sign-up flow, hosted by an activity that implements InfoSignView.
 * onCreateView seeds the date from today, overrides it with the stored user birthday when one
 * exists, and restyles the DatePicker's spinners. onActivityCreated first reports that starting
 * value, then initialises the picker with it and reports each later change. The calls rely on
 * Fragment lifecycle order: onAttach sets callback, onCreateView sets the fields, and
 * onActivityCreated uses both.
 */
package com.example.mywhaleai.infosetting.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.mywhaleai.R;
import app.infosign.InfoSignView;
import app.util.LoginManager;

import com.example.mywhaleai.login.bean.GetUserInfoBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Birthday step. Every change is reported to the host through setBirthday as "year-month-day", with
 * no zero padding, e.g. 2001-3-7.
 */
public class SignAgeFragment extends Fragment {

    private DatePicker datePicker;
    /**
     * year, month and day hold the shown date with a 1-based month (January is 1); DatePicker
     * months are 0-based, hence the -1 at init and the +1 in the change listener.
     */
    private int year;
    private int month;
    private int day;
    /**
     * First value sent to the host: either the stored string exactly as stored, or today's date
     * built in onCreateView.
     */
    private String birthday;

    private InfoSignView callback;

    public SignAgeFragment() {
        // Required empty public constructor
    }

    //查找NumberPicker
    private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {

        List<NumberPicker> npList = new ArrayList<>();


        if (viewGroup != null) {
            // Only NumberPicker and LinearLayout children are examined; other ViewGroups are not
            // searched.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    // A nested LinearLayout that yields any picker ends the search, and its list
                    // is returned instead of whatever this level had collected.
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }

        return npList;
    }

    //设置numberPicker等分宽度
    private void styleNumberPicker(NumberPicker numberPicker) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Width MATCH_PARENT with weight 1 gives every picker in a horizontal LinearLayout an
        // equal share; the margins are raw pixels, 10 on each side.
        layoutParams.weight = 1.0F;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(10, 0, 10, 0);
        numberPicker.setLayoutParams(layoutParams);
    }

    //对所有numberPicker进行相同的设置
    private void styleNumberPickers(FrameLayout frameLayout) {

        List<NumberPicker> npList = findNumberPickers(frameLayout);

        for (NumberPicker numberPicker : npList) {
            styleNumberPicker(numberPicker);
        }
    }

    /*
     * Use reflection to set the "mSelectionDivider" field of a DatePicker's "mSpinners" children
     */
    private void setDividerColor(DatePicker datePicker) {
        // Set mSelectionDivider of mSpinners child's to new color drawable
        // datePicker -> mSpinners -> mYearSpinner,mMonthSpinner,mDaySpinner -> mSelectionDivider
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);

        // Relies on the spinner-mode hierarchy: the DatePicker's first child is a LinearLayout
        // whose first child holds the year, month and day NumberPickers, each of which is cast
        // directly.
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

        for (int spCounter = 0; spCounter < mSpinners.getChildCount(); spCounter++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(spCounter);
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();

            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        // Replaces the private divider drawable with a plain ColorDrawable of
                        // R.color.divider_select; any caught failure is only printed and that
                        // picker keeps its default divider.
                        pf.set(picker, new ColorDrawable(getResources().getColor(R.color.divider_select)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reported before any change, so the host has a birthday even if the user never touches
        // the picker.
        callback.setBirthday(birthday);

        // Example: a stored "2001-3-7" opens the picker on year 2001, month index 2 (March), day
        // 7.
        datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                SignAgeFragment.this.year = year;
                SignAgeFragment.this.month = monthOfYear + 1;
                SignAgeFragment.this.day = dayOfMonth;

                callback.setBirthday(SignAgeFragment.this.year + "-" + SignAgeFragment.this.month + "-" + SignAgeFragment.this.day);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement InfoSignView, or this cast throws.
        callback = (InfoSignView) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_age, container, false);

        datePicker = view.findViewById(R.id.date_picker);

        Calendar calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        GetUserInfoBean.UserInfoBean userInfoBean = LoginManager.INSTANCE.getUserInfo();

        // Example: "1998-12-05" gives year 1998 (before the first '-'), month 12 (between the
        // first and last '-'), and day 5 (after the last '-').
        if (!TextUtils.isEmpty(userInfoBean.getBirthday())) {
            birthday = userInfoBean.getBirthday();
            try {
                year = Integer.valueOf(birthday.substring(0, birthday.indexOf("-")));
                month = Integer.valueOf(birthday.substring(birthday.indexOf("-") + 1, birthday.lastIndexOf("-")));
                day = Integer.valueOf(birthday.substring(birthday.lastIndexOf("-") + 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else {
            // Built without zero padding, in the same form as the change listener produces.
            birthday = year + "-" + month + "-" + day;
        }

        setDividerColor(datePicker);
        // DatePicker extends FrameLayout, so it is passed here directly.
        styleNumberPickers(datePicker);

        return view;
    }
}
