/*
 * Tests the progress editor as reached from the today list. It covers adding through the
 * launcher's add button, editing by tapping a row, deleting by long press, the same-day refusal
 * and the extra-colours dialog. Rows are seeded and the fragment built by helpers from
 * TodayFrgTest, and each editor is opened from the intent the app itself starts. Assertions check
 * the toast, whether the editor finishes, the database and, after tick, the list's row count.
 */
package com.lansalin.progress.old.ui;

import static com.lansalin.progress.old.ui.frg.TodayFrgTest.confirm;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.day;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.store;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.tick;
import static com.lansalin.progress.old.ui.frg.TodayFrgTest.todayFrg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.ui.frg.TodayFrg;
import com.lansalin.progress.old.utils.share.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditProgressActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Opens the editor through the intent the app itself sends. */
    private static EditProgressActivity follow(TodayFrg f) {
        // Takes the intent the hosting activity last asked to start, checks that it targets the
        // editor, and builds the editor from it.
        Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(EditProgressActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(EditProgressActivity.class, i).setup().get();
    }

    private static EditProgressActivity addFromLauncher(TodayFrg f) {
        // The add button sits in the parent fragment's view, not in the today fragment itself.
        f.getParentFragment().getView().findViewById(R.id.iv_add).performClick();
        return follow(f);
    }

    private static void pickDate(EditProgressActivity a, int id, Calendar c) {
        a.findViewById(id).performClick();
        DatePickerDialog p = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based like Calendar's, so the Calendar fields pass straight
        // through.
        p.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        confirm(p);
    }

    /**
     * Checks the dialog's title and submit label before tapping submit, and returns the dialog so
     * callers can inspect its body or whether it closed.
     */
    private static Dialog submitCommomDialog(String title, String submit) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.title)).getText().toString());
        TextView s = d.findViewById(R.id.submit);
        assertEquals(submit, s.getText().toString());
        s.performClick();
        return d;
    }

    /**
     * Compares all six date fields; months stay zero-based on both sides, so no offset is applied.
     */
    private static void assertDates(MyProgress p, Calendar s, Calendar e) {
        assertEquals(s.get(Calendar.YEAR), p.getStartYear());
        assertEquals(s.get(Calendar.MONTH), p.getStartMonth());
        assertEquals(s.get(Calendar.DAY_OF_MONTH), p.getStartDay());
        assertEquals(e.get(Calendar.YEAR), p.getEndYear());
        assertEquals(e.get(Calendar.MONTH), p.getEndMonth());
        assertEquals(e.get(Calendar.DAY_OF_MONTH), p.getEndDay());
    }

    @Test
    public void addWithEndDateAndPickedColour() {
        // Seeds one existing progress so that the new one makes two rows.
        store(ctx, "健身", -3, 3);
        TodayFrg f = todayFrg();
        EditProgressActivity a = addFromLauncher(f);
        ((EditText) a.findViewById(R.id.progress_edit_name)).setText("读书");
        Calendar end = day(30);
        pickDate(a, R.id.progress_end_date, end);
        // The label shows the chosen end date with a one-based month.
        assertEquals(end.get(Calendar.YEAR) + "." + (end.get(Calendar.MONTH) + 1) + "." + end.get(Calendar.DAY_OF_MONTH),
                ((TextView) a.findViewById(R.id.progress_end_date)).getText().toString());

        a.findViewById(R.id.editprogress_color_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The swatch is found by its colour tag; the confirm control is taken as the last child of
        // the dialog's content root.
        picker.getWindow().getDecorView().findViewWithTag(0xff9c27b0).performClick();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();

        shadowOf(a).clickMenuItem(R.id.check);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        List<MyProgress> all = DBUtils.querryProgress(ctx);
        assertEquals(2, all.size());
        // The newer row comes first in the query, and its start date defaults to today because
        // only the end date was picked.
        assertEquals("读书", all.get(0).getName());
        assertEquals(0xff9c27b0, all.get(0).getProcessColor());
        assertDates(all.get(0), day(0), end);
        // Lets the fragment refresh so the list adapter sees the new row.
        tick();
        assertEquals(2, ((ListView) f.getView().findViewById(R.id.progress_list)).getAdapter().getCount());
    }

    @Test
    public void sameStartAndEndDayIsRefused() {
        EditProgressActivity a = addFromLauncher(todayFrg());
        ((EditText) a.findViewById(R.id.progress_edit_name)).setText("读书");
        // No dates were picked, so start and end keep their defaults; the editor refuses to save,
        // stays open and writes nothing.
        shadowOf(a).clickMenuItem(R.id.check);
        assertEquals("不能是同一天哦", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, DBUtils.querryProgress(ctx).size());
    }

    @Test
    public void tapOnRowEditsThatProgress() {
        store(ctx, "健身", -3, 3);
        store(ctx, "读书", -1, 9);
        TodayFrg f = todayFrg();
        ListView list = f.getView().findViewById(R.id.progress_list);
        // Builds the view for list position 1 and taps it; with the newest row first, that row is
        // 健身, the first one stored.
        list.getAdapter().getView(1, null, list).performClick();
        EditProgressActivity a = follow(f);
        EditText name = a.findViewById(R.id.progress_edit_name);
        assertEquals("健身", name.getText().toString());
        name.setText("跑步");
        Calendar start = day(-10);
        pickDate(a, R.id.progress_start_date, start);
        shadowOf(a).clickMenuItem(R.id.check);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<MyProgress> all = DBUtils.querryProgress(ctx);
        assertEquals(2, all.size());
        assertEquals("读书", all.get(0).getName());
        assertEquals("跑步", all.get(1).getName());
        // The edit keeps id 1, the first id on the fresh database, and leaves the end date at its
        // stored day(3) while only the start changes.
        assertEquals(1, all.get(1).getId());
        assertDates(all.get(1), start, day(3));
    }

    @Test
    public void longPressDeletesAfterConfirm() {
        store(ctx, "健身", -3, 3);
        store(ctx, "读书", -1, 9);
        TodayFrg f = todayFrg();
        ListView list = f.getView().findViewById(R.id.progress_list);
        // A long press on position 0, the newest row 读书, must be consumed and must open the
        // confirm dialog.
        assertTrue(list.getAdapter().getView(0, null, list).performLongClick());
        Dialog d = submitCommomDialog("删除进度", "是的，我想好了");
        assertEquals("你确定要从记忆中删除吗", ((TextView) d.findViewById(R.id.content)).getText().toString());
        assertFalse(d.isShowing());

        List<MyProgress> all = DBUtils.querryProgress(ctx);
        assertEquals(1, all.size());
        // Only the other row remains after confirming.
        assertEquals("健身", all.get(0).getName());
        tick();
        assertEquals(1, ((ListView) f.getView().findViewById(R.id.progress_list)).getAdapter().getCount());
    }

    @Test
    public void wantMoreColoursCountsTears() {
        EditProgressActivity a = addFromLauncher(todayFrg());
        View more = a.findViewById(R.id.progress_color_more);
        more.performClick();
        // The dialog closes once its submit is tapped, and each tap adds to the stored tears
        // count.
        assertFalse(submitCommomDialog("想要更多", "没钱，告辞").isShowing());
        assertEquals("开发者伤心的留下了1滴眼泪。。", ShadowToast.getTextOfLatestToast());
        // From an empty store, the first tap reports 1 and leaves 2 stored.
        assertEquals(2, SharedUtil.get(ctx, "tears", 0));

        // Preloading 10 switches the toast to its other message, which quotes the 10 read, and the
        // count then becomes 11.
        SharedUtil.put(ctx, "tears", 10);
        more.performClick();
        submitCommomDialog("想要更多", "没钱，告辞");
        assertEquals("开发者已经留下了10滴眼泪！你是魔鬼吗？", ShadowToast.getTextOfLatestToast());
        assertEquals(11, SharedUtil.get(ctx, "tears", 0));
    }
}
