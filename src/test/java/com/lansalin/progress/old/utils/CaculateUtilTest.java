/*
 * Checks CaculateUtil.caculateDate2 as a comparator over Day rows. The expected value is the first
 * day's days to its next occurrence minus the second's, with a one-off five days ahead as the
 * second. Solar rows are built from Calendar fields, and lunar rows from the library's lunar date
 * with a zero-based month.
 */
package com.lansalin.progress.old.utils;

import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.daysUntil;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.fromToday;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.lunarOf;
import static org.junit.Assert.assertEquals;

import com.lansalin.progress.old.bean.Day;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CaculateUtilTest {
    /**
     * Builds a row with empty name and remarks and colour 0; type 1 marks a lunar date in these
     * tests.
     */
    private static Day day(int type, int repeat, int year, int month, int day) {
        return new Day(1, "", "", type, repeat, 0, year, month, day);
    }

    private static Day solar(int repeat, int years, Calendar c) {
        return day(0, repeat, c.get(1) + years, c.get(2), c.get(5));
    }

    @Test
    public void ordersByDaysUntilTheNextOccurrence() {
        Day five = solar(0, 0, fromToday(5));
        // A one-off three days ago: -3 - 5 = -8.
        assertEquals(-8, CaculateUtil.caculateDate2(solar(0, 0, fromToday(-3)), five));
        Calendar past = fromToday(-3);
        Calendar next = new GregorianCalendar(past.get(1) + 1, past.get(2), past.get(5));
        // A yearly date whose day has passed this year counts to next year's occurrence.
        assertEquals(daysUntil(next) - 5, CaculateUtil.caculateDate2(solar(1, -2, past), five));
        Calendar t = Calendar.getInstance();
        // A yearly date on today's month and day is 0 away whatever its year, so 0 - 5 = -5.
        assertEquals(-5, CaculateUtil.caculateDate2(day(0, 1, 2004, t.get(2), t.get(5)), five));
    }

    @Test
    public void countsLunarDatesOnTheirSolarDayAndRepeatsThemByLunarYear() {
        Day five = solar(0, 0, fromToday(5));
        com.nlf.calendar.Lunar l = lunarOf(fromToday(20));
        // A lunar date 20 days ahead gives 20 - 5 = 15, whether one-off or repeating from three
        // lunar years back.
        assertEquals(15, CaculateUtil.caculateDate2(day(1, 0, l.getYear(), l.getMonth() - 1, l.getDay()), five));
        assertEquals(15, CaculateUtil.caculateDate2(day(1, 1, l.getYear() - 3, l.getMonth() - 1, l.getDay()), five));
        l = lunarOf(fromToday(-10));
        // A lunar one-off ten days ago: -10 - 5 = -15.
        assertEquals(-15, CaculateUtil.caculateDate2(day(1, 0, l.getYear(), l.getMonth() - 1, l.getDay()), five));
    }
}
