package com.obletec.bplusc.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obletec.bplusc.view.DataHolder;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.repository.SystemBookmarkRepository;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import host.Waits;

/** Recently read: the books last read, newest first, each with where it was left. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyReadMoreActivityTest {

    private ActivityController<RecentlyReadMoreActivity> controller;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the bookmark sync goes to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SystemBookmarkRepository.getInstance().clearAll();
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private static CacheRow record(String contentId, String name, String type, String chapterName, long time) {
        CacheRow row = new CacheRow();
        row.setText2(contentId);
        row.setText3(name);
        row.setText4(type);
        row.setText9(chapterName);
        row.setCreatedTime(Long.valueOf(time));
        return row;
    }

    private DataHolder.Item2 item(ListView list, int position) {
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
        return (DataHolder.Item2) wrapper.getWrappedAdapter().getItem(position);
    }

    @Test
    public void theBooksReadShowNewestFirstWithWhereTheyWereLeft() {
        // the database outlives a test in this JVM: start from no record
        SystemBookmarkRepository.getInstance().clearAll();
        long now = System.currentTimeMillis();
        SystemBookmarkRepository.getInstance().save(record("B100", "Sea Story", "1", "Chapter 3", now - 60000));
        SystemBookmarkRepository.getInstance().save(record("B200", "Hill Song", "1", null, now));
        SystemBookmarkRepository.getInstance().save(record("P300", "Manual", "pdf", "Part 1", now - 1000));

        controller = Robolectric.buildActivity(RecentlyReadMoreActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) controller.get().findViewById(com.renvilia.reader.ui.R.id.bookstore_monthly_pay_more_list);

        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
        assertEquals("a pdf record stays off the list", 2, wrapper.getWrappedAdapter().getCount());
        assertEquals("Hill Song", item(list, 0).bookName);
        assertEquals(controller.get().getString(com.obletec.web.R.string.book_shelf_no_read), item(list, 0).chapterName);
        assertEquals("Sea Story", item(list, 1).bookName);
        assertEquals("Chapter 3", item(list, 1).chapterName);
        // the screen's title bar names it
        assertEquals(controller.get().getString(com.obletec.web.R.string.myspace_recently_read),
                ((android.widget.TextView) controller.get().findViewById(com.renvilia.reader.ui.R.id.titlebar_text)).getText().toString());
    }
}
