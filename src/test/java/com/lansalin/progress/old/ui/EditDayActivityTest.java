/*
 * Drives the day editor end to end under Robolectric. A test taps the add button on a MainActivity
 * page, follows the started intent into EditDayActivity, fills the screen through its real
 * dialogs, then checks the toast, the stored row and the refreshed list. The public helpers follow
 * and pickDate are shared, and several page helpers are imported from YesTomDayFrgTest. Dialogs
 * are found as the latest one shown, so each helper must run right after the tap that opens its
 * dialog.
 */
package com.lansalin.progress.old.ui;

import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.colour;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.fromToday;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.list;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.lunarOf;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.openPage;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.row;
import static com.lansalin.progress.old.ui.frg.YesTomDayFrgTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalin.progress.MainActivity;
import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EditDayActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the activity that the given one last asked for. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Reads the intent the activity last asked to start and checks its target class. It then
        // builds that class from the very same intent, so extras set by the app reach the new
        // screen; setup runs the lifecycle through to resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Turns a column as a swipe does, so that its listener updates the other columns. */
    private static void spin(Dialog picker, int id, int value) {
        // setValueInternal is private, so it is called by reflection; passing true asks it to
        // notify the column's listener, as the javadoc above says a swipe would.
        ReflectionHelpers.callInstanceMethod(picker.findViewById(id), "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /** Taps the date, turns the solar columns to the given day, ticks 农历 if asked, taps 完成. */
    public static void pickDate(Activity editor, Calendar c, boolean lunar) {
        editor.findViewById(R.id.day_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Calendar field numbers 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based,
        // hence the +1 for the picker's month column.
        spin(picker, R.id.year, c.get(1));
        spin(picker, R.id.month, c.get(2) + 1);
        spin(picker, R.id.day, c.get(5));
        if (lunar) {
            // The box is ticked after the solar columns are set; the date text then ends in the
            // lunar month and day of that solar day, as the second test checks.
            picker.findViewById(R.id.cb_lunar).performClick();
        }
        picker.findViewById(R.id.tv_finish).performClick();
    }

    private static String date(Activity editor) {
        return ((TextView) editor.findViewById(R.id.day_date)).getText().toString();
    }

    /**
     * Opens the editor from the current page's add button and fills in only the name; the caller
     * sets the date and colour.
     */
    private static EditDayActivity add(MainActivity act, String name) {
        act.findViewById(R.id.iv_add).performClick();
        EditDayActivity editor = follow(act, EditDayActivity.class);
        ((EditText) editor.findViewById(R.id.day_edit_name)).setText(name);
        return editor;
    }

    @Test
    public void addsSolarAndLunarCountdownsFromTheTomorrowPage() {
        MainActivity act = openPage(R.id.text_tomorrow);
        RecyclerView rv = list(act, 2);
        EditDayActivity editor = add(act, "solar");
        Calendar solar = fromToday(30);
        pickDate(editor, solar, false);
        // The solar date is shown as year.month.day with a one-based month, for example 2027.1.10
        // for a Calendar whose MONTH is 0.
        assertEquals(solar.get(1) + "." + (solar.get(2) + 1) + "." + solar.get(5), date(editor));
        editor.findViewById(R.id.editday_color_ll).performClick();
        View colours = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first Integer-tagged view of the colour dialog is taken as a swatch; its tag is
        // later compared with the row's background colour.
        View swatch = find(colours, false);
        swatch.performClick();
        find(colours, true).performClick();
        shadowOf(editor).clickMenuItem(R.id.check);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // Lets posted work on the main looper run so the tomorrow list reloads before its rows are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("30", text(row(rv, 0), R.id.text_tomorrow_days));
        // Row 0 is the solar entry, added first, and its background takes the picked swatch's
        // colour.
        assertEquals(swatch.getTag(), colour(row(rv, 0), R.id.rv_tomorrow_bac));

        editor = add(act, "lunar");
        Calendar day = fromToday(40);
        pickDate(editor, day, true);
        com.nlf.calendar.Lunar l = lunarOf(day);
        assertTrue(date(editor).endsWith(l.getMonthInChinese() + "月" + l.getDayInChinese()));
        editor.findViewById(R.id.day_repeat).performClick();
        // Choosing item 1 of the repeat list is what makes the stored repeat field 1 below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(editor).clickMenuItem(R.id.check);
        ShadowLooper.idleMainLooper();
        assertEquals("lunar|40|" + date(editor), text(row(rv, 1), R.id.text_tomorrow_name) + "|"
                + text(row(rv, 1), R.id.text_tomorrow_days) + "|" + text(row(rv, 1), R.id.text_tomorrow_date));
        // No colour was picked for this entry, so its row colour is 0.
        assertEquals(0, colour(row(rv, 1), R.id.rv_tomorrow_bac));
        // The query returns the newer lunar entry at index 0, while the page shows it as row 1.
        Day s = DBUtils.querryDay(app, "tomorrow").get(0);
        // A lunar entry is stored with type 1 and with its lunar year, lunar month less one and
        // lunar day, so lunar month 3 is saved as 2.
        assertEquals(l.getYear() + "/" + (l.getMonth() - 1) + "/" + l.getDay() + "/1/1",
                s.getYear() + "/" + s.getMonth() + "/" + s.getDay() + "/" + s.getType() + "/" + s.getRepeat());
    }

    @Test
    public void editingKeepsTheLunarDateWhenThePickerIsCancelled() {
        com.nlf.calendar.Lunar l = lunarOf(fromToday(50));
        // Stores a lunar day directly, with the month made zero-based the same way the editor
        // saves it, then reads it back to get its real id.
        DBUtils.addDay(app, "tomorrow", new Day(1, "old", "r", 1, 1, 0, l.getYear(), l.getMonth() - 1, l.getDay()));
        Day day = DBUtils.querryDay(app, "tomorrow").get(0);
        // Opens the editor for that row; the Day extra supplies the fields to edit.
        Intent intent = new Intent(app, EditDayActivity.class).putExtra("Day", day).putExtra("from", 1).putExtra("type", 2);
        EditDayActivity editor = Robolectric.buildActivity(EditDayActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.day_edit_name)).setText("new");
        editor.findViewById(R.id.day_date).performClick();
        // Cancelling the picker must leave the loaded lunar date and type in place, which the
        // saved row below confirms alongside the new name.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(editor).clickMenuItem(R.id.check);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Day s = DBUtils.querryDay(app, "tomorrow").get(0);
        assertEquals("new/" + day.getYear() + "/" + day.getMonth() + "/" + day.getDay() + "/1",
                s.getName() + "/" + s.getYear() + "/" + s.getMonth() + "/" + s.getDay() + "/" + s.getType());
    }

    /** The first colour swatch of the colour dialog, or its 确定 button. */
    private static View find(View v, boolean button) {
        // Depth-first search in child order: in button mode any Button matches, otherwise any view
        // whose tag is an Integer. Only ViewGroups are descended, so leaf views end the loop, and
        // null means no match.
        if (button ? v instanceof Button : v.getTag() instanceof Integer) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), button);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
