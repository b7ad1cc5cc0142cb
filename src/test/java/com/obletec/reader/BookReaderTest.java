package com.obletec.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import com.obletec.reader.host.ReaderHost;
import com.obletec.reader.host.ReaderHostProvider;
import com.obletec.utils.AppConfig;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    @After
    public void tearDown() {
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        AppConfig.applyEnvironmentConfig();
    }

    /**
     * Opening the reader on a book's chapter asks the server for it; when no server answers, the
     * first chapter fails on the network and the reader closes.
     */
    @Test
    public void openingAChapterWithNoServerClosesTheReader() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the app's start registers the shelf as the reader's host; here one that does nothing
        ReaderHostProvider.set((ReaderHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ReaderHost.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class)
                .putExtra("CONTENT_ID_TAG", "1").putExtra("CHAPTER_ID_TAG", "1");
        BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();

        assertNotNull(reader.chapterLoader);
        for (int i = 0; i < 100 && !reader.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the failure came back from the request (the offline check closes before any request)
        assertEquals(BookReader.ReaderMode.STATE_ERROR, reader.readerMode);
        assertTrue(reader.isFinishing());
    }
}
