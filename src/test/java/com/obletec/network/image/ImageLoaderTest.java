package com.obletec.network.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * A cover or picture of a page: its image is fetched from the server into the image folder on the
 * card, and shown from there when a view asks for it again; an address the server does not know
 * leaves no file and no image.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private ServerSocket server;
    private volatile int requests;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPreferences.setStorePosition("sdcard");
        AppPreferences.commitEditor();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    /** Serves the PNG for ".../cover.png" and 404 for anything else, to any number of requests. */
    private String serve(final byte[] png) throws Exception {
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
                        requests++;
                        boolean found = head.toString().startsWith("GET /cover.png ");
                        OutputStream out = socket.getOutputStream();
                        byte[] body = found ? png : new byte[0];
                        out.write(((found ? "HTTP/1.1 200 OK\r\nContent-Type: image/png\r\n" : "HTTP/1.1 404 Not Found\r\n")
                                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                        out.write(body);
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

    private static byte[] png() {
        return png(8);
    }

    private static byte[] png(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    @Test
    public void anImageIsFetchedOntoTheCardAndThenShownFromThere() throws Exception {
        byte[] png = png();
        String url = serve(png) + "cover.png";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        assertFalse(ImageLoader.getInstance().loadImage(url, view, 8, 8));

        String saved = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && saved == null) {
            shadowOf(Looper.getMainLooper()).idle();
            saved = ImagePaths.getLocalPath(url);
            Thread.sleep(20);
        }
        assertNotNull(saved);
        assertArrayEquals(png, Files.readAllBytes(new File(saved).toPath()));

        // the next time the view is bound, the image comes from the card, not the server
        ImageView again = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().loadImage(url, again, 8, 8);
        end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !(again.getDrawable() instanceof BitmapDrawable)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(again.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, requests);
    }

    @Test
    public void aCoverOfAnHttpsAddressOnTheCardIsShownAtTheSizeTheViewAsksFor() throws Exception {
        // nothing listens there: the cover can only come from the card
        String url = "https://127.0.0.1:1/large.png";
        File saved = new File(ImagePaths.imageDir + StorageManager.hashedFileName(url));
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), png(64));
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.getInstance().loadImage(url, view, 16, 16);
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && !(view.getDrawable() instanceof BitmapDrawable)) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(view.getDrawable() instanceof BitmapDrawable);
            assertEquals(16, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        } finally {
            saved.delete();
        }
    }

    @Test
    public void anAddressTheServerDoesNotKnowLeavesNoFileAndNoImage() throws Exception {
        String url = serve(png()) + "missing.png";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().loadImage(url, view, 8, 8);
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && requests == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(requests > 0);
        assertNull(ImagePaths.getLocalPath(url));
        assertNull(view.getDrawable());
    }
}
