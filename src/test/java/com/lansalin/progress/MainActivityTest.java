/*
 * Robolectric tests for the launcher screen's two tabs. The first test switches tabs by tapping
 * and by dragging, and checks the pager page and both label colours; during a drag the colours
 * blend between DEFAULT and SELECT through App.evaluate. It also checks that each page's status
 * bar spacer is as tall as the system bar, and that Back moves the task back without finishing the
 * activity. The other tests check that the chosen tab survives recreation and pin App.evaluate's
 * end points and blending.
 */
package com.lansalin.progress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lansalin.progress.my.FakeStatusBarView;
import com.lansalin.progress.my.StatusBarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Label colours: DEFAULT for the tab not shown, SELECT for the shown one.
     */
    private static final int DEFAULT = 0xff000000;
    private static final int SELECT = 0xff00b7ff;

    /**
     * Page 0 must colour the time label SELECT and the mine label DEFAULT, and page 1 the reverse.
     */
    private static void assertTab(MainActivity activity, int page) {
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(page == 0 ? SELECT : DEFAULT, ((TextView) activity.findViewById(R.id.tv_my_time)).getCurrentTextColor());
        assertEquals(page == 1 ? SELECT : DEFAULT, ((TextView) activity.findViewById(R.id.tv_my_mine)).getCurrentTextColor());
    }

    private static void tap(MainActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        // Runs posted work so the page change and colour updates from the click have landed before
        // the next assert.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for the first FakeStatusBarView. It returns null when there is none, and
     * the caller then fails with a NullPointerException.
     */
    private static View findSpacer(View view) {
        if (view instanceof FakeStatusBarView) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findSpacer(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void launcherTabsSwitchByTapAndSwipeAndBackMovesTheTaskToTheBack() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        TextView time = activity.findViewById(R.id.tv_my_time);
        TextView mine = activity.findViewById(R.id.tv_my_mine);
        assertEquals("时间", time.getText().toString());
        assertEquals("我的", mine.getText().toString());
        assertTab(activity, 0);
        int statusBar = StatusBarUtil.getHeight(activity);
        assertTrue(statusBar > 0);
        // Exactly two fragments are expected, one per tab, so the loop checks the spacer on both
        // pages.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(statusBar, findSpacer(page.getView()).getHeight());
        }
        tap(activity, R.id.tv_my_mine);
        assertTab(activity, 1);
        tap(activity, R.id.tv_my_time);
        assertTab(activity, 0);

        ViewPager pager = activity.findViewById(R.id.vp_main);
        int width = pager.getWidth();
        assertTrue(pager.beginFakeDrag());
        pager.fakeDragBy(-width / 4f);
        // Integer division matches the drag for widths divisible by four. For example, width 1080
        // drags 270 px, giving offset 0.25, so time is expected at evaluate(0.75) and mine at
        // evaluate(0.25).
        float offset = (width / 4) / (float) width;
        assertEquals(App.evaluate(1 - offset, DEFAULT, SELECT), time.getCurrentTextColor());
        assertEquals(App.evaluate(offset, DEFAULT, SELECT), mine.getCurrentTextColor());
        // Drags the rest of one page width, so the drag ends on page 1.
        pager.fakeDragBy(-(width - width / 4f));
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());

        // Back is sent as a down event and then an up event. Afterwards the task must have moved
        // back while the activity is still not finishing.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theShownTabSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), R.id.tv_my_mine);
        // After a full recreation, page 1 and its label colours must still be showing.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertTab(controller.get(), 1);
    }

    @Test
    public void evaluateKeepsTheEndsAndBlendsColoursInLinearLight() {
        assertEquals(DEFAULT, App.evaluate(0f, DEFAULT, SELECT));
        assertEquals(SELECT, App.evaluate(1f, DEFAULT, SELECT));
        // At fraction 1 the end colour comes back whole, alpha included.
        assertEquals(0x80fedcba, App.evaluate(1f, 0xff123456, 0x80fedcba));
        // Red half way: linear 0.5 is 0.5^(1/2.2) * 255 = 186; alpha blends linearly, 127.5 -> 128.
        assertEquals(0xffba0000, App.evaluate(0.5f, 0xff000000, 0xffff0000));
        // The colour channels are zero at both ends, so only alpha moves here.
        assertEquals(0x80000000, App.evaluate(0.5f, 0x00000000, 0xff000000));
    }
}
