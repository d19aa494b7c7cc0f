/*
 * Robolectric tests of the anniversary page (pager position 0, table "yesterday") and the
 * countdown page (position 2, table "tomorrow") of MainFragmentActivity. Rows are written straight
 * into DBUtils, the page is opened by its tab label, and each list column is read as one
 * '|'-joined string. The tests go on through ShowDayActivity and EditDayActivity with the follow
 * and pickDate helpers, then check that the list and the detail screen show the changes.
 */
package com.lansalin.progress.ui.day;

import static com.lansalin.progress.old.ui.EditDayActivityTest.follow;
import static com.lansalin.progress.old.ui.EditDayActivityTest.pickDate;
import static com.lansalin.progress.old.ui.ShowDayActivityTest.texts;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.fromToday;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.lunarOf;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.ui.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DayFragmentsTest {
    /**
     * Every Day row in these tests is stored through this application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void add(String table, String name, int type, int repeat, Calendar c) {
        // 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, so the month is stored zero-based
        // as Calendar gives it.
        DBUtils.addDay(app, table, new Day(1, name, "", type, repeat, 0, c.get(1), c.get(2), c.get(5)));
    }

    private MainFragmentActivity openPage(int label) {
        MainFragmentActivity act = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        act.findViewById(label).performClick();
        // The tab click switches pages through the main looper, which has to be idled before the
        // page's fragment and list exist.
        ShadowLooper.idleMainLooper();
        return act;
    }

    private static ListView list(MainFragmentActivity act, int page, int id) {
        // Finds the page by the tag a FragmentPagerAdapter gives its fragments,
        // "android:switcher:" plus the pager id and the position.
        return act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page)
                .getView().findViewById(id);
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String column(ListView list, int id) {
        // Each row's text is followed by '|', so three rows a, b, c give "a|b|c|" and an empty
        // list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(text(row(list, i), id)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void anniversariesSortLunarDatesByTheirSolarDayAndOpenAndDelete() {
        com.nlf.calendar.Lunar l = lunarOf(fromToday(-400));
        // Lunar rows use type 1 and store the lunar month minus one, the same zero-based form that
        // Calendar months use.
        DBUtils.addDay(app, "yesterday", new Day(1, "lunar", "", 1, 0, 0, l.getYear(), l.getMonth() - 1, l.getDay()));
        add("yesterday", "ten", 0, 0, fromToday(-10));
        add("yesterday", "solar", 0, 0, fromToday(-405));
        l = lunarOf(fromToday(-360));
        DBUtils.addDay(app, "yesterday", new Day(1, "lunar360", "", 1, 0, 0, l.getYear(), l.getMonth() - 1, l.getDay()));
        MainFragmentActivity act = openPage(R.id.text_yesterday);
        ListView list = list(act, 0, R.id.listview_yesterday);
        // Rows are ordered by the solar day their date falls on, 405, 400, 360 and then 10 days
        // ago, so the lunar rows fall between the solar ones.
        assertEquals("solar|lunar|lunar360|ten|", column(list, R.id.text_yesterday_name));
        assertEquals("405|400|360|10|", column(list, R.id.text_yesterday_days));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.text_nianyueri).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.text_nianyueri).getVisibility());
        // Row 1's view is passed back in for row 3, so the adapter must hide the date label again
        // on reuse instead of leaving row 1's state.
        View recycled = list.getAdapter().getView(3, row(list, 1), list);
        assertEquals(View.GONE, recycled.findViewById(R.id.text_nianyueri).getVisibility());

        row(list, 1).performClick();
        ShowDayActivity show = follow(act, ShowDayActivity.class);
        assertEquals("lunar|已经|400|", texts(show, R.id.show_time_name, R.id.show_time_mingci, R.id.show_time_number));

        // A long click plus the dialog's submit deletes the first row, solar, and the list updates
        // after the looper runs.
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("lunar|lunar360|ten|", column(list, R.id.text_yesterday_name));
    }

    @Test
    public void countdownsAreAddedCountedSortedShownAndEdited() {
        Calendar today = Calendar.getInstance();
        // Repeat 1 with a 2010 year on today's month and day makes this row fall on today, so it
        // shows "正是今天" and an empty day count.
        DBUtils.addDay(app, "tomorrow", new Day(1, "today", "", 0, 1, 0, 2010, today.get(2), today.get(5)));
        add("tomorrow", "once", 0, 0, fromToday(-2));
        MainFragmentActivity act = openPage(R.id.text_tomorrow);
        act.findViewById(R.id.fab).performClick();
        EditDayActivity editor = follow(act, EditDayActivity.class);
        ((EditText) editor.findViewById(R.id.day_edit_name)).setText("five");
        // The editor opened by the fab saves "five" five days ahead, and the list then holds it
        // after once, which lies 2 days back.
        pickDate(editor, fromToday(5), false);
        shadowOf(editor).clickMenuItem(R.id.check);
        ShadowLooper.idleMainLooper();
        ListView list = list(act, 2, R.id.listview_tomorrow);
        assertEquals("once|today|five|", column(list, R.id.text_tomorrow_name));
        assertEquals("-2||5|", column(list, R.id.text_tomorrow_days));
        assertEquals("正是今天", text(row(list, 1), R.id.text_tomorrow_tian));
        // Row 1's "today" view is reused for the five-day row, which must get back its prefix,
        // count and day unit.
        View recycled = list.getAdapter().getView(2, row(list, 1), list);
        assertEquals("还有|5|天", text(recycled, R.id.text_tomorrow_haiyou) + "|" + text(recycled, R.id.text_tomorrow_days)
                + "|" + text(recycled, R.id.text_tomorrow_tian));

        row(list, 1).performClick();
        ShowDayActivity show = follow(act, ShowDayActivity.class);
        int[] ids = {R.id.show_time_name, R.id.show_time_mingci, R.id.show_time_number, R.id.show_time_tian};
        assertEquals("today||正是今天||", texts(show, ids));
        shadowOf(show).clickMenuItem(R.id.edit);
        editor = follow(show, EditDayActivity.class);
        // Moving "today" 20 days ahead has to update the open detail screen and push the row to
        // the end of the list.
        pickDate(editor, fromToday(20), true);
        shadowOf(editor).clickMenuItem(R.id.check);
        ShadowLooper.idleMainLooper();
        assertEquals("today|还有|20|天|", texts(show, ids));
        assertEquals("once|five|today|", column(list, R.id.text_tomorrow_name));
        assertEquals(1, DBUtils.querryDay(app, "tomorrow").get(2).getType());

        shadowOf(show).clickMenuItem(R.id.edit);
        editor = follow(show, EditDayActivity.class);
        editor.findViewById(R.id.day_date).performClick();
        // Cancelling the date dialog keeps the 20-day date, so only the name changes when saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        ((EditText) editor.findViewById(R.id.day_edit_name)).setText("renamed");
        shadowOf(editor).clickMenuItem(R.id.check);
        ShadowLooper.idleMainLooper();
        assertEquals("renamed|还有|20|天|", texts(show, ids));
    }
}
