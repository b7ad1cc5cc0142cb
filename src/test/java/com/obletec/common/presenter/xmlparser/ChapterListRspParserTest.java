package com.obletec.common.presenter.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.utils.chapter.ChapterGroup;
import com.obletec.utils.chapter.ChapterListData;
import com.obletec.utils.model.ResponseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterListRspParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String CACHED_LIST = "<GetChapterListRsp>"
            + "<authorName>An Author</authorName><bigLogo>http://img.example/b.jpg</bigLogo>"
            + "<totalRecordCount>3</totalRecordCount>"
            + "<Bookmark><chapterID>c2</chapterID><chapterName>Two</chapterName><position>40</position></Bookmark>"
            + "<LastestChapter><chapterId>c3</chapterId><volumnName>Vol 2</volumnName>"
            + "<chapterName>Three</chapterName><updateTime>2026-01-01</updateTime></LastestChapter>"
            + "<VolumnInfoList>"
            + "<VolumnInfo><volumnName>Vol 1</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>c1</chapterID><chapterName>One</chapterName><orderNum>1</orderNum></ChapterInfo>"
            + "<ChapterInfo><chapterID>c2</chapterID><chapterName>Two</chapterName><orderNum>2</orderNum></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo>"
            + "<VolumnInfo><volumnName>Vol 2</volumnName><ChapterInfoList>"
            + "<ChapterInfo><chapterID>c3</chapterID><chapterName>Three</chapterName><orderNum>3</orderNum></ChapterInfo>"
            + "</ChapterInfoList></VolumnInfo>"
            + "</VolumnInfoList></GetChapterListRsp>";

    private ResponseInfo parseCached(String xml) throws Exception {
        File file = folder.newFile("chapters.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        return ChapterListRsp_XMLDataParser.getInstance().getChapterListRspCache(file.getPath());
    }

    @Test
    public void aCachedChapterListReadsAsTheChapterListScreensSeeIt() throws Exception {
        ResponseInfo info = parseCached(CACHED_LIST);
        assertTrue(info instanceof ChapterListData);
        ChapterListData data = (ChapterListData) info;

        ArrayList<ChapterGroup> groups = data.getGroups();
        assertEquals(2, groups.size());
        assertEquals("Vol 1", groups.get(0).getTitle());
        assertEquals(2, groups.get(0).getChapters().size());
        assertEquals("c2", groups.get(0).getChapters().get(1).getChapterId());
        assertEquals("Two", groups.get(0).getChapters().get(1).getChapterName());
        assertEquals("c3", groups.get(1).getChapters().get(0).getChapterId());

        assertEquals(3, data.getTotalCount());
        assertEquals("An Author", data.getAuthorName());
        assertEquals("http://img.example/b.jpg", data.getBigLogo());
        assertEquals("c3", data.getLatestChapter().chapterId);
        assertEquals("Three", data.getCurrentChapter().title);
        assertNotNull(data.getLastReadChapter());
        // The generic view of the same response still works for the other readers.
        assertEquals("c1", info.getItemLists().get(0).getGroupItems().get(0).image);
    }

    @Test
    public void aListWithoutVolumesHasNoGroupsAndNoLatestChapter() throws Exception {
        ChapterListData data = (ChapterListData) parseCached(
                "<GetChapterListRsp><totalRecordCount>0</totalRecordCount></GetChapterListRsp>");
        assertNull(data.getGroups());
        assertNull(data.getLatestChapter());
        assertEquals(0, data.getChapterCount());
    }
}
