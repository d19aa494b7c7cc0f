/*
 * Static helpers that each open a new SqlLiteHelper, run one statement or query on the progress
 * table or on a day table named by the caller, then close the helper. Writes bind their values
 * with placeholders in the table's column order, and reads map cursor columns by position into
 * MyProgress or Day objects, newest id first. The yesterday and tomorrow tables share one schema,
 * so the day methods serve both through tableName. Every write method returns true; a failing
 * statement surfaces as an exception from execSQL rather than as false.
 */
package com.lansalin.progress.old.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.bean.MyProgress;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
    /**
     * Each query replaces this list with a fresh ArrayList before filling it, so a list returned
     * by an earlier call is not changed by later queries.
     */
    private static List<MyProgress> mProgressList;
    private static List<Day> mDayList;

    //添加进度数据
    public static boolean addProgress(Context context, MyProgress progress){
        SqlLiteHelper sqlLiteHelper=new SqlLiteHelper(context);
        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();
        // Null in the id slot lets the autoincrement key be assigned; the ten placeholders must
        // follow the column order of SQL.CREATE_TABLE after id, since the insert names no columns.
        String sql = "insert into progress values(null,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql,new Object[]{progress.getName(), progress.getType(),
                progress.getProcessColor(), progress.getProcessAlpha(),
                progress.getStartYear(), progress.getStartMonth(), progress.getStartDay(),
                progress.getEndYear(), progress.getEndMonth(), progress.getEndDay()});
        sqlLiteHelper.close();
        return true;
    }

    //修改进度数据
    public static boolean editProgress(Context context, MyProgress progress){
        SqlLiteHelper sqlLiteHelper=new SqlLiteHelper(context);
        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();
        // The id is bound last and selects the row; an id with no matching row updates nothing and
        // the method still returns true.
        String sql = "update progress" +
                " set name= ?," +
                "type= ?," +
                "processColor= ?," +
                "processAlpha= ?," +
                "startYear= ?," +
                "startMonth= ?," +
                "startDay= ?," +
                "endYear= ?," +
                "endMonth= ?," +
                "endDay= ? where id= ?";
        db.execSQL(sql, new Object[]{progress.getName(), progress.getType(),
                progress.getProcessColor(), progress.getProcessAlpha(),
                progress.getStartYear(), progress.getStartMonth(), progress.getStartDay(),
                progress.getEndYear(), progress.getEndMonth(), progress.getEndDay(), progress.getId()});
        sqlLiteHelper.close();
        return true;
    }

    //删除进度数据
    public static boolean deleteProgress(Context context, int id){
        SqlLiteHelper sqlLiteHelper=new SqlLiteHelper(context);
        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();
        // Deleting an id that does not exist removes nothing and still returns true.
        db.execSQL("delete from progress where id= " + id);
        sqlLiteHelper.close();
        return true;
    }

    //查询进度数据库数据
    public static List<MyProgress> querryProgress(Context context){
        mProgressList = new ArrayList<>();
        SqlLiteHelper sqlLiteHelper=new SqlLiteHelper(context);
        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();
        // Autoincrement ids grow with each insert, so descending id order lists the most recently
        // added rows first.
        String sql = "select * from progress order by id desc";
        Cursor cursor = db.rawQuery(sql,null);
        while (cursor.moveToNext()) {
            // Indices 0 to 10 follow the column order of SQL.CREATE_TABLE because select * returns
            // columns in table order; reordering the schema would put values in the wrong fields.
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            int type = cursor.getInt(2);
            int processColor = cursor.getInt(3);
            int processAlpha = cursor.getInt(4);
            int startYear = cursor.getInt(5);
            int startMonth = cursor.getInt(6);
            int startDay = cursor.getInt(7);
            int endYear = cursor.getInt(8);
            int endMonth = cursor.getInt(9);
            int endDay = cursor.getInt(10);
            MyProgress progress = new MyProgress(id, name, type,
                    processColor, processAlpha,
                    startYear, startMonth, startDay,
                    endYear, endMonth, endDay);
            mProgressList.add(progress);
        }
        // The cursor is closed before the helper so the query's resources are released while the
        // database is still open.
        cursor.close();
        sqlLiteHelper.close();
        return mProgressList;
    }

    //向指定表添加数据
    public static boolean addDay(Context context, String tableName, Day day){
        SqlLiteHelper sqlLiteHelper=new SqlLiteHelper(context);
        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();
        // The table name is concatenated into the SQL because table names cannot be bound as
        // parameters; the eight placeholders match the columns after id in CREATE_YESTERDAY and
        // CREATE_TOMORROW.
        String sql = "insert into "+tableName+" values(null,?,?,?,?,?,?,?,?)";
        db.execSQL(sql,new Object[]{day.getName(), day.getRemarks(),
                day.getType(), day.getRepeat(), day.getColor(),
                day.getYear(), day.getMonth(), day.getDay()});
        sqlLiteHelper.close();
        return true;
    }

    //从指定表删除数据
    public static boolean deleteDay(Context context, String tableName, int id){
        SqlLiteHelper sqlLiteHelper=new SqlLiteHelper(context);
        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();
        db.execSQL("delete from " + tableName + " where id= " + id);
        sqlLiteHelper.close();
        return true;
    }

    //修改指定表数据
    public static boolean editDay(Context context, String tableName, Day day){
        SqlLiteHelper sqlLiteHelper=new SqlLiteHelper(context);
        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();
        // Columns are named explicitly here, and the id bound last picks the row; a missing id
        // changes nothing and still returns true.
        String sql = "update " + tableName
                + " set name= ?,remarks= ?,type= ?,repeat= ?,color= ?,year= ?,month= ?,day= ?"
                + " where id= ?";
        db.execSQL(sql,new Object[]{day.getName(), day.getRemarks(),
                day.getType(), day.getRepeat(), day.getColor(),
                day.getYear(), day.getMonth(), day.getDay(), day.getId()});
        sqlLiteHelper.close();
        return true;
    }

    //查询指定表数据
    public static List<Day> querryDay(Context context, String tableName){
        mDayList = new ArrayList<>();
        SqlLiteHelper sqlLiteHelper=new SqlLiteHelper(context);
        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();
        // Newest first, as in querryProgress.
        String sql = "select * from "+tableName + " order by id desc";
        Cursor cursor = db.rawQuery(sql,null);
        while (cursor.moveToNext()) {
            // Indices 0 to 8 follow the shared column order of the yesterday and tomorrow tables.
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String remarks = cursor.getString(2);
            int type = cursor.getInt(3);
            int repeat = cursor.getInt(4);
            int color = cursor.getInt(5);
            int year = cursor.getInt(6);
            int month = cursor.getInt(7);
            int day = cursor.getInt(8);
            Day day_1 = new Day(id, name, remarks, type, repeat, color, year, month, day);
            mDayList.add(day_1);
        }
        cursor.close();
        sqlLiteHelper.close();
        return mDayList;
    }

    /**
     * 根据id从表中查找数据
     */
    public static Day querryDayById(Context context, String tableName, int targetId){
        // Stays null when no row has targetId; as id is the primary key the loop body runs at most
        // once.
        Day day = null;
        SqlLiteHelper sqlLiteHelper=new SqlLiteHelper(context);
        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();
        String sql = "select * from "+tableName + " where id =" + targetId;
        Cursor cursor = db.rawQuery(sql,null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String remarks = cursor.getString(2);
            int type = cursor.getInt(3);
            int repeat = cursor.getInt(4);
            int color = cursor.getInt(5);
            int year = cursor.getInt(6);
            int month = cursor.getInt(7);
            int day_y = cursor.getInt(8);
            day = new Day(id, name, remarks, type, repeat, color, year, month, day_y);
        }
        cursor.close();
        sqlLiteHelper.close();
        return day;
    }
}
