/*
 * Robolectric tests of the settings screen opened from MainFragmentActivity's menu, and of the
 * SettingActivity in the root package, using the pick, lifeLength and stored helpers of the other
 * SettingActivityTest. One test checks the hidden dialog and its visit counter. The other runs the
 * same colour and life-length steps on both screens in one loop.
 */
package com.lansalin.progress.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lansalin.progress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lansalin.progress.old.ui.SettingActivityTest.lifeLength;
import static com.lansalin.progress.old.ui.SettingActivityTest.pick;
import static com.lansalin.progress.old.ui.SettingActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Where this screen and the root SettingActivity differ from old/ui/SettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Opens settings the way a user would, from the main screen's menu, checks that the started
     * intent targets SettingActivity, and builds that activity from the intent.
     */
    private SettingActivity fromMenu() {
        MainFragmentActivity main = Robolectric.setupActivity(MainFragmentActivity.class);
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    @Test
    public void cantSeeDialogCountsVisits() {
        SettingActivity a = fromMenu();
        // Each pass opens and submits the dialog once, so i is also the visit count that the toast
        // reports.
        for (int i = 1; i <= 2; i++) {
            a.findViewById(R.id.ll_cantsee).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("彩蛋之“传递快乐”", ((TextView) d.findViewById(R.id.title)).getText().toString());
            assertEquals("没钱没钱没钱！", ((TextView) d.findViewById(R.id.submit)).getText().toString());
            d.findViewById(R.id.submit).performClick();
            assertFalse(d.isShowing());
            assertEquals("好吧，虽然您舍不得一分钱\n但开发者还是感谢你曾经来过" + i + "次。。", ShadowToast.getTextOfLatestToast());
            // The stored counter is one ahead of the visits reported, so after the first visit it
            // holds 2.
            assertEquals(i + 1, stored("happy", 0));
        }
    }

    @Test
    public void flatColoursEmptyLifeLengthIgnoredAndModeDefault() {
        SettingActivity later = fromMenu();
        assertEquals("递加", ((TextView) later.findViewById(R.id.tv_progress_model)).getText().toString());
        // The same checks run on both screens, and each gets its own colour so a value left by the
        // first screen cannot satisfy the second.
        Activity[] screens = {later, Robolectric.setupActivity(com.lansalin.progress.SettingActivity.class)};
        int[] picks = {0xff4caf50, 0xff9c27b0};
        for (int s = 0; s < screens.length; s++) {
            View main = screens[s].findViewById(R.id.text_color_main);
            // Before anything is picked, the swatch shows this default colour as a flat
            // ColorDrawable.
            assertEquals(0xea0002d8, ((ColorDrawable) main.getBackground()).getColor());
            main.performClick();
            pick(picks[s]);
            assertEquals(picks[s], stored("mainColor", 0));
            assertEquals(picks[s], ((ColorDrawable) main.getBackground()).getColor());

            TextView life = screens[s].findViewById(R.id.text_life_length);
            Object was = stored("lifeSize", -1);
            life.performClick();
            // An empty length must leave the stored value as it was, while the label shows 100.0.
            lifeLength("");
            assertEquals(was, stored("lifeSize", -1));
            assertEquals("100.0", life.getText().toString());
            life.performClick();
            lifeLength("80");
            // 80 years at 365 days each is the stored 29200, and the label shows the text as
            // typed.
            assertEquals(29200, stored("lifeSize", -1));
            assertEquals("80", life.getText().toString());
        }
    }
}
