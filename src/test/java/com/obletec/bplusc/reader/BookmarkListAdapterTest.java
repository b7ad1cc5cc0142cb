package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The bookmark list: each row shows the chapter and where in it the mark was set. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListAdapterTest {

    private static Map<String, Object> mark(String chapter, String location) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("chapterName", chapter);
        m.put("location", location);
        return m;
    }

    private static String[] row(BookmarkListAdapter adapter, int pos) {
        Context context = RuntimeEnvironment.getApplication();
        View view = adapter.getView(pos, null, new FrameLayout(context));
        TextView title = (TextView) view.findViewById(com.obletec.meb.R.id.text);
        TextView time = (TextView) view.findViewById(com.obletec.reader.R.id.addtime);
        return new String[] { title.getText().toString(), time.getText().toString() };
    }

    @Test
    public void pageBookmarksShowTheChapterAndThePageCountedFromOne() {
        ArrayList<Map<String, Object>> marks = new ArrayList<Map<String, Object>>();
        marks.add(mark("第一章", "4"));
        marks.add(mark("第二章", "0"));
        BookmarkListAdapter adapter = new BookmarkListAdapter(RuntimeEnvironment.getApplication(), marks, "2");
        assertEquals(2, adapter.getCount());
        String[] first = row(adapter, 0);
        assertEquals("第一章", first[0]);
        assertEquals("第5页", first[1]);
        assertEquals("第1页", row(adapter, 1)[1]);
    }

    @Test
    public void listeningBookmarksShowThePlaybackTime() {
        ArrayList<Map<String, Object>> marks = new ArrayList<Map<String, Object>>();
        marks.add(mark("第三集", "59999"));
        BookmarkListAdapter adapter = new BookmarkListAdapter(RuntimeEnvironment.getApplication(), marks, "5");
        // the location is in milliseconds: 59999 + 1 is one minute
        assertEquals("   01:00", row(adapter, 0)[1]);
    }

    @Test
    public void magazineMarksShowNoPlaceAndClearingEmptiesTheList() {
        ArrayList<Map<String, Object>> marks = new ArrayList<Map<String, Object>>();
        marks.add(mark("封面", "3"));
        BookmarkListAdapter adapter = new BookmarkListAdapter(RuntimeEnvironment.getApplication(), marks, "1");
        assertEquals("", row(adapter, 0)[1]);
        assertNull(adapter.getItem(1));
        adapter.clearData();
        assertEquals(0, adapter.getCount());
    }
}
