/*
 * Stores a lunar date as three public ints and converts it to the library's lunar type. The text
 * form and LunarSolar.LunarToSolar both go through that conversion. toCalendar first adjusts dates
 * that do not exist in the stored year, then builds the library object.
 */
package com.lansalin.progress.old.utils.calender;

import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;

/**
 * 农历日期，月份从 1 开始；闰月用负数表示（如闰二月为 -2），与 com.nlf.calendar 相同。
 */
public class Lunar {
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;

    public Lunar(int year, int month, int day) {
        this.lunarYear = year;
        this.lunarMonth = month;
        this.lunarDay = day;
    }

    /**
     * 农历日期的中文写法，如 二〇二五年腊月初八。
     */
    public String getLunarStr() {
        com.nlf.calendar.Lunar lunar = toCalendar();
        return lunar.getYearInChinese() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * 按年重复时，这一年可能没有该闰月或没有三十：闰月退为同名的月，日取该月的最后一天。
     */
    com.nlf.calendar.Lunar toCalendar() {
        int month = lunarMonth;
        // For example, month -2 in a year whose leap month is not 2 becomes month 2. In a year
        // whose leap month is 2 it stays -2.
        if (month < 0 && LunarYear.fromYear(lunarYear).getLeapMonth() != -month) {
            month = -month;
        }
        int days = LunarMonth.fromYm(lunarYear, month).getDayCount();
        // Day 30 in a 29-day month becomes 29; any day up to the month's count passes unchanged.
        return com.nlf.calendar.Lunar.fromYmd(lunarYear, month, Math.min(lunarDay, days));
    }
}
