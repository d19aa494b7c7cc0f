/*
 * Robolectric tests that drive MainActivity and MainFragmentActivity's today page, using the
 * helpers of TodayFrgTest to store settings and progresses, read texts and let the refresh loop
 * run. Each test writes SharedUtil settings or DBUtils progresses first, builds the activity, then
 * checks the bars, the life percentage and the progress list. Editors are reached through the
 * intent the screen starts, via follow. The default time zone is forced to UTC around every test
 * and restored afterwards, so that day counts and hour-of-day values match what the screens
 * compute.
 */
package com.lansalin.progress.ui;

import static com.lansalin.progress.old.ui.frg.TodayFrgTest.assertBars;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.confirm;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.day;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.pct;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.store;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.text;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.tick;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.ticking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansalin.progress.R;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured when the instance is built, before setUp replaces the default, so tearDown can put
     * the machine's zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context ctx;

    @Before
    public void setUp() {
        // Every day and hour computed here and in the screens uses this zone, so the expected
        // percentages do not shift with the host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Takes the intent the given activity last started, checks that it targets
     * EditProgressActivity, and builds the editor from that same intent so that its extras reach
     * the editor.
     */
    private static EditProgressActivity follow(android.app.Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(EditProgressActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(EditProgressActivity.class, i).setup().get();
    }

    @Test
    public void todayScreenShowsBarsSettingsAndProgresses() {
        // Born 7300 days ago with a 29200-day life gives 7300 / 29200, which is the expected
        // 25.0%.
        Calendar born = day(-7300);
        SharedUtil.put(ctx, "bornYear", born.get(Calendar.YEAR));
        SharedUtil.put(ctx, "bornMonth", born.get(Calendar.MONTH));
        SharedUtil.put(ctx, "bornDay", born.get(Calendar.DAY_OF_MONTH));
        SharedUtil.put(ctx, "lifeSize", 29200);
        SharedUtil.put(ctx, "yearStatue", false);
        SharedUtil.put(ctx, "mainColor", 0xff00b7ff);
        store(ctx, "考研", -2, 8);
        store(ctx, "学车", -1, 3);

        // Taken before the activity is built, so assertBars can bound the moment the bars were
        // drawn.
        Calendar before = Calendar.getInstance();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = a.findViewById(android.R.id.content);
        assertBars(root, false, before);
        assertEquals("25.0%", text(root, R.id.tv_life_percent));
        assertEquals(View.GONE, a.findViewById(R.id.ll_year).getVisibility());
        assertEquals(0xff00b7ff, ((TextView) a.findViewById(R.id.tv_week)).getCurrentTextColor());
        ListView list = a.findViewById(R.id.progress_list);
        // 学车 was stored second but appears in row 0, so the list is not in insertion order.
        assertEquals("学车", text(list.getAdapter().getView(0, null, list), R.id.item_tv));
        assertEquals("25.0%", text(list.getAdapter().getView(0, null, list), R.id.item_percent));
        assertEquals("20.0%", text(list.getAdapter().getView(1, null, list), R.id.item_percent));
    }

    @Test
    public void emptyLifeLengthIsIgnoredZeroLifeIsFullAndBirthStored() {
        // 27375 days divided by 365 is 75, which is why the life-length input is prefilled with
        // "75.0".
        SharedUtil.put(ctx, "lifeSize", 27375);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tv_life).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar born = day(-9000);
        picker.getDatePicker().updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        confirm(picker);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        EditText et = (EditText) shadowOf(input).getView();
        assertEquals("75.0", et.getText().toString());
        // Confirming an empty length must keep the stored 27375, while the birth date picked just
        // before is still saved.
        et.setText("");
        confirm(input);

        assertEquals(27375, SharedUtil.get(ctx, "lifeSize", 0));
        assertEquals(born.get(Calendar.DAY_OF_MONTH), SharedUtil.get(ctx, "bornDay", 0));
        // The percentage only changes on the next refresh, so the loop has to run before it is
        // read: 9000 days lived of 27375.
        tick();
        assertEquals(pct(9000, 27375), text(a.findViewById(android.R.id.content), R.id.tv_life_percent));

        // A second pass keeps the picker's date unchanged and enters 0, which the screen shows as
        // a full 100.0% instead of dividing by zero.
        a.findViewById(R.id.tv_life).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("0");
        confirm(input);
        tick();
        assertEquals("100.0%", text(a.findViewById(android.R.id.content), R.id.tv_life_percent));
    }

    @Test
    public void destroyedScreensEndTheirLoopsAndLetGoOfTheButton() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ticking(main.get()));
        // Destroying the activity has to stop its refresh loop; a loop still ticking after this
        // would fail the check below.
        main.pause().stop().destroy();
        assertFalse(ticking(main.get()));

        ActivityController<MainFragmentActivity> pages = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // Idling the main looper lets the pager attach its fragments before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment today = null;
        for (Fragment f : pages.get().getSupportFragmentManager().getFragments())
            if (f instanceof ToadayFragment) today = f;
        assertTrue(ticking(today));
        pages.pause().stop().destroy();
        assertFalse(ticking(today));
        // The field is static, so it is read with a null instance, and it must be null once the
        // activity is destroyed.
        Field fab = MainFragmentActivity.class.getDeclaredField("fab");
        fab.setAccessible(true);
        assertNull(fab.get(null));
    }

    @Test
    public void menuAddOpensTheEarlierEditorWhichRefusesOneDayAndSaves() {
        store(ctx, "学车", -1, 3);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.add);
        EditProgressActivity e = follow(a);
        // A new progress starts and ends on the same day by default, so saving at once has to be
        // refused with a toast while the editor stays open.
        shadowOf(e).clickMenuItem(R.id.check);
        assertEquals("不能是同一天哦", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());

        e.findViewById(R.id.progress_end_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar end = day(20);
        picker.getDatePicker().updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        confirm(picker);
        shadowOf(e).clickMenuItem(R.id.check);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(e.isFinishing());
        // The stored progress plus the new one make two rows, and the new one has the default name
        // and the chosen end day.
        List<MyProgress> all = DBUtils.querryProgress(ctx);
        assertEquals(2, all.size());
        assertEquals("名字", all.get(0).getName());
        assertEquals(end.get(Calendar.DAY_OF_MONTH), all.get(0).getEndDay());
        tick();
        ListView list = a.findViewById(R.id.progress_list);
        // The new progress starts today, so after a refresh its row reads 0.0%.
        assertEquals("0.0%", text(list.getAdapter().getView(0, null, list), R.id.item_percent));
    }

    @Test
    public void fragmentCountsProgressFromItsStartDayAndFollowsSettings() {
        // With this setting off, the info text of the today page is hidden.
        SharedUtil.put(ctx, "messageStatue", false);
        store(ctx, "考研", -2, 8);
        store(ctx, "学车", -1, 3);
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ToadayFragment) root = f.getView();
        assertEquals(View.GONE, root.findViewById(R.id.tv_main_info).getVisibility());
        ListView list = root.findViewById(R.id.progress_list);
        // The hour is read before and after the row is drawn, and either value is accepted, so a
        // test that crosses an hour boundary still passes; for example at hour 12 the row shows 60
        // of 240 hours, 25.0%.
        int h1 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String shown = text(list.getAdapter().getView(1, null, list), R.id.item_percent);
        int h2 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(shown, shown.equals(pct(48 + h1, 240)) || shown.equals(pct(48 + h2, 240)));

        // Mode 1 counts what remains: the bars are reversed and row 0 shows 72 minus the hour out
        // of 96, for example 60 of 96 at hour 12.
        SharedUtil.put(ctx, "ProgressModel", 1);
        Calendar before = Calendar.getInstance();
        tick();
        assertBars(root, true, before);
        h1 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        shown = text(list.getAdapter().getView(0, null, list), R.id.item_percent);
        h2 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(shown, shown.equals(pct(72 - h1, 96)) || shown.equals(pct(72 - h2, 96)));

        // Clicking a row opens the editor with that progress's name filled in.
        list.getAdapter().getView(0, null, list).performClick();
        EditProgressActivity e = follow(a);
        assertEquals("学车", ((EditText) e.findViewById(R.id.progress_edit_name)).getText().toString());
    }
}
