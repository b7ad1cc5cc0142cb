package com.obletec.bplusc.web.hybrideimp;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.preferences.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A page's calls about other apps: the page learns which are installed, and an app is fetched (the
 * page hears its progress) or opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCallsAppDownloadTest extends PageCallTestBase {

    private HttpServer server;

    @Before
    public void storeOnTheCard() {
        // the plug-ins' download records are kept on the memory card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPreferences.setStorePosition("sdcard");
        AppPreferences.commitEditor();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(page.getPackageManager()).installPackage(info);
    }

    private String lastScript() {
        return shadowOf(page.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void aPlugInAlreadyInstalledIsReportedInstalled() throws Exception {
        install("com.example.plugin", 1);

        call("sendDonwloadList", "downloadList", "[{\"productID\":\"p1\",\"packageName\":\"com.example.plugin\"}]");

        assertEquals("notifyDownloadProgress('4','','p1')", lastScript());
    }

    @Test
    public void anOlderInstalledAppIsOfferedItsUpdate() throws Exception {
        install("com.example.older", 3);

        call("c_sendApkDownloadList", "c_apkDownloadList",
                "[{\"c_packageName\":\"com.example.older\",\"c_versionCode\":\"5\"}]");

        assertEquals("c_notifyApkDownloadProgress('6','','com.example.older')", lastScript());
    }

    @Test
    public void anInstalledPlugInIsOpened() throws Exception {
        install("com.example.open", 1);
        ComponentName main = new ComponentName("com.example.open", "com.example.open.Main");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(main, launcher);

        call("notifyDownload", "state", "5", "productID", "p2", "packageName", "com.example.open");

        assertEquals(main, started().getComponent());
    }

    @Test
    public void anAppIsFetchedFromTheAddressThePageGives() throws Exception {
        final byte[] apk = new byte[2048];
        final StringBuffer requests = new StringBuffer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.append(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-" + (apk.length - 1) + "/" + apk.length);
            exchange.sendResponseHeaders(206, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        host.Waits.takeTrackLogs(server);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/game.apk";
        final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Reader/THIRD_APK/"
                + NetworkConfig.hashOf(url) + ".apk");
        file.delete();

        call("c_notifyApkDownload", "c_state", "0", "c_url", url, "c_packageName", "com.example.game");

        waitFor(() -> file.length() == apk.length);
        assertEquals("/apps/game.apk", requests.toString());
        // the page hears that the download is done
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            String script = lastScript();
            return script != null && script.endsWith("('3','100.0%','com.example.game')");
        });
        file.delete();
        NetworkConfig.deleteCacheConfig("com.example.game");
    }

    @Test
    public void aPlugInWaitingToGoOnIsReportedWithTheShareDownloaded() throws Exception {
        File part = new File(Environment.getExternalStorageDirectory(), "half.part");
        Files.write(part.toPath(), new byte[50]);
        Map<String, String> record = new HashMap<String, String>();
        record.put("status", String.valueOf(DownloadState.DOWNLOAD_WAIT.ordinal()));
        record.put("downloadSize", "50");
        record.put("totalSize", "200");
        record.put("localPath", part.getPath());
        NetworkConfig.saveApkConfig("com.example.half", record);

        call("sendDonwloadList", "downloadList", "[{\"productID\":\"p3\",\"packageName\":\"com.example.half\"}]");

        assertEquals("notifyDownloadProgress('0','25.0%','p3')", lastScript());
    }
}
