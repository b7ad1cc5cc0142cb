package com.obletec.bplusc.plugin;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.exception.RequestNotFoundException;
import com.obletec.network.presenter.download.PluginDownloadPresenter;
import com.obletec.network.queue.RequestManager;
import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.utils.AppConfig;
import com.obletec.utils.FileUtils;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.storage.StorageManager;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import host.AppLauncher;
import host.Waits;

/**
 * The font and voice pages: each font of the list shows its own preview; a font that can be downloaded is fetched, in ranges, from the address that the
 * server's plug-in list gives it; its row shows the download's progress, and once the zip is
 * unpacked into the fonts' folder the font can be used (a paused download goes on from where it
 * stopped); a voice, once unpacked, is in use, and a
 * voice upgrade stopped off Wi-Fi is offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {

    /** The font file inside the plug-in's zip. */
    private final byte[] font = new byte[900000];
    /** The font plug-in: more than one range (800 KiB) of the download queue, so it comes in two requests. */
    private byte[] zip;
    /** The male voice plug-in. */
    private byte[] voiceZip;
    private final StringBuffer requests = new StringBuffer();
    /** Holds the second range back until the test has seen the first one's progress. */
    private final CountDownLatch secondRange = new CountDownLatch(1);
    private HttpServer server;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(font);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(packed)) {
            out.putNextEntry(new ZipEntry("hyxls0305/HYXiaoLiShuJF.ttf"));
            out.write(font);
        }
        zip = packed.toByteArray();
        packed = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(packed)) {
            out.putNextEntry(new ZipEntry("Male/xiaofeng.irf"));
            out.write(font, 0, 1000);
        }
        voiceZip = packed.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.append(exchange.getRequestURI().getPath()).append(' ').append(range).append('\n');
            if ("getPluginList".equals(action)) {
                String files = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
                byte[] bytes = gzip("<Response><GetPluginListRsp><pluginInfoList>"
                        + "<PluginInfo><plugId>0305</plugId><updateVersion>1</updateVersion><updateURL>" + files
                        + "font0305.zip</updateURL></PluginInfo>"
                        + "<PluginInfo><plugId>0406</plugId><updateVersion>1</updateVersion><updateURL>" + files
                        + "voice0406.zip</updateURL></PluginInfo></pluginInfoList></GetPluginListRsp></Response>");
                exchange.getResponseHeaders().add("result-code", "0");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            String path = exchange.getRequestURI().getPath();
            byte[] file = path.equals("/files/font0305.zip") ? zip : path.equals("/files/voice0406.zip") ? voiceZip : null;
            if (file == null || range == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // "bytes=from-to" or "bytes=from-"
            String[] bounds = range.substring("bytes=".length()).split("-");
            int from = Integer.parseInt(bounds[0]);
            int to = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]), file.length - 1) : file.length - 1;
            try {
                if (from > 0) {
                    secondRange.await(30, TimeUnit.SECONDS);
                }
                // the page saves the plug-in's row on a thread of its own as a download starts or pauses,
                // which a phone's network answers after; a later save puts back the row that the
                // download's end saved, and the zip, taken for incomplete, is thrown away
                while (Thread.getAllStackTraces().keySet().stream()
                        .anyMatch(t -> t instanceof PluginDownloadPresenter.PluginDataThread)) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            exchange.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file, from, to - from + 1);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageManager.getStorageRoot(), 100000, 100000, 100000);
        // the download's end is announced through the app's context, which the app's start leaves here
        NetworkConfig.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        secondRange.countDown();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        FileUtils.deleteRecursively(new File(ResourcePaths.fontDir + "hyxls0305"));
        FileUtils.deleteRecursively(new File(ResourcePaths.ttsDir + "Male"));
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private static boolean queued(String url) {
        try {
            RequestManager.getInstance().findHandle(url);
            return true;
        } catch (RequestNotFoundException e) {
            return false;
        }
    }

    private View item(String pluginId) {
        LinearLayout items = (LinearLayout) controller.get().findViewById(R.id.plugin_manage_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            PluginInfoData data = (PluginInfoData) items.getChildAt(i).getTag();
            if (data != null && data.pluginId.startsWith(pluginId)) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + pluginId);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFontListOpenedByAFingerShowsEachFontsOwnPreview() throws Exception {
        ActivityController<PluginManagement> plugins = Robolectric.buildActivity(PluginManagement.class).setup();
        AppLauncher.tap(((LinearLayout) plugins.get().findViewById(R.id.plugin_manage_layout)).getChildAt(0));
        Intent next = shadowOf(plugins.get()).getNextStartedActivity();
        plugins.pause().stop().destroy();
        ActivityController<FontManagement> fonts = Robolectric.buildActivity(FontManagement.class, next).setup();
        controller = fonts;
        waitFor(() -> fonts.get().pluginInfoList != null);

        // each row's preview shows, in a colour of its own
        View root = fonts.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        LinearLayout items = (LinearLayout) fonts.get().findViewById(R.id.plugin_manage_layout);
        Set<Integer> previews = new HashSet<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            Rect shown = new Rect();
            assertTrue("row " + i, items.getChildAt(i).findViewById(R.id.plugin_item_icon).getGlobalVisibleRect(shown));
            previews.add(shot.getPixel(shown.centerX(), shown.centerY()));
        }
        assertEquals(11, previews.size());
        // the page's title bar shows its title
        TextView title = (TextView) root.findViewById(R.id.titlebar_text);
        Rect titleShown = new Rect();
        assertTrue(title != null && title.getGlobalVisibleRect(titleShown) && titleShown.width() > 0 && titleShown.height() > 0);
        assertEquals(fonts.get().getString(com.obletec.web.R.string.fonts_manage_title), title.getText().toString());
        // the list runs past the window's foot: a finger scrolls it up, and the last font's action shows whole
        AppLauncher.drag(root, root.getWidth() / 2f, root.getHeight() - 20, root.getWidth() / 2f, 100);
        View last = items.getChildAt(items.getChildCount() - 1).findViewById(R.id.plugin_item_click);
        Rect lastShown = new Rect();
        assertTrue(last.getGlobalVisibleRect(lastShown));
        assertEquals(last.getHeight(), lastShown.height());
    }

    @Test
    public void aFontIsDownloadedWithItsProgressShownAndThenInstalled() throws Exception {
        ActivityController<FontManagement> fonts = Robolectric.buildActivity(FontManagement.class).setup();
        controller = fonts;
        waitFor(() -> fonts.get().pluginInfoList != null);
        View row = item("0305");
        PluginInfoData data = (PluginInfoData) row.getTag();
        assertEquals(DownloadState.CAN_DOWNLOAD, data.state);

        AppLauncher.tap(row);
        // the first range arrives and its progress reaches the row: a share of the whole, below 100%
        waitFor(() -> requests.toString().contains("/files/font0305.zip bytes=0-")
                && DownloadState.DOWNLOADING == data.state && String.valueOf(zip.length).equals(data.totalSize));
        TextView status = (TextView) row.findViewById(R.id.plugin_item_status);
        assertTrue(status.getText().toString(), status.getText().toString().matches("[1-9]\\d\\.\\d\\d%"));

        secondRange.countDown();
        // the rest arrives, the zip is unpacked into the fonts' folder and the row offers the font for use
        waitFor(() -> DownloadState.CAN_USE == data.state);
        assertTrue(requests.toString(), requests.toString().contains("/files/font0305.zip bytes=819201-"));
        assertTrue(PluginManager.isPlugin0305Installed());
        assertArrayEquals(font, Files.readAllBytes(new File(ResourcePaths.fontDir + "hyxls0305/HYXiaoLiShuJF.ttf").toPath()));

        // a tap puts the font to use
        AppLauncher.tap(row);
        assertEquals(DownloadState.USING, data.state);
        assertEquals(data.packageName, ReaderSettings.getFontName());
    }

    @Test
    public void aPausedFontDownloadGoesOnFromWhereItStopped() throws Exception {
        // the pages' download tasks run as they are started, so a tap's request is made when the tap ends
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<FontManagement> fonts = Robolectric.buildActivity(FontManagement.class).setup();
        controller = fonts;
        waitFor(() -> fonts.get().pluginInfoList != null);
        View row = item("0305");
        PluginInfoData data = (PluginInfoData) row.getTag();
        AppLauncher.tap(row);
        // the first range is wholly written once the app asks for the second, which the server holds back
        waitFor(() -> requests.toString().contains("/files/font0305.zip bytes=819201-"));

        // paused while the rest is on its way: the rest is dropped, and the row offers to go on
        AppLauncher.tap(row);
        assertEquals(DownloadState.PAUSE, data.state);
        secondRange.countDown();
        // "5": the plug-in's saved state once the queue has stopped it; the queue lets the request go just after
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/font0305.zip";
        waitFor(() -> "5".equals(NetworkConfig.getPluginConfig("0305", "status")) && !queued(url));
        TextView action = (TextView) row.findViewById(R.id.plugin_item_click);
        assertEquals(controller.get().getString(com.obletec.web.R.string.plug_in_manage_status_continue), action.getText().toString());
        assertEquals(DownloadState.PAUSE, data.state);

        // going on asks for the rest only, and the font is installed
        AppLauncher.tap(row);
        waitFor(() -> DownloadState.CAN_USE == data.state);
        String[] asked = requests.toString().split("\n");
        assertTrue(asked[asked.length - 1], asked[asked.length - 1].startsWith("/files/font0305.zip bytes=819201-"));
        assertArrayEquals(font, Files.readAllBytes(new File(ResourcePaths.fontDir + "hyxls0305/HYXiaoLiShuJF.ttf").toPath()));
    }

    @Test
    public void aFontsUpdateIsDownloadedAndInstalledWhenTapped() throws Exception {
        ActivityController<FontManagement> fonts = Robolectric.buildActivity(FontManagement.class).setup();
        controller = fonts;
        waitFor(() -> fonts.get().pluginInfoList != null);
        View row = item("0305");
        PluginInfoData data = (PluginInfoData) row.getTag();
        // an older version of the font is installed, and the list offers its update
        data.state = DownloadState.CAN_UPDATE;

        AppLauncher.tap(row);
        secondRange.countDown();
        waitFor(() -> DownloadState.CAN_USE == data.state);
        assertTrue(requests.toString(), requests.toString().contains("/files/font0305.zip bytes=0-"));
    }

    @Test
    public void aVoiceIsDownloadedAndOnceUnpackedIsInUse() throws Exception {
        ActivityController<TTSManagement> voices = Robolectric.buildActivity(TTSManagement.class).setup();
        controller = voices;
        waitFor(() -> voices.get().pluginInfoList != null);
        View row = item("0406");
        PluginInfoData data = (PluginInfoData) row.getTag();
        assertEquals(DownloadState.CAN_DOWNLOAD, data.state);

        AppLauncher.tap(row);
        // unpacked into the voices' folder, where reading aloud finds it; the page's receiver marks it in use
        waitFor(() -> DownloadState.USING == data.state);
        assertTrue(requests.toString(), requests.toString().contains("/files/voice0406.zip bytes=0-"));
        assertTrue(PluginManager.isPlugin0406Installed());
    }

    @Test
    public void aVoiceUpgradeStoppedOffWifiOffersTheUpdateAgain() throws Exception {
        ActivityController<TTSManagement> voices = Robolectric.buildActivity(TTSManagement.class).setup();
        controller = voices;
        waitFor(() -> voices.get().pluginInfoList != null);
        PluginInfoData data = (PluginInfoData) item("0406").getTag();
        AppPreferences.setMaleVersion("1");
        AppPreferences.setUpgradeMaleVersion("2");
        AppPreferences.setUpgradeStatusOfMale(true);
        try {
            // what the network monitor sends when the upgrade's Wi-Fi is gone
            voices.get().sendBroadcast(new Intent("stop_download_ttscom.ophone.reader.ui"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(DownloadState.CAN_UPDATE, data.state);
        } finally {
            AppPreferences.setUpgradeStatusOfMale(false);
            AppPreferences.setUpgradeMaleVersion("");
            AppPreferences.setMaleVersion("");
        }
    }
}
