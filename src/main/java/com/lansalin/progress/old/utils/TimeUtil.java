/*
 * Reads parts of the current date and time, turns a birth date into day counts and year/month
 * ages, and formats them as display text. It also converts today's solar date to a lunar one
 * through LunarSolar. The simple getters each build a fresh Calendar and read one field from it.
 * Most of them store it in the static field c under the class lock. showDaysBetween and
 * showDaysnianyueri take a full year with a 0-based month, as java.util.Date does, while
 * showDaysnianyueri2 works in lunar values.
 */
package com.lansalin.progress.old.utils;

import android.content.Context;
import android.widget.Toast;

import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil{
    /**
     * Each getter that uses c reassigns it before reading, so it carries no value from one call to
     * the next.
     */
    private static Calendar c;
    //获得当前年
    public synchronized static int getMyYear(){
        c= Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }
    //获得今天的农历年（正月初一之前仍是上一年）
    public static int getMyLunarYear(){
        // getMonthOfYear already adds 1, giving the 1-based month Solar takes. Each part comes
        // from its own Calendar.getInstance call.
        return LunarSolar.SolarToLunar(new Solar(getMyYear(), getMonthOfYear(), getDayOfMonth())).lunarYear;
    }
    //获得月份
    public synchronized static int getMonthOfYear(){
        c=Calendar.getInstance();
        return c.get(Calendar.MONTH)+1;
    }
    //获知本年有多少天
    public synchronized static int getAllDayOfYear(){
        Date date=new Date();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum gives 366 in a leap year and 365 otherwise.
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }
    //返回今天是一年中的第几天
    public synchronized static int getDayOfYear(){
        c=Calendar.getInstance();
        return c.get(Calendar.DAY_OF_YEAR);
    }
    //获知本月有多少天
    public synchronized static int getAllDayOfMonth(){
        Date date=new Date();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    //获得月中的第几天
    public synchronized static int getDayOfMonth(){
        c=Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }
    //返回星期几
    public static int getDayOfWeek() {
        c = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Subtracting 1 gives Sunday 0 through
        // Saturday 6, the keys numToStr maps.
        return c.get(Calendar.DAY_OF_WEEK)-1;
    }
    //返回字符串星期几
    public static String getStrdayOfWeek(){
        int day=getDayOfWeek();
        return numToStr(day);
    }
    //返回当前时间的小时数
    public synchronized static int getMyHour() {
        c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY);
    }
    //返回当前分钟
    public synchronized static int getMyMinute() {
        c = Calendar.getInstance();
        return c.get(Calendar.MINUTE);
    }
    //返回当前秒钟
    public synchronized static int getMySecond() {
        c = Calendar.getInstance();
        return c.get(Calendar.SECOND);
    }
    //格式化，如果小于10的话前面补0
    public  synchronized static String formTime(int k){
        // 7 becomes "07" and 12 stays "12".
        return k<10?"0"+k:k+"";
    }
    //弹出提示
    public static void show(Context context, String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Year is full and month is 0-based, as for Date. The birth date sits at local midnight while
     * now keeps its time of day, and integer division truncates, so 1 day 15 hours counts as 1. A
     * future date gives a negative count.
     */
    public static int daysBetween(int year, int month, int day)  {
        Date datepre = new Date(year - 1900,month,day);
        Date dateafter = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(datepre);
        long time1 = cal.getTimeInMillis();
        cal.setTime(dateafter);
        long time2 = cal.getTimeInMillis();
        // 1000 * 3600 * 24 is 86,400,000 milliseconds per day, which fits in an int.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * The result is positive when the second date is later, and it is truncated toward zero as in
     * daysBetween.
     */
    public static int daysBetweenDays(int year1, int month1, int day1,int year2, int month2, int day2)  {
        // Years are full years (2000), turned into Date's years since 1900. Months are 0-based.
        Date datepre = new Date(year1 - 1900,month1,day1);
        Date dateafter = new Date(year2 - 1900,month2,day2);
        Calendar cal = Calendar.getInstance();
        cal.setTime(datepre);
        long time1 = cal.getTimeInMillis();
        cal.setTime(dateafter);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    public static String showDaysBetween(int year, int month, int day){
        int days = daysBetween(year, month, day);
        Date dateafter = new Date();

        int y ;
        int m ;
        int d ;
        // Example: born 2000, month 5, day 20, with today 2024, month 2, day 10, gives y = 24, m =
        // -3, d = -10. The day step makes m = -4, and the month step gives 23 years 8 months.
        y = dateafter.getYear()+1900 - year;
        m = dateafter.getMonth() - month;
        d = dateafter.getDate() - day;
        //如果d天数小于0，则月数-1
        if(d<0){
            m--;
        }
        //如果m月数小于0，则年数-1，月数加12
        if(m<0){
            y=y-1;
            m=m+12;
        }

        String result = "人生已经度过了" + y + "年" + m + "个月（" + days + "天）";
        //如果m和d都等于0，表明正好过周年
        if (m==0 && d == 0){
            result +="\n今天是一个特殊的日子，祝你今天生日快乐！！";
        }
        else {
            result +="\n今天也要元气满满哦!";
        }

        //13～16岁
        if (days>4745&&days<=5840){
            result +="\n(当前处于13～16岁，未成年的豆蔻年华～)";
        }
        //30岁
        else if (days>10950&&days<=11315){
            result +="\n(三十而立～)";
        }
        //成年以后
        else if (days>6570&&days<=14600){
            result +="\n(当前处于青年时代，热血时代！)";
        }
        else if (days>14600&&days<=14965){
            result +="\n(四十不惑)";
        }
        else if (days>18250&&days<=18615){
            result +="\n(五十知命之年)";
        }
        else if (days>21900&&days<=22265){
            result +="\n(六十花甲之年)";
        }
        else if (days>25550&&days<=25915){
            result +="\n(七十古稀之年)";
        }
        else if (days>32120&&days<=32485){
            result +="\n(八十八米寿之年)";
        }
        else if (days>32850&&days<=33215){
            result +="\n(九十鲐背之年)";
        }
        else if (days>36500&&days<=36865){
            result +="\n(百岁期颐之年)";
        }
        else if (days>51100&&days<=51465){
            result +="\n(一百四十双稀之年)";
        }
        else if (days>51465){
            result +="\n(人生之路，就在脚下！)";
        }

        return result;
    }

    /**
     * Uses the same year and month arithmetic as showDaysBetween with a 0-based month, but returns
     * only the bracketed age.
     */
    public static String showDaysnianyueri(int year, int month, int day){
        daysBetween(year, month, day);
        Date dateafter = new Date();

        int y ;
        int m ;
        int d ;
        y = dateafter.getYear()+1900 - year;
        m = dateafter.getMonth() - month;
        d = dateafter.getDate() - day;
        //如果d天数小于0，则月数-1
        if(d<0){
            m--;
        }
        //如果m月数小于0，则年数-1，月数加12
        if(m<0){
            y=y-1;
            m=m+12;
        }

        String result =  "(" + y + "年" + m + "个月)";
        return result;
    }
    public static String showDaysnianyueri2(int year, int month, int day){
        Date dateafter = new Date();
        // Solar takes a 1-based month. The arguments are compared directly against today's lunar
        // fields, so they must be lunar values. A leap month is negative (闰四月 is -4) and counts
        // as the month of the same name.
        Solar solar = new Solar(dateafter.getYear()+1900, dateafter.getMonth()+1, dateafter.getDate());
        // Example: today lunar month 3 day 10 and input month 8 day 15 give m = -5 and d = -5. m
        // then becomes -6, so one year is taken off and m becomes 6.
        Lunar lunar = LunarSolar.SolarToLunar(solar);
        int y ;
        int m ;
        int d ;
        y = lunar.lunarYear - year;
        m = Math.abs(lunar.lunarMonth) - Math.abs(month);
        d = lunar.lunarDay - day;
        //如果d天数小于0，则月数-1
        if(d<0){
            m--;
        }
        //如果m月数小于0，则年数-1，月数加12
        if(m<0){
            y=y-1;
            m=m+12;
        }

        String result =  "(" + y + "年" + m + "个月)";
        return result;
    }

    /**
     * Any number outside 0 to 6 leaves the result as the initial empty string.
     */
    public static String numToStr(int number){
        String string ="";
        switch (number){
            case 0:
                string= "日";
                break;
            case 1:
                string = "一";
                break;
            case 2:
                string ="二";
                break;
            case 3:
                string= "三";
                break;
            case 4:
                string= "四";
                break;
            case 5:
                string = "五";
                break;
            case 6:
                string = "六";
                break;
        }
        return string;
    }
}
