package com.neusoft.track;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.neusoft.track.core.Tracker;
import com.neusoft.track.util.LabelProvider;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer collector;

    @After
    public void stopCollector() {
        if (collector != null) {
            collector.stop(0);
        }
        Waits.restoreServer();
    }

    @Test
    public void theTestButtonsWriteTrackRecordsAndFlushPostsThemToTheCollector() throws Exception {
        final StringBuffer posted = new StringBuffer();
        collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            posted.append(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body.toString("UTF-8"));
        });
        collector.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + collector.getAddress().getPort());
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        // the process's tracker (CMTrackLog, which logs the network's errors) is made on the first app
        // that logs and writes that app's log file: this app gets its own, with none of those records
        ReflectionHelpers.setStaticField(Tracker.class, "instance", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File log = Tracker.getInstance().currentLogFile();

        AppLauncher.tap(activity.findViewById(R.id.test_msg_btn));
        AppLauncher.tap(activity.findViewById(R.id.test_caught_btn));
        String text = new String(Files.readAllBytes(log.toPath()), Charset.forName("UTF-8"));
        String[] lines = text.trim().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].contains("\"eventId\":\"3000001\""));
        assertTrue(lines[0].contains("\"version\":\"value of versionCode\""));
        assertTrue(lines[1].contains("\"level\":\"2\""));

        // Flush posts the records to the collector (at reader.server), and the files that held them go.
        List<String> before = Arrays.asList(log.getParentFile().list());
        AppLauncher.tap(activity.findViewById(R.id.test_postfile_btn));
        assertFalse(log.exists());
        Waits.waitFor(() -> posted.toString().contains(lines[0]) && posted.toString().contains(lines[1]));
        assertTrue(posted.toString(), posted.toString().startsWith("POST /alllog.datacollector.web/execute.action?token="));
        Waits.waitFor(() -> before.containsAll(Arrays.asList(log.getParentFile().list())));

        Button label = activity.findViewById(R.id.test_getPhoneInfo_btn);
        AppLauncher.tap(label);
        assertEquals("" + LabelProvider.getLabel(), label.getText().toString());
    }
}
