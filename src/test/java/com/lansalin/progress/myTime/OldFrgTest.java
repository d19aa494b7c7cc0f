/*
 * Robolectric tests that run one shared check on three screens built around the same three-page
 * pager: the fragment on the launcher, the old MainFragmentActivity with a toolbar menu, and the
 * newer MainFragmentActivity with a floating button. runJob taps each page label and checks that
 * only the shown page's label is 20 sp and bold. It then presses that screen's add control and
 * checks the editor it starts. The middle page opens the progress editor and the side pages open
 * the day editor, each seeded with today's date.
 */
package com.lansalin.progress.myTime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lansalin.progress.MainActivity;
import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.old.ui.EditDayActivity;
import com.lansalin.progress.old.ui.EditProgressActivity;
import com.lansalin.progress.old.utils.share.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OldFrgTest {
    /**
     * Label ids in page order, so LABELS[i] belongs to page i.
     */
    private static final int[] LABELS = {R.id.text_yesterday, R.id.text_today, R.id.text_tomorrow};

    private static void assertPage(View root, int page) {
        assertEquals(page, ((ViewPager) root.findViewById(R.id.viewPager)).getCurrentItem());
        // Pixel size of 1 sp, used to compare against TextView text sizes, which are reported in
        // pixels.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        for (int i = 0; i < 3; i++) {
            TextView label = root.findViewById(LABELS[i]);
            Typeface typeface = label.getTypeface();
            assertEquals(sp * (i == page ? 20 : 15), label.getTextSize(), 0.01f);
            // A null typeface counts as not bold.
            assertEquals(i == page, typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0);
        }
    }

    private static void runJob(Activity activity, View root, Runnable add, Class<? extends Activity> dayEditor,
                               Class<? extends Activity> progressEditor, String pageExtra) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based like the extras, so the fifth of March gives the string
        // year/2/5.
        String today = now.get(Calendar.YEAR) + "/" + now.get(Calendar.MONTH) + "/" + now.get(Calendar.DAY_OF_MONTH);
        assertPage(root, 1);
        // The visit order 0, 2, 1 jumps past the middle page and ends back on it, so both
        // directions are covered.
        for (int page : new int[]{0, 2, 1}) {
            assertTrue(root.findViewById(LABELS[page]).performClick());
            ShadowLooper.idleMainLooper();
            assertPage(root, page);
            add.run();
            Class<? extends Activity> editor = page == 1 ? progressEditor : dayEditor;
            // getNextStartedActivity also removes the intent it returns, so each pass sees only
            // the intent its own add press started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(editor.getName(), intent.getComponent().getClassName());
            // Every screen must send from as 0; the default of -1 would mark a missing extra.
            assertEquals(0, intent.getIntExtra("from", -1));
            String date;
            if (page == 1) {
                MyProgress p = (MyProgress) intent.getSerializableExtra("MyProgress");
                date = p.getStartYear() + "/" + p.getStartMonth() + "/" + p.getStartDay();
            } else {
                // The day editor gets the side page it came from under pageExtra, which is "type"
                // or "page" depending on the screen.
                assertEquals(page, intent.getIntExtra(pageExtra, -1));
                Day d = (Day) intent.getSerializableExtra("Day");
                date = d.getYear() + "/" + d.getMonth() + "/" + d.getDay();
            }
            assertEquals(today, date);
            // Starting the editor with this intent checks that it accepts the extras without
            // throwing.
            Robolectric.buildActivity(editor, intent).setup();
        }
        // A page change without a label tap (the end of a swipe) restyles too.
        ((ViewPager) root.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertPage(root, 2);
    }

    @Test
    public void oldFrgPagesAndAddButton() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.vp_main);
        View root = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        runJob(activity, root, () -> assertTrue(root.findViewById(R.id.iv_add).performClick()),
                EditDayActivity.class, EditProgressActivity.class, "type");
    }

    @Test
    public void oldActivityPagesAndAddMenuItem() {
        SharedUtil.put(RuntimeEnvironment.getApplication(), "updateRemind233", false);
        Activity activity = Robolectric.setupActivity(com.lansalin.progress.old.ui.MainFragmentActivity.class);
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        runJob(activity, root, () -> assertTrue(toolbar.getMenu().performIdentifierAction(R.id.add, 0)),
                EditDayActivity.class, EditProgressActivity.class, "type");
    }

    @Test
    public void uiActivityPagesAndFab() {
        Activity activity = Robolectric.setupActivity(com.lansalin.progress.ui.MainFragmentActivity.class);
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The newer screen's editors come from the ui packages, and its day editor reads "page"
        // instead of "type".
        runJob(activity, root, () -> assertTrue(root.findViewById(R.id.fab).performClick()),
                com.lansalin.progress.ui.day.EditDayActivity.class,
                com.lansalin.progress.ui.EditProgressActivity.class, "page");
    }
}
