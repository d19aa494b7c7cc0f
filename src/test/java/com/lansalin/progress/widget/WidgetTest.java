/*
 * Robolectric tests of the two home-screen widgets, AllWidget and DayWidget, and the services that
 * redraw them. A custom AppWidgetManager shadow records the whole RemoteViews last pushed to each
 * provider, while the started-service queue shows which service an update broadcast, a tap or a
 * disable triggers. The redraw test creates each service for real, polls the recorded pushes on
 * real time until the chosen colour appears, and inflates them to check the day, month, year, week
 * and life bars in both counting modes. The service's timer writes from another thread, which is
 * why the pushes are kept in a concurrent map and the test sleeps.
 */
package com.lansalin.progress.widget;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lansalin.progress.R;
import com.lansalin.progress.old.utils.share.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ProviderUpdates.class)
public class WidgetTest {
    /** Keeps the views last pushed to each provider as a whole, which Robolectric drops. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        /**
         * Keyed by provider class name and written from the services' timer threads while the test
         * thread polls it.
         */
        static final Map<String, RemoteViews> pushed = new ConcurrentHashMap<>();

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            pushed.put(provider.getClassName(), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's own shadow of the manager, used to create widgets and reach their providers
     * and views.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** The services started since the last call. */
    private Set<String> started() {
        // Broadcast handling and service starts are queued on the main looper, so it is idled
        // before the queue is drained.
        ShadowLooper.idleMainLooper();
        Set<String> names = new HashSet<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void updateAndTapStartTheService() {
        // Each case gives the provider, its layout, the id of the tappable root view and the
        // service that should start.
        Object[][] cases = {{AllWidget.class, R.layout.all_widget, R.id.ll_all_ll, AllWidgetService.class},
                {DayWidget.class, R.layout.new_app_widget, R.id.ll_day_ll, DayWidgetService.class}};
        for (Object[] c : cases) {
            int id = widgets.createWidget((Class<? extends AppWidgetProvider>) c[0], (Integer) c[1]);
            Set<String> service = Collections.singleton(((Class<?>) c[3]).getName());
            widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            assertEquals(service, started());
            widgets.getViewFor(id).findViewById((Integer) c[2]).performClick();
            assertEquals(service, started());
            // Disabling the widget must start nothing and stop the same service that the update
            // started.
            widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
            assertEquals(Collections.emptySet(), started());
            assertEquals(service.iterator().next(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }

    private int id(String name) {
        // Both layouts share id names apart from a prefix, so ids are looked up by name at run
        // time.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static String percent(int progress, int max) {
        // Truncates to tenths of a percent: 43200 of 86400 gives x = 500, shown as "50.0%".
        int x = (int) (progress * 1000L / max);
        return x / 10 + "." + x % 10 + "%";
    }

    /**
     * Waits up to 5 s of real time for the service's timer to push views whose labels are in
     * {@code color}, then for the push after that one, and applies it.
     */
    private View awaitPush(Class<?> provider, String prefix, int color) throws InterruptedException {
        RemoteViews seen = null;
        // 50 polls with 100 ms between them make the 5 s limit.
        for (int i = 0; i < 50; i++, Thread.sleep(100)) {
            RemoteViews views = ProviderUpdates.pushed.get(provider.getName());
            // Any later push is a different object; it comes from a redraw that started after the
            // new settings were already seen.
            if (seen != null && views != seen) {
                return views.apply(app, new FrameLayout(app));
            }
            if (seen == null && views != null && ((TextView) views.apply(app, new FrameLayout(app))
                    .findViewById(id(prefix + "tv_day"))).getCurrentTextColor() == color) {
                seen = views;
            }
        }
        throw new AssertionError("no redraw in " + color);
    }

    /** The bar shows {@code elapsed} (or what remains of it) of {@code max}, up to {@code slack} behind or 1 ahead. */
    private void assertBar(View widget, String prefix, String name, int max, int elapsed, int slack, boolean remaining, int color) {
        ProgressBar bar = widget.findViewById(id(prefix + "progress_" + name));
        assertEquals(name, max, bar.getMax());
        int shown = remaining ? max - bar.getProgress() : bar.getProgress();
        // floorMod wraps the gap into 0 up to max - 1: if 100 is elapsed and 101 shown, the gap is
        // -1, which becomes max - 1 and counts as one ahead.
        int behind = Math.floorMod(elapsed - shown, max);
        assertTrue(name + " " + shown + " vs " + elapsed, behind <= slack || behind == max - 1);
        TextView pct = widget.findViewById(id(prefix + "tv_" + name + "_percent"));
        assertEquals(name, percent(bar.getProgress(), max), pct.getText().toString());
        assertEquals(color, pct.getCurrentTextColor());
        assertEquals(color, ((TextView) widget.findViewById(id(prefix + "tv_" + name))).getCurrentTextColor());
    }

    private void assertClockBars(View widget, String prefix, boolean remaining, int color, int lived) {
        Calendar now = Calendar.getInstance();
        // Seconds since midnight, the unit of the day bar; the month bar is counted in minutes and
        // the year bar in hours.
        int second = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        assertBar(widget, prefix, "day", 86400, second, 5, remaining, color);
        assertBar(widget, prefix, "month", now.getActualMaximum(Calendar.DAY_OF_MONTH) * 1440,
                (now.get(Calendar.DAY_OF_MONTH) - 1) * 1440 + second / 60, 1, remaining, color);
        assertBar(widget, prefix, "year", now.getActualMaximum(Calendar.DAY_OF_YEAR) * 24,
                (now.get(Calendar.DAY_OF_YEAR) - 1) * 24 + second / 3600, 1, remaining, color);
        if (prefix.startsWith("all")) {
            // Maps Calendar's Sunday 1 to 6 and Monday 2 to 0, so the week bar counts seconds from
            // Monday.
            int monday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            assertBar(widget, prefix, "week", 604800, monday * 86400 + second, 5, remaining, color);
            // Only the all-in-one widget has week and life bars, with life measured against 36500
            // days.
            assertBar(widget, prefix, "life", 36500, lived, 1, remaining, color);
        }
    }

    @Test
    public void servicesRedrawBarsInWindowColourEverySecond() throws Exception {
        ProviderUpdates.pushed.clear();
        Calendar born = Calendar.getInstance();
        int lived = 9130;
        // Steps further back until the birth day of the month is at most 20, adding one to lived
        // per step, so lived stays the exact day count from birth to today.
        for (born.add(Calendar.DAY_OF_MONTH, -lived); born.get(Calendar.DAY_OF_MONTH) > 20; lived++) {
            born.add(Calendar.DAY_OF_MONTH, -1);
        }
        SharedUtil.put(app, "bornYear", born.get(Calendar.YEAR));
        SharedUtil.put(app, "bornMonth", born.get(Calendar.MONTH));
        SharedUtil.put(app, "bornDay", born.get(Calendar.DAY_OF_MONTH));
        Object[][] cases = {{AllWidget.class, AllWidgetService.class, "allwidget_"}, {DayWidget.class, DayWidgetService.class, "widget_"}};
        for (Object[] c : cases) {
            // Both settings are reset for each case, because the previous case leaves red and mode
            // 1 behind.
            SharedUtil.put(app, "windowColor", 0xff4caf50);
            SharedUtil.put(app, "ProgressModel", 0);
            String prefix = (String) c[2];
            ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) c[1]).create();
            try {
                View widget = awaitPush((Class<?>) c[0], prefix, 0xff4caf50);
                assertClockBars(widget, prefix, false, 0xff4caf50, lived);

                SharedUtil.put(app, "windowColor", 0xfff44336);
                SharedUtil.put(app, "ProgressModel", 1);
                widget = awaitPush((Class<?>) c[0], prefix, 0xfff44336);
                assertClockBars(widget, prefix, true, 0xfff44336, lived);
            } finally {
                service.destroy();
            }
            // Lets a push already in progress at destroy land before the map is cleared, so only
            // pushes after that count.
            Thread.sleep(100);
            ProviderUpdates.pushed.clear();
            Thread.sleep(1500);
            // 1.5 s covers more than one tick of a once-a-second timer, so a timer still running
            // would have pushed again.
            assertTrue("redrawn after destroy", ProviderUpdates.pushed.isEmpty());
        }
    }
}
