package com.renvilia.reader.meb;

import static org.junit.Assert.assertEquals;

import com.renvilia.reader.meb.model.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/** A MEB book's table of contents: a volume with its chapters becomes the chapter list. */
@RunWith(RobolectricTestRunner.class)
public class ChapterParserTest {

    @Test
    public void chaptersOfAVolumeAreReadWithTheirNames() {
        String toc = "<ncx><navMap>"
                + "<navPoint id=\"v1\"><navLabel><text>Volume one</text></navLabel>"
                + "<navPoint id=\"c1\"><navLabel><text>Chapter one</text></navLabel><content src=\"c1.txt\"/></navPoint>"
                + "<navPoint id=\"c2\"><navLabel><text>Chapter two</text></navLabel><content src=\"c2.txt\"/></navPoint>"
                + "</navPoint></navMap></ncx>";

        Vector<Chapter> chapters = new ChapterParser().readData(toc.getBytes(StandardCharsets.UTF_8));

        assertEquals(2, chapters.size());
        assertEquals("Chapter one", chapters.get(0).chapterName);
        assertEquals("Volume one", chapters.get(0).volumnName);
        assertEquals("Chapter two", chapters.get(1).chapterName);
    }
}
