package com.obletec.reader.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import com.neusoft.html.MebReadPannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

    /** What the page view's receivers hand to the footer under the page. */
    private static final class ShownFooter implements PageFooter {
        int battery = -1;
        String time;

        @Override public void setBatteryLevel(int level) { battery = level; }
        @Override public void setTimeText(String timeText) { time = timeText; }
        @Override public void setLayout(int width, int height, float leftMargin, float rightMargin) { }
        @Override public void draw(Canvas canvas) { }
        @Override public void setColors(int theme, int color) { }
        @Override public void setProgress(String text) { }
        @Override public void setCenterText(String text) { }
        @Override public void setVisible(boolean isVisible) { }
        @Override public void setShowProgress(boolean showProgress) { }
        @Override public void release() { }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private PageView view;
    private ShownFooter footer;

    /** A reader's page view, as the reader's content view makes it. */
    @Before
    public void createPageView() {
        view = new PageView(app, app.getResources().getDisplayMetrics());
        footer = new ShownFooter();
        view.infoBar = footer;
    }

    @After
    public void releasePageView() {
        view.release();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clock() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /** The footer follows the battery level and the clock's minute ticks. */
    @Test
    public void theFooterShowsTheBatteryLevelAndTheTime() {
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37));
        assertEquals(37, footer.battery);

        String before = clock();
        send(new Intent(Intent.ACTION_TIME_TICK));
        String after = clock();
        assertTrue(footer.time, before.equals(footer.time) || after.equals(footer.time));
    }

    /** Paused with the reader, the footer takes no broadcasts; resumed, it shows the time at once and follows again. */
    @Test
    public void aPausedPageIgnoresTheBatteryAndShowsTheTimeOnResume() {
        view.pause();
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(-1, footer.battery);
        assertEquals(null, footer.time);

        view.resume();
        assertTrue("the clock is shown without waiting for a tick", footer.time != null);
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 60));
        assertEquals(60, footer.battery);
    }

    /** While paused the highlight is cleared and then a new sentence is read: on resume the new sentence is highlighted. */
    @Test
    public void theLastVoiceHighlightAskedWhilePausedShowsOnResume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        PageView shown = new PageView(activity, activity.getResources().getDisplayMetrics());
        shown.attachLayout(new MebReadPannel(activity) {
            @Override public int calculateVoiceArea(int start, int end, int offset, boolean flag) { calls.add("area"); return 0; }
            @Override public void clearVoiceArea() { calls.add("clear"); }
        }, 480, 800, 0, 0);
        shown.pause();
        shown.clearVoiceArea();
        shown.applyVoiceArea(10, 20, 0);
        shown.resume();
        assertEquals("area", calls.get(calls.size() - 1));
        shown.release();
    }
}
