package com.obletec.common.presenter.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.utils.model.ContentInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterInfoRspParserTest {

    private static final String ANSWER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Response><GetChapterInfoRsp>"
            + "<ChapterInfo><chapterID>c1</chapterID><chapterName>One</chapterName></ChapterInfo>"
            + "<supportDownloadFlag>1</supportDownloadFlag>"
            + "</GetChapterInfoRsp></Response>";

    @Test
    public void aChapterThatMayBeDownloadedReadsSoFromTheAnswer() {
        ContentInfo2 info = ChapterInfoRsp_XMLDataParser.getInstance()
                .getChapterInfoRsp(new XmlParser().parse(ANSWER));

        assertEquals("c1", info.getChapterId());
        assertTrue(info.isFlagged());
    }
}
