/*
 * DDL strings run by SqlLiteHelper: the progress table at first creation, the yesterday and
 * tomorrow tables in the step to version 2. Their column order matters, because DBUtils inserts
 * without column names and reads cursor columns by index.
 */
package com.lansalin.progress.old.db;

public class SQL {

    /**
     * The id column autoincrements, which DBUtils relies on by inserting null there and sorting by
     * id.
     */
    public static final String CREATE_TABLE = "create table progress("
            + "id integer primary key autoincrement,"
            + "name varchar(20),"
            + "type integer,"
            + "processColor integer,"
            + "processAlpha integer,"
            + "startYear integer,"
            + "startMonth integer,"
            + "startDay integer,"
            + "endYear integer,"
            + "endMonth integer,"
            + "endDay integer"
            + ")";

    /**
     * The month column holds a zero-based month, as YesterdayAdapter adds 1 before showing it or
     * building a Lunar date.
     */
    public static final String CREATE_YESTERDAY = "create table yesterday("
            + "id integer primary key autoincrement,"
            + "name varchar(20)," //事件名
            + "remarks varchar(20)," //备注
            + "type integer," //公历0，农历1
            + "repeat integer,"
            + "color integer," //颜色
            + "year integer,"
            + "month integer,"
            + "day integer"
            + ")";

    /**
     * Same columns as yesterday, so the DBUtils day methods work on either table by name.
     */
    public static final String CREATE_TOMORROW = "create table tomorrow("
            + "id integer primary key autoincrement,"
            + "name varchar(20)," //事件名
            + "remarks varchar(20)," //备注
            + "type integer," //公历0，农历1
            + "repeat integer,"
            + "color integer," //颜色
            + "year integer,"
            + "month integer,"
            + "day integer"
            + ")";

}
