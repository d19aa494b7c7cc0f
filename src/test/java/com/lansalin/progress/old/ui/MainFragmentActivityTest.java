/*
 * Checks the update notice shown when MainFragmentActivity launches, and the toolbar buttons that
 * a long press on the today tab shows or hides. The notice state is kept in SharedUtil under
 * updateRemind233 and the button state under menuFlag. Both outlive an activity, so each start()
 * in a test sees what earlier starts wrote. Because start clears the dialog record, the latest
 * dialog after a start is one that start opened, or null.
 */
package com.lansalin.progress.old.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansalin.progress.R;
import com.lansalin.progress.old.utils.share.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    private static MainFragmentActivity start() {
        // Clears Robolectric's latest-dialog record so that an old dialog cannot stand in for one
        // this launch should show.
        ShadowDialog.reset();
        MainFragmentActivity activity = Robolectric.setupActivity(MainFragmentActivity.class);
        // Idles the main looper so any posted work from launch, such as the notice, has run before
        // the test looks for it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Object stored(String key) {
        // Reads a flag with true as the default, so an unset key reads as true.
        return SharedUtil.get(RuntimeEnvironment.getApplication(), key, true);
    }

    private static Dialog notice(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    private static void confirm(Dialog dialog) {
        assertTrue(dialog.findViewById(R.id.submit).performClick());
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    /**
     * The settings icon is taken to be the first ImageButton in the toolbar; null means none is
     * present.
     */
    private static View settingsIcon(MainFragmentActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Both menu items must agree with the icon: visible, enabled and present together, or none of
     * them.
     */
    private static void assertButtons(MainFragmentActivity activity, boolean shown) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int id : new int[]{R.id.add, R.id.settings}) {
            assertEquals(shown, menu.findItem(id).isVisible());
            assertEquals(shown, menu.findItem(id).isEnabled());
        }
        assertEquals(shown, settingsIcon(activity) != null);
    }

    private static void longPressToday(MainFragmentActivity activity) {
        assertTrue(activity.findViewById(R.id.text_today).performLongClick());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void noticeUntilConfirmedLongPressHidesButtonsAndIconOpensSettings() {
        start();
        // Cancelling the first notice without confirming leaves it to show again on the next
        // launch.
        notice("更新提醒").cancel();
        start();
        confirm(notice("更新提醒"));
        // Confirming the first notice opens a second one; cancelling that keeps the stored flag
        // true, so the notice returns.
        notice("你真的知道了吗").cancel();
        assertEquals(true, stored("updateRemind233"));
        MainFragmentActivity activity = start();
        confirm(notice("更新提醒"));
        confirm(notice("你真的知道了吗"));
        // Confirming both notices clears the flag.
        assertEquals(false, stored("updateRemind233"));
        assertEquals("就当做你知道了，忘了可不怪我  哼~", ShadowToast.getTextOfLatestToast());

        assertButtons(activity, true);
        assertTrue(settingsIcon(activity).performClick());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the settings screen from the sent intent to show that it starts without error.
        Robolectric.buildActivity(SettingActivity.class, intent).setup();
        longPressToday(activity);
        assertButtons(activity, false);

        // A new launch shows no notice and keeps the buttons hidden, so both states persisted.
        MainFragmentActivity again = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertButtons(again, false);
    }

    @Test
    public void longPressTogglesOnlyOnTheTodayPage() {
        SharedUtil.put(RuntimeEnvironment.getApplication(), "updateRemind233", false);
        SharedUtil.put(RuntimeEnvironment.getApplication(), "menuFlag", false);
        MainFragmentActivity activity = start();
        assertButtons(activity, false);
        // The long press is ignored while the yesterday tab is selected; only on the today tab
        // does it toggle the buttons and store menuFlag.
        activity.findViewById(R.id.text_yesterday).performClick();
        longPressToday(activity);
        assertButtons(activity, false);
        activity.findViewById(R.id.text_today).performClick();
        longPressToday(activity);
        assertButtons(activity, true);
        assertEquals(true, stored("menuFlag"));
    }
}
