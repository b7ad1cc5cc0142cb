package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import host.Waits;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

/**
 * A text file opened from another app ("open with"): while the app is not running, the loading
 * screen starts the main screen a second later and hands it the file's intent, to open after it;
 * a PDF, while the app runs, opens the PDF plug-in's details, under a title bar that names it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBookDistributionTest {

    /**
     * The app is not running: a main screen that an earlier test opened and never closed (its
     * static instance outlives that test's app) is forgotten, as its own onDestroy would.
     */
    @Before
    public void noMainScreenIsOpen() throws Exception {
        Field instance = LocalMainActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aFileOpenedFromOutsideStartsTheMainScreenWithTheFile() {
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/books/river.txt"), "text/plain")
                .setClass(RuntimeEnvironment.getApplication(), LocalBookDistribution.class);
        ActivityController<LocalBookDistribution> controller = Robolectric.buildActivity(LocalBookDistribution.class, open).setup();
        LocalBookDistribution page = controller.get();
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(LocalMainActivity.class.getName(), started.getComponent().getClassName());
        Intent file = started.getParcelableExtra("SMS_wakeupintent");
        assertEquals("/sdcard/books/river.txt", file.getData().getPath());
        assertTrue(started.getBooleanExtra("SMS", false));
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    /** The loading screen, left for the home screen and come back to, still holds a picture it can draw. */
    @Test
    public void theLoadingScreenKeepsAPictureItCanDrawWhenItComesBack() {
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/books/river.txt"), "text/plain")
                .setClass(RuntimeEnvironment.getApplication(), LocalBookDistribution.class);
        ActivityController<LocalBookDistribution> controller = Robolectric.buildActivity(LocalBookDistribution.class, open).setup();
        controller.pause().stop().restart().start().resume();
        android.view.ViewGroup content = controller.get().findViewById(android.R.id.content);
        android.graphics.drawable.BitmapDrawable picture =
                (android.graphics.drawable.BitmapDrawable) content.getChildAt(0).getBackground();
        // a recycled bitmap can't be drawn: a phone's canvas throws on it
        assertTrue(picture.getBitmap() != null && !picture.getBitmap().isRecycled());
        controller.pause().stop().destroy();
    }

    @Test
    public void aPdfOpenedFromThePhoneShowsThePdfPluginsDetails() throws Exception {
        // the plug-in list that the details page asks for comes from this machine
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = Waits.gzip("<Response><GetPluginListRsp><pluginInfoList/></GetPluginListRsp></Response>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        Field instance = LocalMainActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        try {
            // the app is running
            instance.set(null, Robolectric.buildActivity(LocalMainActivity.class).get());
            Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/books/manual.pdf"), "application/pdf")
                    .setClass(RuntimeEnvironment.getApplication(), LocalBookDistribution.class);
            LocalBookDistribution page = Robolectric.buildActivity(LocalBookDistribution.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent details = shadowOf(page).getNextStartedActivity();
            assertEquals(PluginInfo.class.getName(), details.getComponent().getClassName());

            ActivityController<PluginInfo> detailsPage = Robolectric.buildActivity(PluginInfo.class, details).setup();
            PluginInfo info = detailsPage.get();
            assertEquals(info.getString(R.string.plug_in_name_pdf), text(info, R.id.plugin_item_name));
            assertEquals("2.84M", text(info, R.id.plugin_item_size));
            assertEquals(info.getString(R.string.plug_in_info_pdf), text(info, R.id.plugin_info_text));
            // the title bar names the plug-in, and its back arrow takes a finger's tap
            assertEquals(info.getString(R.string.plug_in_name_pdf), text(info, R.id.titlebar_text));
            host.AppLauncher.tap(info.findViewById(R.id.titlebar_level_2_back_button));
            assertTrue(info.isFinishing());
            // the page keeps itself in a static until it is destroyed; its plug-in list request, whose
            // answer may come after this test (into the next one's main looper), answers no one
            detailsPage.pause().stop().destroy();
            ((com.obletec.network.presenter.RequestPresenter) ReflectionHelpers.getField(info, "listRequest")).destroy();
        } finally {
            instance.set(null, null);
            server.stop(0);
            Waits.restoreServer();
            AppConfig.applyEnvironmentConfig();
        }
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
