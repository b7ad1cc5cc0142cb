package com.obletec.bplusc.bookshelf.wifitransfer;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;
import android.view.View;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.R;
import com.obletec.bookshelf.wifi.HttpServer;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.storage.StorageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import host.AppLauncher;
import host.Waits;

/**
 * Wi-Fi book transfer: while the screen is open, a computer in the same network uploads a book
 * through the phone's page (port 10123, here on this machine) and the book goes on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferBooksActivityTest {

    private ActivityController<WifiTransferBooksActivity> controller;
    private File importDir;

    @Before
    public void setUp() {
        AppLauncher.application();
        BookShelfManager.getInstance().clearCache();
        importDir = new File(StorageManager.getStorageRoot() + "Reader/WifiImport/");
        importDir.getParentFile().mkdirs();
        controller = Robolectric.buildActivity(WifiTransferBooksActivity.class).setup();
    }

    @After
    public void tearDown() {
        Waits.forgetNetwork();
        // stops the page's server
        controller.pause().stop().destroy();
        File[] files = importDir.listFiles();
        if (files != null) {
            for (File file : files) {
                DownloadRepository.getInstance().deleteDownloadsByUniqueId(file.getAbsolutePath());
                file.delete();
            }
        }
        BookShelfManager.getInstance().clearCache();
    }

    /** The upload form of the page (wifi_transfer.html): the file's name and its content. */
    private static JSONObject upload(String name, String content) throws Exception {
        String boundary = "----book" + System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + HttpServer.PORT + "/")
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"Filename\"\r\n\r\n" + name
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1;) {
                answer.write(buffer, 0, n);
            }
        }
        return new JSONObject(answer.toString("UTF-8"));
    }

    @Test
    public void anUploadedBookGoesOnTheShelfAndIsAnnounced() throws Exception {
        WifiTransferBooksActivity page = controller.get();
        assertEquals(0, upload("Night Train.txt", "Chapter 1\nThe train left at nine.\n").getInt("result"));

        String path = new File(importDir, "Night Train.txt").getAbsolutePath();
        waitFor(() -> DownloadRepository.getInstance().findFirstByUniqueId(path) != null);
        // the page shows one announcement each half second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, page.messageContainer.getVisibility());
        assertTrue(page.messageView.getText().toString(), page.messageView.getText().toString().contains("Night Train"));
    }

    @Test
    public void aBookOfTheSameNameOrOfAnUnknownTypeIsRefused() throws Exception {
        assertEquals(0, upload("Harbour.txt", "Chapter 1\n").getInt("result"));
        JSONObject again = upload("Harbour.txt", "Chapter 1, again\n");
        assertEquals(101, again.getInt("result"));
        assertFalse(again.getString("msg").isEmpty());

        assertEquals(102, upload("notes.doc", "not a book").getInt("result"));
        assertNull(DownloadRepository.getInstance()
                .findFirstByUniqueId(new File(importDir, "notes.doc").getAbsolutePath()));
    }

    @Test
    public void aRefusedUploadLeavesNoFileBehind() throws Exception {
        assertEquals(102, upload("notes.doc", "not a book").getInt("result"));
        assertFalse(new File(importDir, "notes.doc").exists());
    }

    private void wifi(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        controller.get().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAddressToOpenShowsOnceWifiConnectsAndGoesWhenItDrops() {
        WifiTransferBooksActivity page = controller.get();
        // opened on the mobile network: the page asks for Wi-Fi
        assertEquals(View.VISIBLE, page.findViewById(R.id.wifi_transfer_disconnected).getVisibility());

        wifi(NetworkInfo.State.CONNECTED);
        assertEquals(View.GONE, page.findViewById(R.id.wifi_transfer_disconnected).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.wifi_transfer_server_info).getVisibility());
        String address = ((TextView) page.findViewById(R.id.wifi_transfer_address)).getText().toString();
        assertTrue(address, address.startsWith("http://") && address.endsWith(":10123"));

        wifi(NetworkInfo.State.DISCONNECTED);
        assertEquals(View.VISIBLE, page.findViewById(R.id.wifi_transfer_disconnected).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.wifi_transfer_connected).getVisibility());
    }

    @Test
    public void aPageWhoseServerCannotStartSaysSoAndShowsNoAddress() {
        // the page of setUp holds the port, so this second page's server cannot start
        ActivityController<WifiTransferBooksActivity> second = Robolectric.buildActivity(WifiTransferBooksActivity.class).setup();
        try {
            wifi(NetworkInfo.State.CONNECTED);
            assertEquals(View.GONE, second.get().findViewById(R.id.wifi_transfer_server_info).getVisibility());
            assertEquals(second.get().getString(R.string.wifi_transfer_server_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            second.pause().stop().destroy();
        }
    }
}
