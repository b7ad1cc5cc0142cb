package com.obletec.bplusc.upgrade;

import host.AppLauncher;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.util.ReflectionHelpers;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.network.download.core.AbstractDownloader;

/**
 * The upgrade's download: the notice's update button has the download service fetch the new
 * version's package from its address; a package whose digest is not the one the server announced
 * is thrown away and the retry notice shows; the retry fetches it again, and a package with the
 * announced digest is handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {

    private static final byte[] APK = "PK\u0003\u0004 the new client".getBytes();
    private static final byte[] BROKEN = "PK\u0003\u0004 cut short".getBytes();

    private final AtomicInteger fetches = new AtomicInteger();

    private HttpServer server;
    private ServiceController<DownloadContentService> service;
    private ActivityController<UpgradeDialog> notice;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/client-9.1.apk", exchange -> {
            // the client asks for a range of the package
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            // the first fetch comes through damaged
            byte[] body = fetches.incrementAndGet() == 1 ? BROKEN : APK;
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-" + (body.length - 1) + "/" + body.length);
            exchange.sendResponseHeaders(206, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // a fresh process: no download queue or pause flag left by an earlier test's downloads
        ReflectionHelpers.setStaticField(HttpDownloadQueue.class, "instance", null);
        for (String flag : new String[] {"interruptRequested", "globalInterrupt", "interruptFlag"}) {
            ReflectionHelpers.setStaticField(AbstractDownloader.class, flag, false);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        CMActivity.isUpgradeDialogShown = false;
        AppPreferences.init(RuntimeEnvironment.getApplication());
        // the card is mounted: the books and the package go there
        AppPreferences.setStorePosition("sdcard");
        new File(StorageManager.getBooksDir()).mkdirs(); // made at the start
        AppPreferences.setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/client-9.1.apk");
        AppPreferences.commitEditor();
    }

    @After
    public void stopServer() {
        if (notice != null) {
            notice.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
    }

    /** Hands the download requests that the screen started to the download service. */
    private void deliverRequests() {
        Intent request;
        while ((request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (request.getComponent() != null
                    && DownloadContentService.class.getName().equals(request.getComponent().getClassName())) {
                service.get().onStartCommand(request, 0, 1);
            }
        }
    }

    @Test
    public void aDamagedPackageIsThrownAwayAndTheRetryHandsTheGoodOneToTheInstaller() throws Exception {
        AppPreferences.setClientHash(md5(APK));
        AppPreferences.commitEditor();
        Application app = RuntimeEnvironment.getApplication();
        notice = Robolectric.buildActivity(UpgradeDialog.class,
                new Intent(app, UpgradeDialog.class).putExtra(UpgradeDialog.dialogTypeKey, 1)).setup();
        UpgradeDialog dialog = notice.get();
        service = Robolectric.buildService(DownloadContentService.class).create();

        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.obletec.web.R.id.button_ok_upgrade));
        deliverRequests();
        waitFor(() -> dialog.errorType == 4);
        assertFalse(dialog.fileReady);
        assertFalse(dialog.isFinishing());
        assertFalse("the damaged package is gone", new File(dialog.downloadFilePath).exists());

        // the retry notice's confirm button
        ReaderDialog retry = (ReaderDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        AppLauncher.tap(retry.findViewById(com.obletec.web.R.id.button_ok_upgrade));
        deliverRequests();
        waitFor(dialog::isFinishing);

        assertEquals(2, fetches.get());
        assertTrue(dialog.fileReady);
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(APK.length, new File(install.getData().getPath()).length());
    }

    /** A finished update leaves no stored sizes behind for the next update to resume from. */
    @Test
    public void aFinishedUpdateLeavesNoSizesForTheNextOne() throws Exception {
        fetches.set(1); // the package comes through whole
        AppPreferences.setClientHash(md5(APK));
        AppPreferences.commitEditor();
        Application app = RuntimeEnvironment.getApplication();
        notice = Robolectric.buildActivity(UpgradeDialog.class,
                new Intent(app, UpgradeDialog.class).putExtra(UpgradeDialog.dialogTypeKey, 1)).setup();
        UpgradeDialog dialog = notice.get();
        service = Robolectric.buildService(DownloadContentService.class).create();

        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(com.obletec.web.R.id.button_ok_upgrade));
        deliverRequests();
        waitFor(dialog::isFinishing);

        assertTrue(dialog.fileReady);
        assertFalse(new File(StorageManager.getExternalStoragePath() + "/Reader/Books/_update.cfg").exists());
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
