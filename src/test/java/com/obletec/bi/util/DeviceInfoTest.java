package com.obletec.bi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.obletec.bi.thread.WorkerThread;
import com.obletec.monitor.BiMonitor;
import com.obletec.monitor.http.RequestManager;
import com.obletec.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private DeviceInfo info;
    private ServerSocket server;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.reset();
        DeviceInfo.collectDeviceInfo(app);
        info = DeviceInfo.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        // the log manager stays, as in the app: the BI threads that later tests start write to it
        Waits.restoreServer();
        if (server != null) {
            server.close();
            stopRequestQueue();
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anEventLoggedThroughTheMonitorIsUploadedToTheStatisticsServer() throws Exception {
        final CopyOnWriteArrayList<String> requests = new CopyOnWriteArrayList<String>();
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        InputStream in = socket.getInputStream();
                        StringBuilder head = new StringBuilder();
                        for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0;) {
                            head.append((char) c);
                        }
                        String lower = head.toString().toLowerCase();
                        int at = lower.indexOf("content-length:");
                        int length = at < 0 ? 0 : Integer.parseInt(lower.substring(at + 15, lower.indexOf('\r', at)).trim());
                        for (int i = 0; i < length && in.read() >= 0; i++) {
                        }
                        // the app's tracking-log posts to the collector (at reader.server) are not the monitor's
                        if (!head.toString().contains(" /alllog.datacollector.web/")) {
                            requests.add(head.substring(0, head.indexOf("\r")));
                        }
                        OutputStream out = socket.getOutputStream();
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes("UTF-8"));
                        out.flush();
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
        // the monitor starts once a process, and screens of earlier test classes may have started it
        // (its clock set by their server): it starts afresh here, as on the app's first event
        for (String name : new String[] {"commonEventThread", "sendThread"}) {
            WorkerThread started = ReflectionHelpers.getStaticField(BiMonitor.class, name);
            if (started != null && started.getLooper() != null) {
                started.getLooper().quit();
            }
            ReflectionHelpers.setStaticField(BiMonitor.class, name, null);
        }
        ReflectionHelpers.setStaticField(BiMonitor.class, "initialized", false);

        BiMonitor.logEvent(RuntimeEnvironment.getApplication(), 1910001L,
                Collections.singletonMap("bookID", "b1"), null);
        Waits.waitFor(() -> read(info.getLogFile()).contains("1910001"));
        assertTrue(read(info.getLogFile()).contains("b1"));

        BiMonitor.flushPending();
        Waits.waitFor(() -> info.getLastUploadTime() > 0);
        // The monitor set its clock by the same server first.
        assertEquals("[GET / HTTP/1.1, POST /etl/client/upload_statistics_file.do HTTP/1.1]", requests.toString());
        assertFalse(info.getLogFile().exists());
        assertFalse(new File(info.getLogFile().getParentFile(), DeviceInfo.UPLOAD_FILE).exists());
    }

    /** A server whose answer carries no date leaves the monitor's clock at the phone's. */
    @Test
    public void theMonitorsClockStaysThePhonesWhenTheServerSendsNoDate() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                StringBuilder head = new StringBuilder();
                for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0;) {
                    head.append((char) c);
                }
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes("UTF-8"));
                out.flush();
            } catch (Exception e) {
                // the test ends
            }
        });
        thread.setDaemon(true);
        thread.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
        long offset = ReflectionHelpers.getStaticField(BiMonitor.class, "timeOffset");
        try {
            ReflectionHelpers.callStaticMethod(BiMonitor.class, "syncNetTime");
            String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
            String now = BiMonitor.getCurrentTime();
            assertTrue(now, now.startsWith(year));
        } finally {
            ReflectionHelpers.setStaticField(BiMonitor.class, "timeOffset", offset);
        }
    }

    /** Stops the monitor's request queue and forgets it, as before the monitor started. */
    private static void stopRequestQueue() throws Exception {
        Field field = RequestManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        RequestManager manager = (RequestManager) field.get(null);
        if (manager != null) {
            Field queue = RequestManager.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(manager)).stop();
            field.set(null, null);
        }
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8")) : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void nothingIsUploadedWithoutEventsAndAFailedPostKeepsTheLog() throws Exception {
        assertFalse(info.flush());
        // The request queue is not set up, so the post cannot be queued: the events stay for the
        // next flush and no compressed copy is left behind.
        info.writeLog("{\"event\":1}");
        assertFalse(info.flush());
        assertFalse(info.isUploading());
        File upload = new File(info.getLogFile().getParentFile(), DeviceInfo.UPLOAD_FILE);
        assertTrue(upload.length() > 0);
        assertFalse(new File(upload.getPath() + ".gz").exists());
    }

    @Test
    public void aSuccessfulUploadDeletesTheSentLogAndAFailureKeepsIt() throws Exception {
        File dir = info.getLogFile().getParentFile();
        File sent = new File(dir, "sent.log");
        File zip = new File(dir, "sent.log.gz");
        write(sent); write(zip);
        new UploadCallback(info, sent, zip).onPostResult(500);
        assertTrue(sent.exists());
        assertFalse(zip.exists());
        assertEquals(0L, info.getLastUploadTime());

        write(zip);
        new UploadCallback(info, sent, zip).onPostResult(200);
        assertFalse(sent.exists());
        assertFalse(zip.exists());
        assertTrue(info.getLastUploadTime() > 0);
    }

    private static void write(File f) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write('x');
        out.close();
    }
}
