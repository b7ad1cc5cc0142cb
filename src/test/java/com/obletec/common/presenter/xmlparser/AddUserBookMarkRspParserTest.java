package com.obletec.common.presenter.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obletec.common.bookmark.BookMark;
import com.obletec.network.presenter.xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddUserBookMarkRspParserTest {

    private static final String ANSWER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><AddUserBookmarkRsp><BookmarkList>"
            + "<Bookmark><bookmarkID>b1</bookmarkID><chapterID>c1</chapterID><position>10</position></Bookmark>"
            + "<Bookmark><bookmarkID>b2</bookmarkID><chapterID>c2</chapterID><chapterName>Two</chapterName>"
            + "<position>20</position><addTime>1500</addTime><quote>a &amp; b</quote></Bookmark>"
            + "</BookmarkList></AddUserBookmarkRsp></Response>";

    @Test
    public void theServersBookmarkIsFoundByChapterAndPosition() {
        BookMark mark = AddUserBookMarkRsp_XMLDataParser.getAddUserBookMarkRsp("book", "c2", 20,
                new XmlParser().parse(ANSWER));

        assertEquals("b2", mark.bookmarkId);
        assertEquals("Two", mark.chapterName);
        assertEquals(1500L, mark.serverUpdateTime);
        assertEquals("a & b", mark.getQuote());
    }

    @Test
    public void noMatchingBookmarkAndBrokenAnswersGiveNothing() {
        assertNull(AddUserBookMarkRsp_XMLDataParser.getAddUserBookMarkRsp("book", "c1", 20,
                new XmlParser().parse(ANSWER)));
        assertNull(new XmlParser().parse("<Response><unclosed></Response>"));
        assertNull(AddUserBookMarkRsp_XMLDataParser.getAddUserBookMarkRsp("book", "c1", 10, null));
    }
}
