package com.obletec.network.presenter.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.network.presenter.nativerequest.FileDownloadContent;
import com.obletec.utils.DownloadTypes;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A file (lyrics, audition, patch) is downloaded through the download queue into the folder the
 * caller names, and the caller's handler hears the result; a file the server does not have
 * reports a failure and leaves nothing behind.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    /** Serves body for "/song.lrc" (the whole of it for a range from 0) and 404 for anything else. */
    private String serve(final byte[] body) throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        InputStream in = socket.getInputStream();
                        StringBuilder head = new StringBuilder();
                        while (!head.toString().endsWith("\r\n\r\n")) {
                            int c = in.read();
                            if (c < 0) {
                                break;
                            }
                            head.append((char) c);
                        }
                        String request = head.toString();
                        boolean found = request.substring(0, request.indexOf('\r')).contains(" /song.lrc ");
                        boolean ranged = request.toLowerCase().contains("\r\nrange: bytes=0-");
                        byte[] bytes = found ? body : new byte[0];
                        OutputStream out = socket.getOutputStream();
                        out.write(((!found ? "HTTP/1.1 404 Not Found\r\n" : ranged
                                ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 0-" + (bytes.length - 1) + "/" + bytes.length + "\r\n"
                                : "HTTP/1.1 200 OK\r\n")
                                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                        out.write(bytes);
                        out.flush();
                        socket.close();
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** Downloads url into dir and returns the results the handler heard, once the last one came. */
    private List<Message> download(String url, File dir, long expectedSize) throws Exception {
        final List<Message> heard = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                heard.add(copy);
            }
        };
        FileDownloadPresenter presenter = new FileDownloadPresenter(handler,
                DownloadTypes.DownloadAction.DOWNLOAD_FILE_HTTP, dir.getPath() + "/", "lrc");
        Bundle params = new Bundle();
        params.putString("url", url);
        presenter.prepareRequest(params);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !done(heard, expectedSize)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return heard;
    }

    private static boolean done(List<Message> heard, long expectedSize) {
        for (Message msg : heard) {
            if (msg.arg2 != 0 || String.valueOf(expectedSize).equals(msg.getData().getString("downloadSize"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFileIsDownloadedIntoTheFolderAndTheCallerHearsIt() throws Exception {
        byte[] lyrics = "[00:01.00]First line\n[00:05.00]Second line\n".getBytes("UTF-8");
        String url = serve(lyrics) + "song.lrc";
        File dir = new File(folder.getRoot(), "Lrc");

        List<Message> heard = download(url, dir, lyrics.length);

        Message last = heard.get(heard.size() - 1);
        assertEquals(1, last.what);
        assertEquals(0, last.arg2);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith(url.hashCode() + ".lrc"));
        assertArrayEquals(lyrics, Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void aFileTheServerDoesNotHaveIsAFailureAndLeavesNothing() throws Exception {
        String url = serve(new byte[1]) + "missing.lrc";
        File dir = new File(folder.getRoot(), "Lrc");

        List<Message> heard = download(url, dir, -2);

        assertTrue(heard.size() > 0);
        assertTrue(heard.get(heard.size() - 1).arg2 != 0);
        File[] files = dir.listFiles();
        assertTrue(files == null || files.length == 0 || files[0].length() == 0);
    }

    @Test
    public void theCallersHeadersWithoutARangeGoWithTheDownload() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", "session=1");
        Bundle params = new Bundle();
        params.putString("url", "http://127.0.0.1/song.lrc");
        params.putSerializable("headers", headers);
        FileDownloadContent content = new FileDownloadContent();

        content.setRequestParams(params);

        assertEquals("session=1", content.getmHeaders().get("Cookie"));
    }
}
