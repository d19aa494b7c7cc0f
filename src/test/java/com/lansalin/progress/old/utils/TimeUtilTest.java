/*
 * Checks TimeUtil's day counts and its text summaries of elapsed years and months for solar and
 * lunar dates, using dates built back from today. Months in the solar calls are zero-based.
 */
package com.lansalin.progress.old.utils;

import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.daysUntil;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.fromToday;
import static org.junit.Assert.assertEquals;

import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

import org.junit.Test;

import java.util.Calendar;

public class TimeUtilTest {
    /**
     * Goes back whole months first, then forward plusDays; ago(15, 2, 1) is 182 months back plus
     * one day.
     */
    private static Calendar ago(int years, int months, int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -(years * 12 + months));
        c.add(Calendar.DAY_OF_YEAR, plusDays);
        return c;
    }

    @Test
    public void countsDaysAcrossLeapDays() {
        // Month 11 is December, so the first span contains 29 February 2000 and is 366 days.
        assertEquals(366, TimeUtil.daysBetweenDays(1999, 11, 31, 2000, 11, 31));
        assertEquals(365, TimeUtil.daysBetweenDays(2000, 11, 31, 2001, 11, 31));
        // Order matters: 1 March 2000 to 29 February 2000 is -1.
        assertEquals(-1, TimeUtil.daysBetweenDays(2000, 2, 1, 2000, 1, 29));
        Calendar c = fromToday(-1000);
        assertEquals(1000, TimeUtil.daysBetween(c.get(1), c.get(2), c.get(5)));
    }

    @Test
    public void tellsTheYearsAndMonthsOfALife() {
        // Exactly 20 years back gives the birthday text. One day short of 15 years 2 months reads
        // 15 years 1 month.
        Calendar born = ago(20, 0, 0);
        assertEquals("人生已经度过了20年0个月（" + -daysUntil(born) + "天）\n今天是一个特殊的日子，祝你今天生日快乐！！"
                        + "\n(当前处于青年时代，热血时代！)",
                TimeUtil.showDaysBetween(born.get(1), born.get(2), born.get(5)));
        born = ago(15, 2, 1);
        assertEquals("人生已经度过了15年1个月（" + -daysUntil(born) + "天）\n今天也要元气满满哦!"
                        + "\n(当前处于13～16岁，未成年的豆蔻年华～)",
                TimeUtil.showDaysBetween(born.get(1), born.get(2), born.get(5)));
        Calendar day = ago(1, 1, 1);
        // One day short of 1 year 1 month shows 1 year 0 months, so a partial month is not
        // counted.
        assertEquals("(1年0个月)", TimeUtil.showDaysnianyueri(day.get(1), day.get(2), day.get(5)));
    }

    @Test
    public void tellsLunarYearsAndMonthsFromTodaysLunarDate() {
        Calendar t = Calendar.getInstance();
        Lunar today = LunarSolar.SolarToLunar(new Solar(t.get(1), t.get(2) + 1, t.get(5)));
        // Leap months are negative, hence abs. Going back two months, borrowing a year when the
        // month drops below 1, gives a date 1 lunar year 2 months back: lunar 2024/5/10 yields
        // 2023/3/10.
        int month = Math.abs(today.lunarMonth) - 2;
        int year = today.lunarYear - 1 - (month < 1 ? 1 : 0);
        month = month < 1 ? month + 12 : month;
        assertEquals("(1年2个月)", TimeUtil.showDaysnianyueri2(year, month, today.lunarDay));
        // One day later falls short of the second full month, so the count drops to 1 year 1
        // month.
        assertEquals("(1年1个月)", TimeUtil.showDaysnianyueri2(year, month, today.lunarDay + 1));
    }
}
