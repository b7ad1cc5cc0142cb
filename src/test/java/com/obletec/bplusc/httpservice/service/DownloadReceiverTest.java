package com.obletec.bplusc.httpservice.service;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The offline-download broadcast: on Wi-Fi, with offline download on and no "don't ask", the
 * download service asks first (OfflineDownloadAlert), and its confirm hands the paused book to the
 * download controller, which starts it anew.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    @Test
    public void theOfflineBroadcastAsksFirstAndTheConfirmStartsThePausedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        AppPreferences.init(app);
        AppPreferences.enableOfflineDownloadSetting();
        AppPreferences.setOfflineDownloadRemind(false);
        AppPreferences.commitEditor();
        DownloadItem book = new DownloadItem();
        book.name = "B" + System.nanoTime();
        book.groupId = "2";
        book.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
        BookDatabaseManager.getInstance().insertBook(book);

        ServiceController<DownloadContentService> service = Robolectric.buildService(DownloadContentService.class).create();
        try {
            app.sendBroadcast(new Intent("OFFLINE_DOWNLOAD_BROADCASTcom.ophone.reader.ui"));
            shadowOf(Looper.getMainLooper()).idle();
            Intent ask = shadowOf(app).getNextStartedActivity();
            assertEquals(new ComponentName(app, OfflineDownloadAlert.class), ask.getComponent());

            OfflineDownloadAlert alert = Robolectric.buildActivity(OfflineDownloadAlert.class, ask).setup().get();
            AppLauncher.tap(alert.findViewById(com.renvilia.reader.ui.R.id.offline_download_remind_confirm));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("LOCALBOOKSHELF_BATCH_DOWNLOAD_ALL_START".equals(thread.getName())) {
                    thread.join(10000);
                }
            }
            // the paused book read back from the table starts anew: the download controller takes it
            DownloadContentController controller = DownloadContentController.peekInstance();
            assertEquals(book.name, controller.chapterDataList.get(0).contentId);
            assertEquals(3, controller.downloadType);
        } finally {
            service.get().serviceHandler.getLooper().quit();
            service.destroy();
        }
    }
}
