/*
 * Checks TodayFrg, which shows day, week, month, year and life percentages plus a list of stored
 * progresses, by launching MainActivity and finding the fragment among OldFrg's child fragments.
 * Settings go in through SharedUtil and progresses through DBUtils before the launch; later
 * changes are checked after tick advances the main looper one second. The fragment keeps redrawing
 * while the clock runs, so percentage checks accept the value for either the moment before the
 * launch or the moment after. The default time zone is pinned to UTC for each test and restored
 * afterwards.
 */
package com.lansalin.progress.old.ui.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansalin.progress.MainActivity;
import com.lansalin.progress.R;
import com.lansalin.progress.myTime.OldFrg;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.utils.share.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TodayFrgTest {
    /**
     * Captured at construction, before setUp replaces the default, so tearDown can put the
     * original zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context ctx;

    @Before
    public void setUp() {
        // UTC has no daylight-saving shifts, so each day is 86400 seconds and the hour counts in
        // expected match elapsed time.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The launcher's 时间 tab: OldFrg's pager, page 1 (TodayFrg). */
    public static TodayFrg todayFrg() {
        return todayFrg(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static TodayFrg todayFrg(MainActivity a) {
        // Idling first runs the fragment transactions committed during setup, so the nested
        // fragments exist before the search.
        shadowOf(Looper.getMainLooper()).idle();
        // Looks among top-level fragments for OldFrg, then among its child fragments for TodayFrg;
        // fails with AssertionError if none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof OldFrg)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof TodayFrg) return (TodayFrg) c;
        throw new AssertionError("TodayFrg not shown");
    }

    /** Whether owner's once-a-second refresh (message 5 on its mHandler) is still queued. */
    public static boolean ticking(Object owner) throws ReflectiveOperationException {
        // getDeclaredField only looks at owner's own class, not its superclasses, and throws
        // NoSuchFieldException if mHandler is not declared there.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField("mHandler");
        f.setAccessible(true);
        return ((android.os.Handler) f.get(owner)).hasMessages(5);
    }

    public static void tick() {
        // Runs main-looper tasks due within one more second of clock time, enough for one refresh
        // to redraw the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The current moment shifted by offset days, keeping the time of day.
     */
    public static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /** Stores a progress from today+startOffset to today+endOffset, with the colour the add action seeds. */
    public static void store(Context ctx, String name, int startOffset, int endOffset) {
        Calendar s = day(startOffset), e = day(endOffset);
        // Icon, colour and flag fields are fixed. Start and end are the calendar dates of the
        // offsets, with zero-based months.
        DBUtils.addProgress(ctx, new MyProgress(1, name, 0, R.drawable.progress_day, 0,
                s.get(Calendar.YEAR), s.get(Calendar.MONTH), s.get(Calendar.DAY_OF_MONTH),
                e.get(Calendar.YEAR), e.get(Calendar.MONTH), e.get(Calendar.DAY_OF_MONTH)));
    }

    /** Taps the dialog's positive button; AlertDialog hands the click on through the main looper. */
    public static void confirm(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String pct(long now, long all) {
        // Truncates to tenths of a percent with integer maths: p is per mille, so now 10000 of all
        // 29200 gives p 342, shown as 34.2%. all must not be zero.
        long p = now * 1000 / all;
        return p / 10 + "." + p % 10 + "%";
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The day, week, month and year percentages the code gives at the moment c. */
    private static String[] expected(Calendar c, boolean reversed) {
        // Seconds elapsed today, e.g. 06:30:15 gives 23415.
        int sec = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so dow is 0 on Sunday. The week counts
        // from Monday: Monday has 0 whole days elapsed and Sunday 6.
        int dow = c.get(Calendar.DAY_OF_WEEK) - 1;
        // Totals in the unit each bar counts: day and week in seconds, month in minutes, year in
        // hours.
        int[] all = {86400, 604800, c.getActualMaximum(Calendar.DAY_OF_MONTH) * 1440, c.getActualMaximum(Calendar.DAY_OF_YEAR) * 24};
        // Elapsed amounts in the same units, whole days before today plus today's part. On the 3rd
        // at 01:00, the month part is 2*1440+60 = 2940 minutes.
        int[] now = {sec, (dow == 0 ? 6 : dow - 1) * 86400 + sec, (c.get(Calendar.DAY_OF_MONTH) - 1) * 1440 + sec / 60,
                (c.get(Calendar.DAY_OF_YEAR) - 1) * 24 + c.get(Calendar.HOUR_OF_DAY)};
        String[] r = new String[4];
        // Reversed mode expects what remains, the total minus the elapsed amount.
        for (int i = 0; i < 4; i++) r[i] = pct(reversed ? all[i] - now[i] : now[i], all[i]);
        return r;
    }

    /** Bars drawn between the moment before and now. */
    public static void assertBars(View root, boolean reversed, Calendar before) {
        String[] shown = {text(root, R.id.tv_day_percent), text(root, R.id.tv_week_percent),
                text(root, R.id.tv_month_percent), text(root, R.id.tv_year_percent)};
        // The fragment may have drawn at any moment between before and now, so each bar passes if
        // it matches either end.
        String[] a = expected(before, reversed), b = expected(Calendar.getInstance(), reversed);
        for (int i = 0; i < 4; i++) {
            assertTrue(shown[i] + " vs " + a[i], shown[i].equals(a[i]) || shown[i].equals(b[i]));
        }
    }

    /** Percent of the progress row at position, with the hour read around it. */
    private static void assertRow(ListView list, int pos, String name, long allHours, long doneHoursBeforeHour, boolean reversed) {
        // The hour is read on both sides of building the row, so a change of hour while the
        // adapter binds still matches one of the two expectations.
        int h1 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        View row = list.getAdapter().getView(pos, null, list);
        int h2 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(name, text(row, R.id.item_tv));
        String shown = text(row, R.id.item_percent);
        // Elapsed hours are the whole days before today plus the current hour. A start two days
        // ago at 15:xx gives 48+15 = 63 of 240.
        long d1 = doneHoursBeforeHour + h1, d2 = doneHoursBeforeHour + h2;
        String e1 = pct(reversed ? allHours - d1 : d1, allHours), e2 = pct(reversed ? allHours - d2 : d2, allHours);
        assertTrue(shown + " vs " + e1, shown.equals(e1) || shown.equals(e2));
        // The bar's maximum is the whole span in hours.
        assertEquals(allHours, ((ProgressBar) row.findViewById(R.id.item_progress)).getMax());
    }

    @Test
    public void barsSettingsAndProgressesFromTheLauncher() {
        // Birth 10000 days back with a life size of 20000 is exactly half, so the life label reads
        // 50.0% at any time of day.
        Calendar born = day(-10000);
        SharedUtil.put(ctx, "bornYear", born.get(Calendar.YEAR));
        SharedUtil.put(ctx, "bornMonth", born.get(Calendar.MONTH));
        SharedUtil.put(ctx, "bornDay", born.get(Calendar.DAY_OF_MONTH));
        SharedUtil.put(ctx, "lifeSize", 20000);
        SharedUtil.put(ctx, "monthStatue", false);
        SharedUtil.put(ctx, "mainColor", 0xffe91e63);
        store(ctx, "考研", -2, 7);
        store(ctx, "学车", -5, 14);

        Calendar before = Calendar.getInstance();
        View root = todayFrg().getView();
        assertBars(root, false, before);
        assertEquals("50.0%", text(root, R.id.tv_life_percent));
        assertEquals(View.GONE, root.findViewById(R.id.ll_month).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_week).getVisibility());
        assertEquals(0xffe91e63, ((TextView) root.findViewById(R.id.tv_day)).getCurrentTextColor());

        ListView list = root.findViewById(R.id.progress_list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are expected in this order. A start 5 days back and an end 14 days ahead is
        // expected as 20 days, i.e. 480 hours, of which 5*24 passed before today.
        assertRow(list, 0, "学车", 20 * 24, 5 * 24, false);
        assertRow(list, 1, "考研", 10 * 24, 2 * 24, false);

        // The setting is read again on a refresh, so after one tick the week row is hidden without
        // rebuilding the view.
        SharedUtil.put(ctx, "weekStatue", false);
        tick();
        assertEquals(View.GONE, root.findViewById(R.id.ll_week).getVisibility());
    }

    @Test
    public void reversedModeShowsWhatRemains() {
        // ProgressModel 1 switches the bars and rows to reversed display.
        SharedUtil.put(ctx, "ProgressModel", 1);
        store(ctx, "未开始", 3, 10);
        store(ctx, "已结束", -20, -10);
        store(ctx, "进行中", -2, 7);

        Calendar before = Calendar.getInstance();
        View root = todayFrg().getView();
        assertBars(root, true, before);
        ListView list = root.findViewById(R.id.progress_list);
        assertRow(list, 0, "进行中", 10 * 24, 2 * 24, true);
        // The rows after the running one show 0.0% in reversed mode, both the one not yet started
        // and the one already ended.
        assertEquals("0.0%", text(list.getAdapter().getView(1, null, list), R.id.item_percent));
        assertEquals("0.0%", text(list.getAdapter().getView(2, null, list), R.id.item_percent));
    }

    @Test
    public void percentRules() {
        // With a life size of 0, the life label is expected at 100.0%.
        SharedUtil.put(ctx, "lifeSize", 0);
        // Three spans outside the running case: end before start, not yet started, and already
        // ended. The rows are expected at 100.0%, 0.0% and 0.0%.
        store(ctx, "反了", 1, 0);
        store(ctx, "未开始", 3, 10);
        store(ctx, "已结束", -20, -10);

        View root = todayFrg().getView();
        assertEquals("100.0%", text(root, R.id.tv_life_percent));
        ListView list = root.findViewById(R.id.progress_list);
        View ended = list.getAdapter().getView(0, null, list);
        assertEquals("100.0%", text(ended, R.id.item_percent));
        ProgressBar bar = ended.findViewById(R.id.item_progress);
        // A full row also sets the bar's progress to its max, not just the label.
        assertEquals(bar.getMax(), bar.getProgress());
        View future = list.getAdapter().getView(1, null, list);
        assertEquals("0.0%", text(future, R.id.item_percent));
        assertEquals(0, ((ProgressBar) future.findViewById(R.id.item_progress)).getProgress());
        assertEquals("0.0%", text(list.getAdapter().getView(2, null, list), R.id.item_percent));
    }

    @Test
    public void refreshEndsWithTheView() throws Exception {
        // Keeps the controller so the same activity can be driven through pause, stop and destroy.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TodayFrg frg = todayFrg(c.get());
        assertTrue(ticking(frg));
        // After destroy, the queued refresh message must be gone, so nothing keeps posting for the
        // destroyed view.
        c.pause().stop().destroy();
        assertFalse(ticking(frg));
    }

    @Test
    public void lifeLabelStoresBirthAndLengthAndLifeBarShowsDetails() {
        View root = todayFrg().getView();
        // The life label opens a date picker and then a number input; the test checks the stored
        // settings only after both are confirmed.
        root.findViewById(R.id.tv_life).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar born = day(-10000);
        picker.getDatePicker().updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        confirm(picker);

        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        EditText et = (EditText) shadowOf(input).getView();
        // The input starts as 100.0. Entering 80 stores lifeSize 29200, i.e. 80 × 365.
        assertEquals("100.0", et.getText().toString());
        et.setText("80");
        confirm(input);

        assertEquals(born.get(Calendar.YEAR), SharedUtil.get(ctx, "bornYear", 0));
        assertEquals(born.get(Calendar.MONTH), SharedUtil.get(ctx, "bornMonth", 0));
        assertEquals(born.get(Calendar.DAY_OF_MONTH), SharedUtil.get(ctx, "bornDay", 0));
        assertEquals(29200, SharedUtil.get(ctx, "lifeSize", 0));
        // A second round with an empty entry must leave the stored life size at 29200.
        root.findViewById(R.id.tv_life).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("");
        confirm(input);
        assertEquals(29200, SharedUtil.get(ctx, "lifeSize", 0));
        // One tick lets the refresh use the new birth date and size: 10000 of 29200 days is 34.2%.
        tick();
        assertEquals(pct(10000, 29200), text(root, R.id.tv_life_percent));

        // Tapping the life bar opens a details dialog whose text includes the day count; its
        // submit button dismisses it.
        root.findViewById(R.id.progress_life).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("此生详情", text(details.getWindow().getDecorView(), R.id.title));
        String content = text(details.getWindow().getDecorView(), R.id.content);
        assertTrue(content, content.startsWith("人生已经度过了") && content.contains("（10000天）"));
        details.findViewById(R.id.submit).performClick();
        assertTrue(!details.isShowing());
    }
}
