package com.obletec.bplusc.gexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.utils.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import host.AppLauncher;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A message that the push SDK hands to the app's push service is parsed on the dispatcher's
 * thread and opens its page through GexinWakeup; several at once open the list of papers, whose
 * rows show their title above their message and open their paper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GexinSdkMsgIntentServiceTest {

    private static final String PAPER = "{\"Title\":\"Morning paper\",\"Msg\":\"Today\",\"url\":\"http://127.0.0.1:1/paper/3\","
            + "\"extra\":{\"bType\":\"1\",\"contentId\":\"3\"}}";
    private static final String ISSUE = "{\"Title\":\"Weekly\",\"Msg\":\"New issue\",\"url\":\"http://127.0.0.1:1/issue/8\","
            + "\"extra\":{\"bType\":\"5\",\"contentId\":\"8\"}}";

    @Before
    public void forgetTheEarlierAppsPushObjects() {
        // the push objects keep the context of their first use; this test's app is a new one
        ReflectionHelpers.setStaticField(GexinManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GexinRegistrar.class, "instance", null);
        PushNotifier.instance = null;
    }

    @Test
    public void aPushedPaperOpensItsPageAndSeveralOpenTheListOfPapers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GexinSdkMsgIntentService service = new GexinSdkMsgIntentService();

        // a message that is not JSON is dropped; the paper beside it opens
        service.onReceiveMessageData(app, new GTTransmitMessage("not a message".getBytes("UTF-8")));
        service.onReceiveMessageData(app, new GTTransmitMessage(PAPER.getBytes("UTF-8")));
        Intent opened = awaitStarted(app, 5000);
        assertEquals(GexinWakeup.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("jump_information", false));
        assertEquals("http://127.0.0.1:1/paper/3", opened.getStringExtra("URL"));
        assertEquals("Morning paper", ((GexinPush) opened.getSerializableExtra("GexinItemData")).getTitle());
        assertNull("the broken message opens nothing", awaitStarted(app, 300));

        // the list's pictures come from this machine
        StringBuffer asked = new StringBuffer();
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            asked.append(exchange.getRequestURI().getPath()).append('\n');
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        pictures.start();
        String pictured = PAPER.replace("\"contentId\":\"3\"}", "\"contentId\":\"3\",\"Pics\":{\"picType\":\"1\",\"picUrl\":\"http://127.0.0.1:"
                + pictures.getAddress().getPort() + "/pic/3.png\"}}");
        service.onReceiveMessageData(app, new GTTransmitMessage(
                ("{\"total\":2,\"messages\":[" + pictured + "," + ISSUE + "]}").getBytes("UTF-8")));
        opened = awaitStarted(app, 5000);
        assertTrue(opened.getBooleanExtra("JUMP_MUL_NEWSPAPER", false));
        List<?> papers = (List<?>) opened.getSerializableExtra("GexinItemData");
        assertEquals(2, papers.size());
        assertEquals("http://127.0.0.1:1/issue/8", ((GexinPush) papers.get(1)).getUrl());

        // the wake-up page hands the papers on to the list of papers, which shows both and closes
        Robolectric.buildActivity(GexinWakeup.class, opened).setup();
        Intent wakeup = shadowOf(app).getNextStartedActivity();
        Intent list = wakeup.hasExtra("SMS_wakeupintent") ? (Intent) wakeup.getParcelableExtra("SMS_wakeupintent") : wakeup;
        ActivityController<GexinMulNewsPaperActivity> screen = Robolectric.buildActivity(GexinMulNewsPaperActivity.class, list).setup();
        String shown = AppLauncher.dump(screen.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Morning paper") && shown.contains("New issue"));
        // the title bar, built in code, shows its title
        Rect bar = new Rect();
        View barTitle = text(screen.get().getWindow().getDecorView(), app.getString(com.obletec.web.R.string.gexin_title));
        assertTrue(shown, barTitle != null && barTitle.getGlobalVisibleRect(bar) && bar.width() > 0 && bar.height() > 0);
        // a row's title (two lines) stands above its message, and a finger on the row opens its paper
        View page = screen.get().getWindow().getDecorView();
        Rect title = new Rect();
        Rect message = new Rect();
        text(page, "Morning paper").getGlobalVisibleRect(title);
        text(page, "Today").getGlobalVisibleRect(message);
        assertTrue(title + " over " + message, title.height() > message.height() && title.bottom <= message.top);
        AppLauncher.tap(text(page, "Morning paper"));
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GexinWakeup.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/paper/3", opened.getStringExtra("URL"));
        // the paper's picture is asked for by its address
        host.Waits.waitFor(() -> asked.indexOf("/pic/3.png") >= 0);
        screen.pause().stop().destroy();
        pictures.stop(0);
    }

    /** Two interact pushes of one type, both shown: each notification opens its own page. */
    @Test
    public void twoInteractPushesOfOneTypeEachOpenTheirOwnPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.init(app);
        PushNotifier notifier = PushNotifier.getInstance(app);
        for (String url : new String[] {"http://127.0.0.1:1/quiz/1", "http://127.0.0.1:1/quiz/2"}) {
            GexinPush push = new GexinPush();
            push.setInteractType("1");
            push.setTitle("Quiz");
            push.setUrl(url);
            notifier.showInteractNotification(push);
        }
        Set<String> opens = new HashSet<String>();
        for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            opens.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("URL"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("http://127.0.0.1:1/quiz/1", "http://127.0.0.1:1/quiz/2")), opens);
    }

    /** The text view that shows the given text. */
    private static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next activity the app starts, waiting for the dispatcher's thread; null if none in time. */
    private static Intent awaitStarted(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
