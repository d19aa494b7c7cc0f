/*
 * Checks LunarSolar conversions between the Lunar and Solar types, where solar months are 1..12
 * and a leap lunar month is written as the negative of its number. Also checks Lunar's Chinese
 * date text.
 */
package com.lansalin.progress.old.utils.calender;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LunarSolarTest {
    /**
     * Solar results use hyphens and lunar results slashes, so the two forms are told apart in
     * assertions.
     */
    private static String solar(int year, int month, int day) {
        Solar s = LunarSolar.LunarToSolar(new Lunar(year, month, day));
        return s.solarYear + "-" + s.solarMonth + "-" + s.solarDay;
    }

    private static String lunar(int year, int month, int day) {
        Lunar l = LunarSolar.SolarToLunar(new Solar(year, month, day));
        return l.lunarYear + "/" + l.lunarMonth + "/" + l.lunarDay;
    }

    @Test
    public void convertsBothWaysWithLeapMonthsNegative() {
        assertEquals("2024-2-10", solar(2024, 1, 1));
        assertEquals("2023/12/30", lunar(2024, 2, 9));
        assertEquals("2023-3-22", solar(2023, -2, 1));
        assertEquals("2023/-2/1", lunar(2023, 3, 22));
        assertEquals("2023/2/29", lunar(2023, 3, 20));
        assertEquals("2020-5-23", solar(2020, -4, 1));
    }

    @Test
    public void aYearWithoutTheLeapMonthOrItsThirtiethDayTakesTheNearestDay() {
        // A leap month that the year lacks converts like the ordinary month. A 30th day beyond the
        // leap month's end lands on 2023-4-19.
        assertEquals(solar(2024, 2, 1), solar(2024, -2, 1));
        assertEquals("2023-4-19", solar(2023, -2, 30));
    }

    @Test
    public void writesTheLunarDateInChinese() {
        // A leap month gets its prefix in the text, and months 1 and 12 get their own names.
        assertEquals("二〇二三年闰二月初一", new Lunar(2023, -2, 1).getLunarStr());
        assertEquals("二〇二五年腊月初八", new Lunar(2025, 12, 8).getLunarStr());
        assertEquals("二〇二四年正月初一", new Lunar(2024, 1, 1).getLunarStr());
    }
}
