/*
 * Covers the settings screen: six switches, the progress mode, the main and window colours, the
 * birth date and the life length. Each test reaches the screen the way a user does, from the mine
 * tab of MainActivity. It then changes values through the real dialogs and checks both the labels
 * and the SharedUtil keys. Most tests end by opening a second SettingActivity to show that the
 * stored values are read back on start.
 */
package com.lansalin.progress.old.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalin.progress.MainActivity;
import com.lansalin.progress.R;
import com.lansalin.progress.old.utils.share.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Reads a stored setting with the caller's default, so an absent key shows up as that default.
     */
    public static Object stored(String key, Object def) {
        return SharedUtil.get(RuntimeEnvironment.getApplication(), key, def);
    }

    /** 我的 → 设置, the way the launcher reaches this screen. */
    private SettingActivity fromLauncher() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_my_mine).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = main.findViewById(R.id.rv_my);
        // The RecyclerView must be measured and laid out, here at 1080 by 1920, before it has view
        // holders to find; position 0 is the entry that leads to settings.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_root).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /**
     * The colour labels have a GradientDrawable background, and its default colour is the one
     * shown.
     */
    static int shapeColor(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    /** Picks the swatch carrying {@code color} in the ColorPickerDialog shown last, or none, then 确定. */
    public static void pick(Integer color) {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        if (color != null) {
            // Finds the swatch whose tag equals the colour; with null, nothing is chosen and the
            // dialog keeps its current colour.
            root.findViewWithTag(color).performClick();
        }
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its text, taking the first match.
        root.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertFalse(d.isShowing());
    }

    public static void lifeLength(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchesAreStoredAndReadBack() {
        SettingActivity a = fromLauncher();
        int[] ids = {R.id.switch_week, R.id.switch_month, R.id.switch_year, R.id.switch_life, R.id.switch_time, R.id.switch_message};
        String[] keys = {"weekStatue", "monthStatue", "yearStatue", "lifeStatue", "timeStatue", "messageStatue"};
        for (int i = 0; i < ids.length; i++) {
            Switch sw = a.findViewById(ids[i]);
            assertTrue(sw.isChecked());
            sw.performClick();
            assertFalse(sw.isChecked());
            // Each switch starts on and writes false under its key as soon as it is turned off.
            assertEquals(false, stored(keys[i], true));
        }
        ((Switch) a.findViewById(R.id.switch_year)).performClick();
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        for (int i = 0; i < ids.length; i++) {
            // The key name doubles as the failure message, identifying the switch that misread.
            assertEquals(keys[i], ids[i] == R.id.switch_year, ((Switch) again.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void progressModeToggles() {
        SettingActivity a = fromLauncher();
        TextView label = a.findViewById(R.id.tv_progress_model);
        assertEquals("递加", label.getText().toString());
        a.findViewById(R.id.rl_progress_model).performClick();
        assertEquals("递减", label.getText().toString());
        // The second label stores 1 and the first stores 0; the -1 default shows the value was
        // actually written.
        assertEquals(1, stored("ProgressModel", -1));
        a.findViewById(R.id.rl_progress_model).performClick();
        assertEquals("递加", label.getText().toString());
        assertEquals(0, stored("ProgressModel", -1));
    }

    @Test
    public void coloursArePickedAndWindowColourResetsOnLongPress() {
        SettingActivity a = fromLauncher();
        TextView main = a.findViewById(R.id.text_color_main);
        TextView window = a.findViewById(R.id.text_color_window);
        assertEquals(0xff4b464b, shapeColor(main));
        assertEquals(0xffff80f9, shapeColor(window));

        window.performClick();
        // Confirming without a swatch still stores the window colour, unchanged at its default
        // 0xffff80f9.
        pick(null);
        assertEquals(0xffff80f9, stored("windowColor", 0));

        main.performClick();
        pick(0xff4caf50);
        assertEquals(0xff4caf50, stored("mainColor", 0));
        window.performClick();
        pick(0xfff44336);
        assertEquals(0xfff44336, stored("windowColor", 0));
        // Setting the window colour leaves the main colour alone.
        assertEquals(0xff4caf50, shapeColor(main));
        assertEquals(0xfff44336, shapeColor(window));

        // A long press on the window colour resets it to 0xd8ffffff, both in storage and on
        // screen.
        assertTrue(window.performLongClick());
        assertEquals(0xd8ffffff, stored("windowColor", 0));
        assertEquals(0xd8ffffff, shapeColor(window));

        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(0xff4caf50, shapeColor(again.findViewById(R.id.text_color_main)));
        assertEquals(0xd8ffffff, shapeColor(again.findViewById(R.id.text_color_window)));
    }

    @Test
    public void birthDateAndLifeLengthAreStored() {
        SettingActivity a = fromLauncher();
        TextView born = a.findViewById(R.id.text_born_time);
        TextView life = a.findViewById(R.id.text_life_length);
        assertEquals("1996.12.22", born.getText().toString());
        assertEquals("100.0", life.getText().toString());

        // A birth date 30 years and 40 days back changes the year, month and day, so each stored
        // field is tested.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -30);
        c.add(Calendar.DAY_OF_MONTH, -40);
        born.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The month is stored zero-based as Calendar gives it; the label adds one.
        assertEquals(c.get(Calendar.YEAR), stored("bornYear", 0));
        assertEquals(c.get(Calendar.MONTH), stored("bornMonth", 0));
        assertEquals(c.get(Calendar.DAY_OF_MONTH), stored("bornDay", 0));
        String shown = c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
        assertEquals(shown, born.getText().toString());

        life.performClick();
        assertEquals("100.0", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        lifeLength("75");
        // 27375 is 75 times 365, so the life length is saved in days.
        assertEquals(27375, stored("lifeSize", 0));
        assertEquals("75", life.getText().toString());
        life.performClick();
        // Empty input is ignored: the stored days and the label both keep 75.
        lifeLength("");
        assertEquals(27375, stored("lifeSize", 0));
        assertEquals("75", life.getText().toString());

        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(shown, ((TextView) again.findViewById(R.id.text_born_time)).getText().toString());
        // On reload the label reads 75.0 from the stored 27375 days, whereas the live label kept
        // the typed 75.
        assertEquals("75.0", ((TextView) again.findViewById(R.id.text_life_length)).getText().toString());
        again.findViewById(R.id.text_born_time).performClick();
        DatePickerDialog d2 = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Reopening the picker starts at the stored month, again zero-based.
        assertEquals(c.get(Calendar.MONTH), d2.getDatePicker().getMonth());
    }
}
