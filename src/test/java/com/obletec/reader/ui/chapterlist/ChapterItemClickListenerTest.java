package com.obletec.reader.ui.chapterlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import com.obletec.reader.BookReader;
import com.obletec.reader.host.ReaderHost;
import com.obletec.reader.host.ReaderHostProvider;
import com.obletec.utils.AppConfig;
import com.obletec.utils.model.ChapterItemBase;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.Waits;

@RunWith(RobolectricTestRunner.class)
public class ChapterItemClickListenerTest {

    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        server.close();
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** A chapter picked in the reader's chapter list is handed to the reader as its new chapter. */
    @Test
    public void aChapterPickedInTheListOpensInTheReader() throws Exception {
        // a server that takes the reader's request and does not answer yet: the reader stays open
        server = new ServerSocket(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
        AppConfig.applyEnvironmentConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReaderHostProvider.set((ReaderHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ReaderHost.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BookReader.class)
                .putExtra("CONTENT_ID_TAG", "1").putExtra("CHAPTER_ID_TAG", "1");
        BookReader reader = Robolectric.buildActivity(BookReader.class, start).setup().get();
        assertTrue(reader.isAlive());

        ChapterListLayout layout = new ChapterListLayout(reader);
        layout.bookId = "1";
        ChapterItemHolder holder = new ChapterItemHolder(3);
        holder.bind(new ChapterItemBase(3, "12") {
            @Override
            public String getText() {
                return "Chapter 12";
            }
        });
        View item = new View(reader);
        item.setTag(holder);

        new ChapterItemClickListener(layout).onClick(item);

        assertEquals("12", reader.getIntent().getStringExtra("CHAPTER_ID_TAG"));
        assertTrue(reader.getIntent().getBooleanExtra("isFromChaterList", false));
    }
}
