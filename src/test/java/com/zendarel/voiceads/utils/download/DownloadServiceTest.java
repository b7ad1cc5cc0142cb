package com.zendarel.voiceads.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zendarel.voiceads.utils.download.database.DownloadTask;
import com.zendarel.voiceads.utils.download.database.DownloadTaskDatabase;
import com.zendarel.voiceads.utils.download.install.InstallActions;
import com.zendarel.voiceads.utils.download.notification.NotificationHelper;
import com.zendarel.voiceads.utils.download.task.DownloadController;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void anAddedTaskIsDownloadedByTheServiceIntoTheGivenFolder() throws Exception {
        final byte[] body = "voice ad apk".getBytes("UTF-8");
        assertDownloaded(body, new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    @Test
    public void aTaskWhoseServerSendsNoLengthIsDownloaded() throws Exception {
        final byte[] body = "voice ad apk".getBytes("UTF-8");
        final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
        assertDownloaded(body, new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, 0); // no length: the body comes in chunks
                // the body comes a second after the task has opened its file
                for (int i = 0; i < 100 && !Arrays.toString(dir.list()).contains(".tmp"); i++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    @Test
    public void updatingAndDeletingOneTaskLeavesTheOtherTask() {
        DownloadTaskDatabase db = new DownloadTaskDatabase(RuntimeEnvironment.getApplication());
        DownloadTask first = new DownloadTask();
        first.setUrl("http://127.0.0.1:1/ad/first.apk");
        first.setId(db.insertTask(first));
        DownloadTask second = new DownloadTask();
        second.setUrl("http://127.0.0.1:1/ad/second.apk");
        second.setId(db.insertTask(second));
        first.setStatus(4);
        db.updateTask(first);
        assertEquals("http://127.0.0.1:1/ad/second.apk", db.getTask(second.getId()).getUrl());
        db.deleteTask(first.getId());
        assertNull(db.getTask(first.getId()));
        assertEquals("http://127.0.0.1:1/ad/second.apk", db.getTask(second.getId()).getUrl());
    }

    @Test
    public void cancellingANotificationThatGotAnotherIdCancelsTheOneShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Constructor<NotificationHelper> make = NotificationHelper.class.getDeclaredConstructor(Context.class);
        make.setAccessible(true);
        NotificationHelper helper = make.newInstance(app);
        helper.showNotification("first", 5, new Notification());
        helper.showNotification("second", 5, new Notification()); // 5 is taken: it gets another id
        helper.cancel("second", 5);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
    }

    /** Adds a task for the server's file, runs the service and asserts that it writes body. */
    private static void assertDownloaded(byte[] body, HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad/game.apk", handler);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File dir = new File(app.getFilesDir(), "download");
            dir.mkdirs();
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/game.apk";
            DownloadController.getInstance(app, false).addTask("Game", url, new File(dir, "game.apk").getPath());

            Intent started;
            do {
                started = shadowOf(app).getNextStartedService();
            } while (started.getComponent() == null
                    || !DownloadService.class.getName().equals(started.getComponent().getClassName()));
            ServiceController<DownloadService> service =
                    Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

            File done = null;
            for (int i = 0; i < 100 && done == null; i++) {
                Thread.sleep(100);
                File[] files = dir.listFiles();
                for (File f : files == null ? new File[0] : files) {
                    if (!f.getName().endsWith(".tmp") && Arrays.equals(body, Files.readAllBytes(f.toPath()))) {
                        done = f;
                    }
                }
            }
            assertTrue("downloaded file in " + Arrays.toString(dir.list()), done != null);
            // the service's own thread ends its job with the install broadcast; then it is stopped
            for (int i = 0; i < 100 && !installed(app); i++) {
                Thread.sleep(50);
            }
            service.destroy();
        } finally {
            server.stop(0);
        }
    }

    private static boolean installed(Application app) {
        try {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if (InstallActions.installCompleteAction.equals(i.getAction())) {
                    return true;
                }
            }
        } catch (java.util.ConcurrentModificationException e) {
            // the service's thread sent one meanwhile: look again
        }
        return false;
    }
}
