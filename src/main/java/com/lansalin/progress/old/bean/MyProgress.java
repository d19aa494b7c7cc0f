/*
 * Holds one user-defined progress span: a name, a type code, a colour and an alpha, and a start
 * date and an end date, each stored as separate year, month and day ints. All values are set once
 * in the constructor and read through getters. Serializable lets the object travel whole in an
 * Intent extra.
 */
package com.lansalin.progress.old.bean;

import java.io.Serializable;

/**
 * 用户自定义的进度，作为 intent extra 传递。月份从 0 开始。
 */
public class MyProgress implements Serializable {
    private int id;
    private String name;
    private int type;
    private int processColor;
    private int processAlpha;
    private int startYear;
    /**
     * Months are zero-based like java.util.Calendar, so a span from the first to the last day of
     * March has startMonth 2 and endMonth 2.
     */
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    /**
     * Values are stored as passed. Keeping the start before the end and the fields in range is up
     * to the caller.
     */
    public MyProgress(int id, String name, int type, int processColor, int processAlpha, int startYear, int startMonth,
                      int startDay, int endYear, int endMonth, int endDay) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.processColor = processColor;
        this.processAlpha = processAlpha;
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getProcessColor() {
        return processColor;
    }

    public int getProcessAlpha() {
        return processAlpha;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public int getEndDay() {
        return endDay;
    }
}
