package com.obletec.meb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.meb.model.MebEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class NcxParserTest {

    private static final String NCX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx><navMap>"
            + "<navPoint id=\"vol1\" playOrder=\"0\"><navLabel><text>Volume One</text></navLabel>"
            + "<navPoint id=\"c2\" playOrder=\"2\"><navLabel><text>Two</text></navLabel>"
            + "<content src=\"text/c2.html\" offset=\"100\" len=\"50\"/></navPoint>"
            + "<navPoint id=\"c1\" playOrder=\"1\"><navLabel><text>One</text></navLabel>"
            + "<content src=\"text/c1.html\" offset=\"0\" len=\"100\"/></navPoint>"
            + "</navPoint></navMap></ncx>";

    @Test
    public void chaptersComeInPlayOrderLinkedToTheirNeighbours() {
        Vector<MebEntry> chapters = new NcxParser().parse(NCX.getBytes(Charset.forName("utf-8")));

        assertEquals(2, chapters.size());
        MebEntry first = chapters.get(0);
        MebEntry second = chapters.get(1);
        assertEquals("c1", first.id);
        assertEquals("One", first.title);
        assertEquals("Volume One", first.author);
        assertEquals("vol1", first.coverUrl);
        assertEquals("text/c1.html", first.files.get(0).name);
        assertEquals(100, first.files.get(0).length);
        assertEquals(100, second.files.get(0).offset);
        assertNull(first.url);
        assertEquals("c2", first.language);
        assertEquals("Two", first.version);
        assertEquals("c1", second.url);
        assertEquals("One", second.summary);
        assertNull(second.language);
    }

    @Test
    public void aBrokenFileGivesNoChapters() {
        assertTrue(new NcxParser().parse("<ncx><navMap><navPoint".getBytes()).isEmpty());
    }
}
