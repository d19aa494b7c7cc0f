/*
 * Stand-in for the Android-PickerView library's TimePickerView, which no registry here serves:
 * only the members this app calls.
 *
 * A date picker in a Dialog: year, month and day columns (android.widget.NumberPicker) in the
 * LinearLayout with the id "timepicker" of the given layout (its first three children when they
 * are all NumberPickers, else new ones put in their place). In solar mode the columns are the
 * Gregorian year, month (1-12) and day. In lunar mode they are the Chinese-calendar year, month and
 * day; in a year with a leap month the month column has 13 rows, the leap month labelled "闰" plus
 * its number right after the ordinary month of that number. Switching modes converts the shown
 * day. returnData() always reports the picked day as its solar Date, so that a caller converting
 * that Date to a lunar date gets back the day picked in lunar mode. Conversion comes from
 * cn.6tail:lunar.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerView {
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final boolean cyclic;
    private final View root;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final Dialog dialog;
    private boolean lunar;

    /** Made by TimePickerBuilder.build(). */
    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date,
            int layoutRes, CustomListener customListener, boolean[] type, boolean cyclic,
            int textSizeSp) {
        this.listener = listener;
        this.cyclic = cyclic;

        LinearLayout columns;
        if (layoutRes != 0) {
            root = LayoutInflater.from(context).inflate(layoutRes, null);
            int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View found = id == 0 ? null : root.findViewById(id);
            if (!(found instanceof LinearLayout)) {
                throw new IllegalStateException("the picker layout has no LinearLayout with the id timepicker");
            }
            columns = (LinearLayout) found;
        } else {
            columns = new LinearLayout(context);
            root = columns;
        }
        // The layout's own NumberPickers are used when it holds nothing else (at least three of
        // them; any after the third are hidden); otherwise its children are replaced by new ones.
        boolean reuse = columns.getChildCount() >= 3;
        for (int i = 0; i < columns.getChildCount(); i++) {
            reuse &= columns.getChildAt(i) instanceof NumberPicker;
        }
        if (reuse) {
            for (int i = 3; i < columns.getChildCount(); i++) {
                columns.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            columns.removeAllViews();
        }
        yearPicker = column(columns, reuse, 0, isShown(type, 0), textSizeSp);
        monthPicker = column(columns, reuse, 1, isShown(type, 1), textSizeSp);
        dayPicker = column(columns, reuse, 2, isShown(type, 2), textSizeSp);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setWrapSelectorWheel(cyclic);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldYear, int newYear) {
                // The month rows depend on the year's leap month: keep the same month.
                updateMonthRange(monthAt(monthPicker.getValue(), leapMonth(oldYear)));
                updateDayRange();
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        });

        Calendar start = date != null ? date : Calendar.getInstance();
        showDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
                start.get(Calendar.DAY_OF_MONTH));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (customListener != null) {
            customListener.customLayout(root);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Calls onTimeSelect with the picked day as a solar date. */
    public void returnData() {
        if (listener != null) {
            listener.onTimeSelect(selectedSolar().getTime(), root);
        }
    }

    public boolean isLunarCalendar() {
        return lunar;
    }

    /** Switches the columns between solar and lunar numbers, keeping the same day. */
    public void setLunarCalendar(boolean lunar) {
        if (lunar == this.lunar) {
            return;
        }
        Calendar solar = selectedSolar();
        int year = solar.get(Calendar.YEAR);
        int month = solar.get(Calendar.MONTH) + 1;
        int day = solar.get(Calendar.DAY_OF_MONTH);
        if (lunar) {
            Lunar l = Solar.fromYmd(year, month, day).getLunar();
            year = l.getYear();
            month = l.getMonth(); // negative for a leap month
            day = l.getDay();
        }
        this.lunar = lunar;
        showDate(year, month, day);
    }

    private static boolean isShown(boolean[] type, int index) {
        return type == null || type.length <= index || type[index];
    }

    private static NumberPicker column(LinearLayout columns, boolean reuse, int index, boolean shown,
            int textSizeSp) {
        Context context = columns.getContext();
        NumberPicker picker;
        if (reuse) {
            picker = (NumberPicker) columns.getChildAt(index);
        } else {
            picker = new NumberPicker(context);
            columns.addView(picker, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Values are changed by scrolling only, so no keyboard comes up.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (textSizeSp > 0 && Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
        }
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        return picker;
    }

    /**
     * Puts a day of the current mode into the columns; month is 1-12, negative for a lunar leap
     * month. Values out of range are clamped here, as a wrapping NumberPicker would wrap them.
     */
    private void showDate(int year, int month, int day) {
        yearPicker.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, year)));
        updateMonthRange(month);
        updateDayRange();
        dayPicker.setValue(Math.max(1, Math.min(dayPicker.getMaxValue(), day)));
    }

    /** The lunar year's leap month (0 for none); always 0 in solar mode. */
    private int leapMonth(int year) {
        return lunar ? LunarYear.fromYear(year).getLeapMonth() : 0;
    }

    /** The month (negative for the leap month) that row index of the month column stands for. */
    private static int monthAt(int index, int leap) {
        if (leap == 0 || index <= leap) {
            return Math.min(index, 12);
        }
        return index == leap + 1 ? -leap : index - 1;
    }

    /** Fills the month column for the shown year and selects month, or its ordinary namesake. */
    private void updateMonthRange(int month) {
        int leap = leapMonth(yearPicker.getValue());
        if (month < 0 && -month != leap) {
            month = -month;
        }
        int rows = leap == 0 ? 12 : 13;
        String[] labels = new String[rows];
        for (int i = 1; i <= rows; i++) {
            int m = monthAt(i, leap);
            labels[i - 1] = m < 0 ? "闰" + (-m) : String.valueOf(m);
        }
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(rows);
        monthPicker.setDisplayedValues(leap == 0 ? null : labels);
        monthPicker.setValue(leap == 0 || (month > 0 && month <= leap) ? month
                : month < 0 ? leap + 1 : month + 1);
        monthPicker.setWrapSelectorWheel(cyclic);
    }

    private int selectedMonth() {
        return monthAt(monthPicker.getValue(), leapMonth(yearPicker.getValue()));
    }

    private void updateDayRange() {
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), selectedMonth()));
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    private int daysInMonth(int year, int month) {
        if (lunar) {
            LunarMonth lunarMonth = LunarMonth.fromYm(year, month);
            return lunarMonth != null ? lunarMonth.getDayCount() : 29;
        }
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The picked day as a solar date at local midnight. */
    private Calendar selectedSolar() {
        int year = yearPicker.getValue();
        int month = selectedMonth();
        int day = Math.min(dayPicker.getValue(), daysInMonth(year, month));
        if (lunar) {
            Solar solar = Lunar.fromYmd(year, month, day).getSolar();
            year = solar.getYear();
            month = solar.getMonth();
            day = solar.getDay();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
