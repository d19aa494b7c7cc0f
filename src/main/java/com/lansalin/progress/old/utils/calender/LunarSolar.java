/*
 * Converts between this package's Lunar and Solar holders through the library's Lunar and Solar
 * types, copying year, month and day across.
 */
package com.lansalin.progress.old.utils.calender;

/**
 * 农历与公历互转，换算交给 com.nlf.calendar（cn.6tail:lunar）。
 */
public class LunarSolar {

    public static Solar LunarToSolar(Lunar lunar) {
        // The lunar date goes through toCalendar, so a date missing from its year is adjusted
        // first and the solar result is for the adjusted date.
        com.nlf.calendar.Solar solar = lunar.toCalendar().getSolar();
        return new Solar(solar.getYear(), solar.getMonth(), solar.getDay());
    }

    public static Lunar SolarToLunar(Solar solar) {
        com.nlf.calendar.Lunar lunar = com.nlf.calendar.Solar.fromYmd(solar.solarYear, solar.solarMonth, solar.solarDay).getLunar();
        return new Lunar(lunar.getYear(), lunar.getMonth(), lunar.getDay());
    }
}
