package com.obletec.reader.chapter;

import static org.junit.Assert.assertEquals;

import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A long book's chapter list arrives in pages; the loader joins them. A volume cut by a page
 * boundary must come out as one volume, and the total is the newer page's.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterListMergeTest {

    private static ItemList volume(String name, String... chapterIds) {
        ItemList volume = new ItemList();
        volume.setGroupName(name);
        for (String id : chapterIds) {
            BaseItem chapter = new BaseItem();
            chapter.image = id;
            volume.addGroupItem(chapter);
        }
        return volume;
    }

    private static ResponseInfo page(int total, ItemList... volumes) {
        ResponseInfo info = new ResponseInfo();
        info.setCode(total);
        ArrayList<ItemList> list = new ArrayList<ItemList>();
        for (ItemList v : volumes) {
            list.add(v);
        }
        info.setItemLists(list);
        return info;
    }

    @Test
    public void aVolumeSplitAcrossPagesIsJoinedAndTheTotalIsTheNewPages() {
        ResponseInfo first = page(0, volume("A", "1", "2"), volume("B", "3"));
        ResponseInfo second = page(5, volume("B", "4"), volume("C", "5"));

        ChapterListLoader.mergeChapterLists(first, second);

        assertEquals(3, first.getItemLists().size());
        ItemList b = first.getItemLists().get(1);
        assertEquals("B", b.getGroupName());
        assertEquals(2, b.getGroupItems().size());
        assertEquals("4", b.getGroupItems().get(1).image);
        assertEquals("C", first.getItemLists().get(2).getGroupName());
        assertEquals(5, ChapterListLoader.countChapters(first));
        assertEquals(5, first.getCode());
    }

    @Test
    public void aNamelessVolumeIsNotJoinedToTheLastOne() {
        ResponseInfo first = page(0, volume("A", "1"));
        ResponseInfo second = page(2, volume(null, "2"));

        ChapterListLoader.mergeChapterLists(first, second);

        assertEquals(2, first.getItemLists().size());
        assertEquals(2, ChapterListLoader.countChapters(first));
    }
}
