/*
 * Plain holder for a Gregorian date as three public, mutable ints, read directly by
 * LunarSolar.SolarToLunar.
 */
package com.lansalin.progress.old.utils.calender;

/**
 * 公历日期，月份从 1 开始。
 */
public class Solar {
    public int solarYear;
    public int solarMonth;
    public int solarDay;

    public Solar(int year, int month, int day) {
        this.solarYear = year;
        this.solarMonth = month;
        this.solarDay = day;
    }
}
