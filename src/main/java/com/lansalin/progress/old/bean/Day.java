/*
 * Holds one anniversary or countdown day as fields fixed at construction and read through getters.
 * It is Serializable so a whole Day can travel in an Intent extra. Every field is an int or a
 * String, so default serialization covers all of them.
 */
package com.lansalin.progress.old.bean;

import java.io.Serializable;

/**
 * 纪念日 / 倒数日，作为 intent extra 传递。
 * month 从 0 开始；type 1 表示日期为农历；repeat 1 表示每年重复。
 */
public class Day implements Serializable {
    private int id;
    private String name;
    private String remarks;
    private int type;
    private int repeat;
    private int color;
    private int year;
    /**
     * Zero-based, as in java.util.Calendar.MONTH, so the fifth of March is stored as month 2 and
     * day 5.
     */
    private int month;
    private int day;

    /**
     * Arguments are stored as given with no range checks, so callers must pass a month in 0..11
     * and valid type and repeat codes.
     */
    public Day(int id, String name, String remarks, int type, int repeat, int color, int year, int month, int day) {
        this.id = id;
        this.name = name;
        this.remarks = remarks;
        this.type = type;
        this.repeat = repeat;
        this.color = color;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getType() {
        return type;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getColor() {
        return color;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
