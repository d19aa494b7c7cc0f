/*
 * Computes how many days from today two stored dates fall, and returns the difference so the two
 * can be ordered by nearness. Each date first gets a solar distance; a date marked repeat-yearly
 * that is already past is moved to this year, then next year if still past. A date of type 1 is a
 * lunar date and its solar figure is then replaced by one from converting it through LunarSolar,
 * with the same yearly rollover. All distances are measured against today's date from TimeUtil,
 * with months kept zero-based throughout.
 */
package com.lansalin.progress.old.utils;

import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

public class CaculateUtil {
    /**
     * 比较两个日期距今天的天数
     *
     * @param day 比较的第一个日期
     * @param other 比较的第二个日期
     * @return 第一个日期距今天数减去第二个日期距今天数
     */
    public static int caculateDate2(Day day, Day other) {
        // Day months are zero-based, so today's month is shifted down by one to match; negating
        // makes a date after today positive and one before it negative, which the checks below
        // rely on.
        int result1 = -TimeUtil.daysBetweenDays(day.getYear(), day.getMonth(), day.getDay()
                , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
        if (day.getRepeat() == 1 && result1 < 0) {//每年循环并且已经过了，改为今年的
            result1 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), day.getMonth(), day.getDay()
                    , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            if (result1 < 0) {//说明今年已经过了，改为明年的
                result1 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear() + 1, day.getMonth(), day.getDay()
                        , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            }
        }

        // Same steps as for the first date, done separately so each date keeps its own repeat
        // setting.
        int result2 = -TimeUtil.daysBetweenDays(other.getYear(), other.getMonth(), other.getDay()
                , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
        if (other.getRepeat() == 1 && result2 < 0) {//每年循环并且已经过了，改为今年的
            result2 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), other.getMonth(), other.getDay()
                    , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            if (result2 < 0) {//说明今年已经过了，改为明年的
                result2 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear() + 1, other.getMonth(), other.getDay()
                        , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            }
        }


        // Runs after the solar steps and overwrites result1 completely, so for a lunar date the
        // solar figure above is discarded; moving this block earlier would let the solar code
        // clobber it.
        if (day.getType() == 1) {//是农历日期，要计算今年的是否是那个日期
            // Example: a stored zero-based month of 7 becomes lunar month 8 here.
            Lunar lunar = new Lunar(day.getYear(), day.getMonth() + 1, day.getDay());//日期格式：月份从1开始
            Solar solar = LunarSolar.LunarToSolar(lunar);
            // LunarSolar returns a one-based month, so it is shifted back to zero-based before
            // measuring.
            result1 = -TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth - 1, solar.solarDay
                    , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            // The same rollover as above, over lunar years from today's lunar year, each converted
            // separately, since a lunar date lands on a different solar day each year.
            if (day.getRepeat() == 1 && result1 < 0) {//每年循环并且已经过了，改为今年的
                Lunar lunar2 = new Lunar(TimeUtil.getMyLunarYear(), day.getMonth() + 1, day.getDay());//日期格式：月份从1开始
                Solar solar2 = LunarSolar.LunarToSolar(lunar2);
                result1 = -TimeUtil.daysBetweenDays(solar2.solarYear, solar2.solarMonth - 1, solar2.solarDay
                        , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                if (result1 < 0) {//说明今年已经过了，改为明年的
                    Lunar lunar3 = new Lunar(TimeUtil.getMyLunarYear() + 1, day.getMonth() + 1, day.getDay());//日期格式：月份从1开始
                    Solar solar3 = LunarSolar.LunarToSolar(lunar3);
                    result1 = -TimeUtil.daysBetweenDays(solar3.solarYear, solar3.solarMonth - 1, solar3.solarDay
                            , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                }

            }
        }

        // Mirrors the lunar handling of the first date; a non-repeating lunar date in the past
        // keeps a negative distance.
        if (other.getType() == 1) {//是农历日期，要计算今年的是否是那个日期
            Lunar lunar = new Lunar(other.getYear(), other.getMonth() + 1, other.getDay());//日期格式：月份从1开始
            Solar solar = LunarSolar.LunarToSolar(lunar);
            result2 = -TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth - 1, solar.solarDay
                    , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            if (other.getRepeat() == 1 && result2 < 0) {//每年循环并且已经过了，改为今年的
                Lunar lunar2 = new Lunar(TimeUtil.getMyLunarYear(), other.getMonth() + 1, other.getDay());//日期格式：月份从1开始
                Solar solar2 = LunarSolar.LunarToSolar(lunar2);
                result2 = -TimeUtil.daysBetweenDays(solar2.solarYear, solar2.solarMonth - 1, solar2.solarDay
                        , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                if (result2 < 0) {//说明今年已经过了，改为明年的
                    Lunar lunar3 = new Lunar(TimeUtil.getMyLunarYear() + 1, other.getMonth() + 1, other.getDay());//日期格式：月份从1开始
                    Solar solar3 = LunarSolar.LunarToSolar(lunar3);
                    result2 = -TimeUtil.daysBetweenDays(solar3.solarYear, solar3.solarMonth - 1, solar3.solarDay
                            , TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                }
            }
        }


        // Example: day 3 days ahead and other 10 days ahead gives 3 - 10 = -7, so a negative
        // result means day comes sooner; a past non-repeating date is negative and so sorts before
        // any upcoming one.
        return result1 - result2;
    }
}
