package com.obletec.bplusc.personal;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import host.AppLauncher;
import host.Waits;

/**
 * Choosing a job on the personal data page: the choice is sent to the server as the user's job,
 * and kept only once the server has taken it; a refused save leaves the page open and the job as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class JobSelectActivityTest {

    private HttpServer server;
    private final StringBuffer received = new StringBuffer();
    private volatile String resultCode = "0";

    @Before
    public void startServer() throws Exception {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            received.append(exchange.getRequestHeaders().getFirst("Action")).append(' ')
                    .append(body.toString("UTF-8")).append('\n');
            byte[] bytes = gzip("<ModifyUserInfoRsp></ModifyUserInfoRsp>");
            exchange.getResponseHeaders().add("result-code", resultCode);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private JobSelectActivity chooseSecondJob() throws Exception {
        JobSelectActivity activity = Robolectric.buildActivity(JobSelectActivity.class).setup().get();
        ListView jobs = (ListView) activity.findViewById(R.id.job_lv);
        // assets/job.json: the second job is 2, 教师
        AppLauncher.tap(jobs.getChildAt(1 - jobs.getFirstVisiblePosition()));
        waitFor(() -> received.indexOf("modifyUserInfo") >= 0);
        return activity;
    }

    /** The stored job's row shows its mark. */
    @Test
    public void theStoredJobShowsItsMark() {
        LoginPreferences.setJobId("2");
        JobSelectActivity activity = Robolectric.buildActivity(JobSelectActivity.class).setup().get();
        ListView jobs = (ListView) activity.findViewById(R.id.job_lv);
        View mark = jobs.getChildAt(1 - jobs.getFirstVisiblePosition()).findViewById(R.id.job_selected_image);
        assertTrue(mark.isShown() && mark.getHeight() > 0);
    }

    @Test
    public void theChosenJobIsSavedOnTheServerAndKept() throws Exception {
        JobSelectActivity activity = chooseSecondJob();
        waitFor(activity::isFinishing);
        assertTrue(received.toString(), received.indexOf("JobId") >= 0 && received.indexOf("教师") >= 0);
        assertEquals("2", LoginPreferences.getJobId());
        assertEquals("教师", LoginPreferences.getJobName());
    }

    @Test
    public void aRefusedSaveKeepsThePageAndTheJob() throws Exception {
        LoginPreferences.setJobId("1");
        resultCode = "9009";
        JobSelectActivity activity = chooseSecondJob();
        // the page says the save failed
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(activity.isFinishing());
        assertEquals("1", LoginPreferences.getJobId());
    }
}
