/*
 * Drives ShowDayActivity through the launcher under Robolectric. Rows are stored with DBUtils, a
 * page is opened and a row tapped through YesTomDayFrgTest helpers, and the detail views are read
 * back as one pipe-joined string. Each test then opens EditDayActivity from the edit menu item and
 * saves. It idles the main looper so the detail screen reloads, then checks the refreshed texts.
 */
package com.lansalin.progress.old.ui;

import static com.lansalin.progress.old.ui.EditDayActivityTest.follow;
import static com.lansalin.progress.old.ui.EditDayActivityTest.pickDate;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.daysUntil;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.fromToday;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.list;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.openPage;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalin.progress.MainActivity;
import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ShowDayActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Joins the text of each id in order, each followed by '|', so an empty view still leaves its
     * separator: ids showing "born" and "" give "born||". Every id must name a TextView, or the
     * cast fails.
     */
    public static String texts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(((TextView) a.findViewById(id)).getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * Opens the launcher tab with the given label, clicks the row at position on the given pager
     * page, and returns the ShowDayActivity that the click started, via follow.
     */
    private ShowDayActivity openRow(int label, int page, int position) {
        MainActivity act = openPage(label);
        row(list(act, page), position).performClick();
        return follow(act, ShowDayActivity.class);
    }

    @Test
    public void showsDaysSinceAnAnniversaryAndReloadsAfterTheEditorSaves() {
        // Two anniversaries go into the yesterday table, and the 1999 one is expected at row 0,
        // ahead of the one three days ago; this is the most-days-first order that YesTomDayFrgTest
        // checks.
        Calendar recent = fromToday(-3);
        DBUtils.addDay(app, "yesterday", new Day(1, "recent", "", 0, 0, 0, recent.get(1), recent.get(2), recent.get(5)));
        DBUtils.addDay(app, "yesterday", new Day(1, "born", "note", 0, 0, 0, 1999, 5, 1));
        ShowDayActivity show = openRow(R.id.text_yesterday, 0, 0);
        // Days since is the negated days-until of that calendar date. Month 5 is June in
        // Calendar's zero-based months, which is why the shown date reads 1999.6.1.
        int since = -daysUntil(new GregorianCalendar(1999, 5, 1));
        assertEquals("1999.6.1|born|note|已经|" + since + "|", texts(show, R.id.show_time_time,
                R.id.show_time_name, R.id.show_time_remarks, R.id.show_time_mingci, R.id.show_time_number));

        shadowOf(show).clickMenuItem(R.id.edit);
        EditDayActivity editor = follow(show, EditDayActivity.class);
        ((EditText) editor.findViewById(R.id.day_edit_name)).setText("renamed");
        shadowOf(editor).clickMenuItem(R.id.check);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The reload after the save is posted, so the looper must run before the name view holds
        // "renamed". The day count is unchanged because only the name was edited.
        ShadowLooper.idleMainLooper();
        assertEquals("renamed|" + since + "|", texts(show, R.id.show_time_name, R.id.show_time_number));
        // The edit must rewrite only the opened row: the other stored day, read back at index 1 of
        // the table, still has its name.
        assertEquals("recent", DBUtils.querryDay(app, "yesterday").get(1).getName());
    }

    @Test
    public void showsACountdownOnItsDayAndItsLunarCountAfterAnEdit() {
        Calendar today = Calendar.getInstance();
        // The one-off day a year ahead only gives the countdown page a second row. The repeating
        // day on today's month and day is expected at row 0 of page 2.
        DBUtils.addDay(app, "tomorrow", new Day(1, "later", "", 0, 0, 0, today.get(1) + 1, today.get(2), 1));
        DBUtils.addDay(app, "tomorrow", new Day(1, "birthday", "", 0, 1, 0, 2001, today.get(2), today.get(5)));
        ShowDayActivity show = openRow(R.id.text_tomorrow, 2, 0);
        // On the day itself, the lead-in and unit views are empty and the number view holds the
        // on-the-day text.
        assertEquals("birthday||正是今天||", texts(show, R.id.show_time_name, R.id.show_time_mingci,
                R.id.show_time_number, R.id.show_time_tian));

        shadowOf(show).clickMenuItem(R.id.edit);
        EditDayActivity editor = follow(show, EditDayActivity.class);
        // Moves the date to five days from now, so after saving, the detail shows the lead-in, 5
        // and the unit text.
        pickDate(editor, fromToday(5), true);
        shadowOf(editor).clickMenuItem(R.id.check);
        ShadowLooper.idleMainLooper();
        assertEquals("birthday|还有|5|天|", texts(show, R.id.show_time_name, R.id.show_time_mingci,
                R.id.show_time_number, R.id.show_time_tian));
    }
}
