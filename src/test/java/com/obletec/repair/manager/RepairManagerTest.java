package com.obletec.repair.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.presenter.model.repair.CheckHotfixPatchUpdateRsp;
import com.obletec.repair.model.RepairRecord;
import com.renvilia.reader.ui.ObletecApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import host.Waits;

/**
 * The hot fix: a patch that the check names is downloaded, checked against its hash and kept for
 * the runtime, and its record counts the tries; a patch whose hash differs is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairManagerTest {

    private static final byte[] PATCH = "patch body".getBytes();
    private ServerSocket server;
    private RepairManager manager;

    @Before
    public void setUp() throws Exception {
        // One manager per process; an earlier test's application is gone.
        Field field = RepairManager.class.getDeclaredField("manager");
        field.setAccessible(true);
        field.set(null, null);
        manager = RepairManager.getInstance();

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
                        OutputStream out = socket.getOutputStream();
                        // The downloader asks for a range from 0 and takes the whole file.
                        boolean ranged = head.toString().toLowerCase().contains("\r\nrange: bytes=0-");
                        out.write(((ranged ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 0-"
                                + (PATCH.length - 1) + "/" + PATCH.length + "\r\n" : "HTTP/1.1 200 OK\r\n")
                                + "Content-Length: " + PATCH.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                        out.write(PATCH);
                        out.flush();
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private CheckHotfixPatchUpdateRsp check(String code, String hash) {
        CheckHotfixPatchUpdateRsp rsp = new CheckHotfixPatchUpdateRsp();
        rsp.setUpdatePatchVersion("1.0." + code);
        rsp.setUpdatePatchCode(code);
        rsp.setUpdatePatchURL("http://127.0.0.1:" + server.getLocalPort() + "/" + code + ".apatch");
        rsp.setPatchHash(hash);
        return rsp;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void aPatchWithItsHashIsKeptAndItsTryRecorded() throws Exception {
        CheckHotfixPatchUpdateRsp rsp = check("p1", md5(PATCH));
        manager.repair(rsp);
        Waits.waitFor(() -> manager.mRepairDBOperation.queryByPatchCode("p1") != null);

        RepairRecord record = manager.mRepairDBOperation.queryByPatchCode("p1");
        assertEquals("1.0.p1", record.patchVersion);
        // The runtime has not taken the patch yet (RepairStatus), so the try counts as failed.
        assertEquals(-1000, record.status);
        assertEquals(1, record.failCount);
        File kept = new File(ObletecApplication.getInstance().getFilesDir(),
                "apatch/" + rsp.getUpdatePatchURL().hashCode() + ".apatch");
        assertTrue(kept.isFile());
        assertEquals(0, new File(ObletecApplication.getInstance().getFilesDir(), "pactch").list().length);
    }

    @Test
    public void aPatchWhoseHashDiffersIsDropped() throws Exception {
        // Counts the download results that the manager's own handler has dealt with.
        Field field = RepairManager.class.getDeclaredField("downloadHandler");
        field.setAccessible(true);
        final Handler handler = (Handler) field.get(manager);
        final AtomicInteger results = new AtomicInteger();
        field.set(manager, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handler.handleMessage(msg);
                results.incrementAndGet();
            }
        });

        manager.repair(check("p2", "0123456789abcdef0123456789abcdef"));
        Waits.waitFor(() -> results.get() > 0);

        assertNull(manager.mRepairDBOperation.queryByPatchCode("p2"));
        File files = ObletecApplication.getInstance().getFilesDir();
        assertEquals(0, new File(files, "pactch").list().length);
        assertFalse(new File(files, "apatch").exists());
    }
}
