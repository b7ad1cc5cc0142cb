package com.obletec.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.reader.parser.Chapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import a.a.a.a.b;
import a.a.a.a.j;
import a.a.a.b.e;
import a.a.a.c.a_2;

/** Opening a local EPUB book: its table of contents becomes the reader's chapter list. */
@RunWith(RobolectricTestRunner.class)
public class EpubChapterParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private File makeEpub(boolean withNcx) throws Exception {
        return epub(tmp.newFile(withNcx ? "book.epub" : "plain.epub"), withNcx);
    }

    /** "Two Rivers": chapters One ("The river ran east.", then "At the ford." and the paragraphs given) and Two, and a cover. */
    public static File epub(File f, boolean withNcx, String... more) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        put(zip, "mimetype", "application/epub+zip");
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Two Rivers</dc:title>"
                + "<meta name=\"cover\" content=\"cover-img\"/></metadata>"
                + "<manifest>"
                + (withNcx ? "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" : "")
                + "<item id=\"c1\" href=\"Text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"Text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"cover-img\" href=\"Images/cover.jpg\" media-type=\"image/jpeg\"/>"
                + "</manifest><spine" + (withNcx ? " toc=\"ncx\"" : "") + ">"
                + "<itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        if (withNcx) {
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><navMap>"
                    + "<navPoint id=\"p1\"><navLabel><text>Chapter One</text></navLabel><content src=\"Text/ch1.xhtml\"/>"
                    + "<navPoint id=\"p11\"><navLabel><text>The Ford</text></navLabel><content src=\"Text/ch1.xhtml#ford\"/></navPoint>"
                    + "</navPoint>"
                    + "<navPoint id=\"p2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"Text/ch2.xhtml\"/></navPoint>"
                    + "<navPoint id=\"px\"><navLabel><text>Missing</text></navLabel><content src=\"Text/none.xhtml\"/></navPoint>"
                    + "</navMap></ncx>");
        }
        put(zip, "OEBPS/Text/ch1.xhtml", "<html><body><p>The river ran east.</p><p id=\"ford\">At the ford.</p>"
                + (more.length > 0 ? "<p>" + String.join("</p><p>", more) + "</p>" : "") + "</body></html>");
        put(zip, "OEBPS/Text/ch2.xhtml", "<html><body><p>The second river.</p></body></html>");
        put(zip, "OEBPS/Images/cover.jpg", "JPEGDATA");
        zip.close();
        return f;
    }

    @Test
    public void tableOfContentsBecomesTheChapterList() throws Exception {
        File epub = makeEpub(true);
        EpubChapterParser parser = new EpubChapterParser(epub.getAbsolutePath());

        List<Chapter> chapters = parser.getChapters();
        assertNotNull(chapters);
        // nested entries get one dash per level; an entry pointing outside the book is left out
        assertEquals(3, chapters.size());
        assertEquals("Chapter One", chapters.get(0).title);
        assertEquals("Text/ch1.xhtml", chapters.get(0).subtitle);
        assertEquals("-The Ford", chapters.get(1).title);
        assertEquals("Text/ch1.xhtml#ford", chapters.get(1).subtitle);
        assertEquals("Chapter Two", chapters.get(2).title);
        // the list is built once
        assertTrue(chapters == parser.getChapters());

        Chapter wanted = new Chapter("x", "TEXT/CH2.XHTML");
        assertEquals("Chapter Two", parser.matchChapter(chapters, wanted).title);
        // an unknown chapter falls back to the first one
        assertEquals("Chapter One", parser.matchChapter(chapters, new Chapter("y", "nope")).title);

        parser.release();
        assertNull(parser.getChapters());
    }

    @Test
    public void readerLoadsSpineTextAndCoverLazily() throws Exception {
        File epub = makeEpub(true);
        b book = new e().a(epub.getAbsolutePath(), "UTF-8", java.util.Arrays.asList(a_2.e, a_2.h));
        assertEquals("Two Rivers", book.d());
        assertEquals(2, book.b().a().size());
        String first = new String(book.b().a().get(0).b().b(), StandardCharsets.UTF_8);
        assertTrue(first.contains("The river ran east."));
        j cover = book.e();
        assertNotNull(cover);
        assertEquals("JPEGDATA", new String(cover.b(), StandardCharsets.UTF_8));
        // a bare file name finds the image wherever the archive keeps it
        assertEquals("JPEGDATA", new String(new j(epub.getAbsolutePath(), 0, "cover.jpg").c(), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutNcxTheSpineIsTheTableOfContents() throws Exception {
        EpubChapterParser parser = new EpubChapterParser(makeEpub(false).getAbsolutePath());
        List<Chapter> chapters = parser.getChapters();
        assertEquals(2, chapters.size());
        assertEquals("Text/ch2.xhtml", chapters.get(1).subtitle);
    }

    @Test
    public void aFileThatIsNotAnEpubGivesNoChapters() throws Exception {
        File bad = tmp.newFile("bad.epub");
        new FileOutputStream(bad).close();
        assertNull(new EpubChapterParser(bad.getAbsolutePath()).getChapters());
    }
}
