package com.renvilia.reader.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvilia.reader.midlayer.XML;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved search answer read through the midlayer's XML document into the search results. */
@RunWith(RobolectricTestRunner.class)
public class Search_XMLDataParserTest {

    private static XML.Doc doc(String xml) throws Exception {
        return new XML().readXML(new ByteArrayInputStream(xml.getBytes("UTF-8")), "search");
    }

    @Test
    public void searchAnswerBecomesResults() throws Exception {
        XML.Doc doc = doc("<Response><SearchContentRsp><totalRecordCount>12</totalRecordCount>"
                + "<ContentInfoList>"
                + "<ContentInfo><contentID>101</contentID><name>First &amp; Last</name><authorName>Ann</authorName></ContentInfo>"
                + "<ContentInfo><contentID>102</contentID><name>Second</name></ContentInfo>"
                + "</ContentInfoList></SearchContentRsp></Response>");

        SearchContent result = new Search_XMLDataParser(doc).getSearchContent();

        assertEquals(12, result.getTotalRecordCount());
        assertEquals(2, result.getContentList().size());
        assertEquals("101", result.getContentList().get(0).getContentID());
        assertEquals("First & Last", result.getContentList().get(0).getName());
        assertEquals("Ann", result.getContentList().get(0).getAuthorName());
        // an element the answer leaves out stays unset
        assertNull(result.getContentList().get(1).getAuthorName());
    }

    @Test
    public void answerWithoutXmlReadsAsNoDocument() throws Exception {
        assertNull(doc("server busy"));
        // paths that find nothing answer null, which the parsers test for
        assertNull(doc("<Response/>").get("Response.SearchContentRsp.totalRecordCount"));
    }
}
