/*
 * Exercises progress and day storage through DBUtils under Robolectric. Rows are read back and
 * compared as flat strings built by the two describe helpers, so a whole row is checked in one
 * assertion. Each test starts from an empty database, because Robolectric gives every test a fresh
 * application, and the sizes and list positions asserted below depend on that. The last test opens
 * the schema helper directly, first on a new file and then on a hand-built version-1 file, to
 * check creation and upgrade.
 */
package com.lansalin.progress.old.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.bean.MyProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins the stored progress fields with commas and writes dates as year-month-day, so colours
     * appear as signed ints: 0xfff44336 prints as -769226.
     */
    private static String describe(MyProgress p) {
        return p.getName() + "," + p.getType() + "," + p.getProcessColor() + "," + p.getProcessAlpha() + ","
                + p.getStartYear() + "-" + p.getStartMonth() + "-" + p.getStartDay() + ","
                + p.getEndYear() + "-" + p.getEndMonth() + "-" + p.getEndDay();
    }

    /**
     * Same idea for a day, prefixed with its id and a colon; fields print as stored, so a negative
     * month gives a double dash such as 1999--4-30.
     */
    private static String describe(Day d) {
        return d.getId() + ":" + d.getName() + "," + d.getRemarks() + "," + d.getType() + "," + d.getRepeat() + ","
                + d.getColor() + "," + d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
    }

    /**
     * Lists user tables in name order, leaving out SQLite's own tables and the android_metadata
     * table Android adds, so the result compares stably as a string.
     */
    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not like 'sqlite%' and name<>'android_metadata' order by name", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void progressAddEditDeleteQuery() {
        DBUtils.addProgress(app, new MyProgress(0, "考研", 0, 0xff00b7ff, 200, 2025, 8, 1, 2026, 11, 20));
        DBUtils.addProgress(app, new MyProgress(0, "健身", 1, 0xfff44336, 255, 2026, 0, 31, 2027, 1, 28));
        // The query returns the later insert first: 健身 was added second yet sits at index 0.
        List<MyProgress> list = DBUtils.querryProgress(app);
        assertEquals(2, list.size());
        assertEquals("健身,1,-769226,255,2026-0-31,2027-1-28", describe(list.get(0)));
        assertEquals("考研,0,-16730113,200,2025-8-1,2026-11-20", describe(list.get(1)));
        // Keeps the id of the first insert to prove that the edit below updates that row in place
        // rather than adding one.
        int first = list.get(1).getId();

        DBUtils.editProgress(app, new MyProgress(first, "考研二战", 0, 0xff4caf50, 100, 2026, 2, 3, 2027, 4, 5));
        list = DBUtils.querryProgress(app);
        assertEquals("考研二战,0,-11751600,100,2026-2-3,2027-4-5", describe(list.get(1)));
        assertEquals("健身,1,-769226,255,2026-0-31,2027-1-28", describe(list.get(0)));

        // Deletes the other row, so the single row left must be the edited first one.
        DBUtils.deleteProgress(app, list.get(0).getId());
        list = DBUtils.querryProgress(app);
        assertEquals(1, list.size());
        assertEquals(first, list.get(0).getId());
    }

    @Test
    public void dayTablesAddEditDeleteQuery() {
        DBUtils.addDay(app, "yesterday", new Day(0, "相识", "第一次见面", 0, 1, 0xff9c27b0, 2020, 4, 20));
        DBUtils.addDay(app, "yesterday", new Day(0, "生日", "", 1, 1, 0xffe91e63, 1999, -4, 30));
        DBUtils.addDay(app, "tomorrow", new Day(0, "考试", "期末", 0, 0, 0xff000000, 2027, 0, 10));
        List<Day> yes = DBUtils.querryDay(app, "yesterday");
        List<Day> tom = DBUtils.querryDay(app, "tomorrow");
        assertEquals(2, yes.size());
        assertEquals(1, tom.size());
        // Again the newer insert comes first, so a is the id of 相识 and b the id of 生日; ids are
        // read back rather than assumed.
        int a = yes.get(1).getId(), b = yes.get(0).getId(), t = tom.get(0).getId();
        // Empty remarks round-trip as an empty field, and the month -4 is stored and returned
        // unchanged.
        assertEquals(b + ":生日,,1,1,-1499549,1999--4-30", describe(yes.get(0)));
        assertEquals(a + ":相识,第一次见面,0,1,-6543440,2020-4-20", describe(yes.get(1)));
        assertEquals(t + ":考试,期末,0,0,-16777216,2027-0-10", describe(tom.get(0)));
        // Lookup by id must return the same row that the list query gives.
        assertEquals(describe(yes.get(1)), describe(DBUtils.querryDayById(app, "yesterday", a)));
        assertEquals(describe(tom.get(0)), describe(DBUtils.querryDayById(app, "tomorrow", t)));

        DBUtils.editDay(app, "tomorrow", new Day(t, "考试", "补考", 1, 1, 0xffffeb3b, 2027, 5, 6));
        assertEquals(t + ":考试,补考,1,1,-5317,2027-5-6", describe(DBUtils.querryDayById(app, "tomorrow", t)));
        // Editing a row of the tomorrow table leaves the yesterday table untouched.
        assertEquals(a + ":相识,第一次见面,0,1,-6543440,2020-4-20", describe(DBUtils.querryDayById(app, "yesterday", a)));

        DBUtils.deleteDay(app, "yesterday", a);
        // Once a row is deleted, a lookup by its id gives null rather than throwing.
        assertNull(DBUtils.querryDayById(app, "yesterday", a));
        assertEquals(1, DBUtils.querryDay(app, "yesterday").size());
        assertEquals(1, DBUtils.querryDay(app, "tomorrow").size());
    }

    @Test
    public void helperCreatesAllTablesAndUpgradesVersionOne() {
        // A new file gets all three tables at schema version 2.
        SQLiteDatabase fresh = new SqlLiteHelper(app).getReadableDatabase();
        assertEquals("[progress, tomorrow, yesterday]", tables(fresh).toString());
        assertEquals(2, fresh.getVersion());
        fresh.close();
        // Removes the file so the next open starts from the hand-built old schema.
        app.deleteDatabase(SqlLiteHelper.NAME);

        // Builds a version-1 database with only the progress table and one row; the null lets
        // SQLite assign the id, and the ten values follow the column order that describe reads
        // back.
        SQLiteDatabase v1 = app.openOrCreateDatabase(SqlLiteHelper.NAME, 0, null);
        v1.execSQL(SQL.CREATE_TABLE);
        v1.execSQL("insert into progress values(null,?,?,?,?,?,?,?,?,?,?)", new Object[]{"旧进度", 0, 1, 2, 2019, 0, 1, 2030, 11, 31});
        v1.setVersion(1);
        v1.close();
        // This write through DBUtils meets the version-1 file, so the day insert and the reads
        // below expect the upgrade to version 2 to have added the day tables while keeping the old
        // progress row.
        DBUtils.addDay(app, "tomorrow", new Day(0, "新年", "", 0, 1, 0, 2027, 0, 1));
        SQLiteDatabase upgraded = new SqlLiteHelper(app).getReadableDatabase();
        assertEquals("[progress, tomorrow, yesterday]", tables(upgraded).toString());
        assertEquals(2, upgraded.getVersion());
        upgraded.close();
        assertEquals("旧进度,0,1,2,2019-0-1,2030-11-31", describe(DBUtils.querryProgress(app).get(0)));
        assertEquals("新年", DBUtils.querryDay(app, "tomorrow").get(0).getName());
    }
}
