/*
 * Tests the anniversary list (pager page 0) and the countdown list (page 2), and provides date and
 * view helpers that other tests import. Days go into the yesterday or tomorrow table through
 * DBUtils, either before the launch or followed by a local broadcast that makes an open page
 * reload. Rows are laid out and read back column by column as pipe-joined strings. Lunar entries
 * are stored by converting a solar date with the lunar library and saving its lunar year,
 * zero-based month and day. Taps are checked through the intent they start, and long press through
 * the delete dialog.
 */
package com.lansalin.progress.old.ui.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalin.progress.MainActivity;
import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.ui.ShowDayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class YesTomDayFrgTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Adding to DAY_OF_YEAR rolls across month and year ends and keeps the time of day.
     */
    public static Calendar fromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c;
    }

    /**
     * Compares the midnights of both calendar dates and rounds, so the time of day is ignored and
     * a 23- or 25-hour day still counts as one. Tomorrow gives 1; three days ago gives -3.
     */
    public static int daysUntil(Calendar c) {
        Calendar t = Calendar.getInstance();
        long a = new GregorianCalendar(t.get(1), t.get(2), t.get(5)).getTimeInMillis();
        long b = new GregorianCalendar(c.get(1), c.get(2), c.get(5)).getTimeInMillis();
        return (int) Math.round((b - a) / 86400000.0);
    }

    public static com.nlf.calendar.Lunar lunarOf(Calendar c) {
        // Calendar months are zero-based, while Solar.fromYmd takes 1..12, hence the +1.
        return com.nlf.calendar.Solar.fromYmd(c.get(1), c.get(2) + 1, c.get(5)).getLunar();
    }

    private void add(String table, String name, int type, int repeat, int color, int y, int m, int d) {
        DBUtils.addDay(app, table, new Day(1, name, "", type, repeat, color, y, m, d));
    }

    /**
     * Stores c's lunar date moved by years lunar years, as type 1, with the month made zero-based
     * like solar rows.
     */
    private void addLunar(String table, String name, int repeat, int color, int years, Calendar c) {
        com.nlf.calendar.Lunar l = lunarOf(c);
        add(table, name, 1, repeat, color, l.getYear() + years, l.getMonth() - 1, l.getDay());
    }

    /** Opens the launcher on the 时间 tab and taps the label of the given page. */
    public static MainActivity openPage(int label) {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        act.findViewById(label).performClick();
        // Idling lets the page switch and the list load run before the caller reads views.
        ShadowLooper.idleMainLooper();
        return act;
    }

    public static RecyclerView list(MainActivity act, int page) {
        // Takes the first top-level fragment as the pager's host, and finds the page by the tag
        // FragmentPagerAdapter gives it, built from the pager id and the page index.
        Fragment old = act.getSupportFragmentManager().getFragments().get(0);
        Fragment f = old.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        return f.getView().findViewById(R.id.rv_yes_tom_day);
    }

    public static View row(RecyclerView rv, int i) {
        // A fixed 1080×6000 measure and layout makes the RecyclerView bind its rows; without a
        // layout, findViewHolderForAdapterPosition has no holder to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static int colour(View row, int id) {
        // The background must be a GradientDrawable; its colour is read as the ColorStateList
        // default.
        return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    /** The text of the given view, or the row's card colour for 0, of every row, each followed by "|". */
    private static String column(RecyclerView rv, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Here 0 and 1 are not view ids: they pick the card colour of an anniversary or a
            // countdown row, printed in hex, e.g. ffff0000.
            sb.append(id == 0 ? Integer.toHexString(colour(row(rv, i), R.id.rv_yesterday_bac))
                    : id == 1 ? Integer.toHexString(colour(row(rv, i), R.id.rv_tomorrow_bac))
                    : text(row(rv, i), id)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void anniversariesShowDaysSinceSortedAndTapOpensAndLongPressDeletes() {
        MainActivity act = openPage(R.id.text_yesterday);
        RecyclerView rv = list(act, 0);
        View tip = ((View) rv.getParent()).findViewById(R.id.tv_empty_tip);
        // With an empty table, the empty tip is visible.
        assertEquals(View.VISIBLE, tip.getVisibility());

        Calendar ten = fromToday(-10);
        Calendar old = Calendar.getInstance();
        old.add(Calendar.YEAR, -2);
        old.add(Calendar.MONTH, -3);
        add("yesterday", "ten", 0, 0, 0xff00ff00, ten.get(1), ten.get(2), ten.get(5));
        add("yesterday", "old", 0, 0, 0xffff0000, old.get(1), old.get(2), old.get(5));
        addLunar("yesterday", "lunar", 0, 0xff0000ff, 0, fromToday(-400));
        // Rows added after the page is open appear only once the local broadcast with action jerry
        // and change=yes is handled and the looper idles.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("jerry").putExtra("change", "yes"));
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, tip.getVisibility());
        // Expected with the most days since first: about 2 years 3 months, then 400, then 10.
        assertEquals("old|lunar|ten|", column(rv, R.id.text_yesterday_name));
        assertEquals(-daysUntil(old) + "|400|10|", column(rv, R.id.text_yesterday_days));
        assertEquals("ffff0000|ff0000ff|ff00ff00|", column(rv, 0));
        assertEquals(old.get(1) + "/" + (old.get(2) + 1) + "/" + old.get(5), text(row(rv, 0), R.id.text_yesterday_date));
        // The oldest row is 2 years 3 months back to the day and shows that breakdown. The lunar
        // row shows one as well, and the 10-day row shows none.
        assertEquals("(2年3个月)", text(row(rv, 0), R.id.text_nianyueri));
        // Lunar rows write the date in Chinese lunar form, starting with the lunar year.
        assertTrue(text(row(rv, 1), R.id.text_yesterday_date).startsWith(lunarOf(fromToday(-400)).getYearInChinese() + "年"));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.text_nianyueri).getVisibility());
        assertTrue(row(rv, 2).findViewById(R.id.text_nianyueri).getVisibility() != View.VISIBLE);

        row(rv, 1).performClick();
        Intent shown = shadowOf(act).getNextStartedActivity();
        assertEquals(ShowDayActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("lunar", ((Day) shown.getSerializableExtra("Day")).getName());
        // The type extra matches the page index in both tests: 0 here and 2 on the countdown page.
        assertEquals(0, shown.getIntExtra("type", -1));

        // A long press opens a confirm dialog. Submitting deletes the row from the table, and the
        // list redraws without it.
        row(rv, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, DBUtils.querryDay(app, "yesterday").size());
        assertEquals("lunar|ten|", column(rv, R.id.text_yesterday_name));
        // Row 1 is now the 10-day row, whose breakdown stays hidden after the rebind.
        assertTrue(row(rv, 1).findViewById(R.id.text_nianyueri).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aLunarDateUnderAYearShowsNoBreakdown() {
        // 360 days is under a lunar year, so no breakdown shows, but the day count is still 360.
        addLunar("yesterday", "lunar", 0, 0, 0, fromToday(-360));
        View row = row(list(openPage(R.id.text_yesterday), 0), 0);
        assertEquals("360", text(row, R.id.text_yesterday_days));
        assertEquals(View.GONE, row.findViewById(R.id.text_nianyueri).getVisibility());
    }

    @Test
    public void countdownsShowDaysUntilNextOccurrenceSorted() {
        // Five countdowns: a one-off 5 days ahead; a yearly on today's month and day; a yearly 3
        // days past, due again next year; a yearly lunar date 20 days ahead stored three lunar
        // years back; and a one-off 7 days past.
        Calendar today = Calendar.getInstance();
        Calendar five = fromToday(5);
        Calendar past = fromToday(-3);
        Calendar once = fromToday(-7);
        add("tomorrow", "five", 0, 0, 0xff00ff00, five.get(1), five.get(2), five.get(5));
        add("tomorrow", "today", 0, 1, 0xff0000ff, today.get(1) - 3, today.get(2), today.get(5));
        add("tomorrow", "yearly", 0, 1, 0xffff0000, past.get(1) - 2, past.get(2), past.get(5));
        addLunar("tomorrow", "lunar", 1, 0xff123456, -3, fromToday(20));
        add("tomorrow", "once", 0, 0, 0xff654321, once.get(1), once.get(2), once.get(5));

        MainActivity act = openPage(R.id.text_tomorrow);
        RecyclerView rv = list(act, 2);
        Calendar next = new GregorianCalendar(past.get(1) + 1, past.get(2), past.get(5));
        // Sorted by days to the next occurrence: the past one-off at -7 first, then today at 0,
        // then 5 and 20, and the yearly one nearly a year off last.
        assertEquals("once|today|five|lunar|yearly|", column(rv, R.id.text_tomorrow_name));
        // Today's row leaves the number and lead-in empty and puts its text in the unit view.
        assertEquals("-7||5|20|" + daysUntil(next) + "|", column(rv, R.id.text_tomorrow_days));
        assertEquals("还有||还有|还有|还有|", column(rv, R.id.text_tomorrow_haiyou));
        assertEquals("天|正是今天|天|天|天|", column(rv, R.id.text_tomorrow_tian));
        assertEquals("ff654321|ff0000ff|ff00ff00|ff123456|ffff0000|", column(rv, 1));
        assertEquals(five.get(1) + "/" + (five.get(2) + 1) + "/" + five.get(5), text(row(rv, 2), R.id.text_tomorrow_date));
        assertTrue(text(row(rv, 3), R.id.text_tomorrow_date).endsWith("月" + lunarOf(fromToday(20)).getDayInChinese()));

        row(rv, 2).performClick();
        Intent shown = shadowOf(act).getNextStartedActivity();
        assertEquals("five", ((Day) shown.getSerializableExtra("Day")).getName());
        assertEquals(2, shown.getIntExtra("type", -1));
    }
}
