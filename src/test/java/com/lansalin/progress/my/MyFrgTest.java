/*
 * Robolectric tests for the page that shows a poem line fetched over HTTP. Each test gets a local
 * HttpServer on a free port. Its reply reads the volatile poem and status fields at request time,
 * so a test can change the answer between fetches. useServer points JinrishiciClient at that
 * server through a system property, and @After clears the property. The tests check the line break
 * after the last comma, the fallback to an hour-based line when the fetch fails, and that the
 * settings row opens SettingActivity.
 */
package com.lansalin.progress.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jinrishici.sdk.android.JinrishiciClient;
import com.lansalin.progress.MainActivity;
import com.lansalin.progress.R;
import com.lansalin.progress.old.ui.SettingActivity;
import com.lansalin.progress.old.utils.MessageUtil;
import com.lansalin.progress.old.utils.TimeUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyFrgTest {
    private static final String LATE = "夜深了\n还不睡吗？";
    private static final String DAWN = "你我相遇\n便是缘分";

    private HttpServer server;
    /**
     * volatile because the server thread reads these fields while the test thread writes them.
     */
    private volatile int status = 200;
    private volatile String poem = "床前明月光，疑是地上霜。";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which useServer reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The poem is spliced into the JSON unescaped, so test poems must not contain quotes
            // or backslashes.
            byte[] body = ("{\"status\":\"success\",\"data\":{\"content\":\"" + poem + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        System.clearProperty(JinrishiciClient.URL_PROPERTY);
        server.stop(0);
    }

    private void useServer() {
        System.setProperty(JinrishiciClient.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void waitFor(Callable<Boolean> check) throws Exception {
        // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so
        // posted results reach the views. The final assert fails if the check never passes.
        for (int i = 0; i < 500 && !check.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.call());
    }

    private static String shici(int hour) throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        // The result arrives later through the callback, so it is held in an AtomicReference and
        // polled.
        MessageUtil.getShici(hour, got::set);
        waitFor(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void myPageShowsAPoemFetchesAgainOnTapFallsBackAndOpensSettings() throws Exception {
        useServer();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.findViewById(R.id.tv_my_mine).performClick());
        ViewPager pager = activity.findViewById(R.id.vp_main);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        TextView random = page.findViewById(R.id.tv_random);
        // The expected text is the poem broken after its last comma.
        waitFor(() -> "床前明月光，\n疑是地上霜。".equals(random.getText().toString()));
        poem = "海上生明月，天涯共此时。";
        assertTrue(random.performClick());
        waitFor(() -> "海上生明月，\n天涯共此时。".equals(random.getText().toString()));

        // From here the server answers 500, so the next tap has to fall back to a local line.
        status = 500;
        // The hour is read before the tap and again inside the loop, so a change of hour during
        // the test is still covered.
        int hour = TimeUtil.getMyHour();
        random.performClick();
        waitFor(() -> !random.getText().toString().startsWith("海上"));
        Set<String> local = new HashSet<>();
        // Collects local lines for both hours over 3000 calls, so every line setString can give
        // for them is expected in the set before the shown text is looked up.
        for (int i = 0; i < 3000; i++) {
            local.add(MessageUtil.setString(hour));
            local.add(MessageUtil.setString(TimeUtil.getMyHour()));
        }
        assertTrue(local.contains(random.getText().toString()));

        RecyclerView rows = page.findViewById(R.id.rv_my);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("设置", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(row.performClick());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Builds SettingActivity from the captured intent to check that it sets up without
        // throwing.
        Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    @Test
    public void theHoursLineFollowsTheHour() {
        List<String> fixed = Arrays.asList("月亮被搅碎了变成星星\n你就藏在满天的星光里", LATE, DAWN,
                "明月装饰了你的窗子\n你装饰了别人的梦");
        for (int hour = 0; hour < 24; hour++) {
            // Hours 0 to 2 map to index 0, 3 and 4 to LATE, 5 to DAWN, and 22 and 23 to index 3.
            // Every other hour must give none of the four, so indexOf returns -1.
            int expected = hour <= 2 ? 0 : hour <= 4 ? 1 : hour == 5 ? 2 : hour >= 22 ? 3 : -1;
            assertEquals("hour " + hour, expected, fixed.indexOf(MessageUtil.setString(hour)));
        }
    }

    @Test
    public void getShiciBreaksAfterTheLastCommaOrGivesTheHoursLineOnError() throws Exception {
        // Without useServer the fetch is expected to fail, which gives hour 3's fallback line,
        // LATE.
        assertEquals(LATE, shici(3));
        useServer();
        poem = "春眠不觉晓，处处闻啼鸟，夜来风雨声。";
        // The poem has two commas, and only the last one gets the line break.
        assertEquals("春眠不觉晓，处处闻啼鸟，\n夜来风雨声。", shici(12));
        status = 500;
        assertEquals(DAWN, shici(5));
    }
}
