package com.obletec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The file helpers the shelf and the reader rest on: a text book's bytes are told UTF-8 or not
 * (the reader then picks its charset), a book file is taken by its suffix whatever its case, and
 * a folder is deleted with all it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aUtf8TextIsToldFromAGbkOne() throws Exception {
        String text = "第一章 Hello";
        File utf8 = new File(folder.getRoot(), "books/new/utf8.txt");
        File gbk = new File(folder.getRoot(), "books/new/gbk.txt");
        assertTrue(FileUtils.writeBytes(utf8.getPath(), text.getBytes("UTF-8")));
        assertTrue(FileUtils.writeBytes(gbk.getPath(), text.getBytes("GBK")));

        assertTrue(FileUtils.isValidUtf8(utf8));
        assertFalse(FileUtils.isValidUtf8(gbk));
    }

    @Test
    public void aTextCutInTheMiddleOfACharacterIsNotUtf8() throws Exception {
        byte[] whole = "第一章".getBytes("UTF-8");
        File cut = new File(folder.getRoot(), "books/new/cut.txt");
        assertTrue(FileUtils.writeBytes(cut.getPath(), java.util.Arrays.copyOf(whole, whole.length - 1)));

        assertFalse(FileUtils.isValidUtf8(cut));
    }

    @Test
    public void booksAreTakenBySuffixAndAFolderGoesWithAllItHolds() throws Exception {
        assertEquals("epub", FileUtils.getSuffix("/sdcard/Books/Great.Tale.EPUB"));
        assertTrue(FileUtils.isSupportedBookType(FileUtils.getSuffix("/sdcard/Books/Great.Tale.EPUB")));
        assertFalse(FileUtils.isSupportedBookType(FileUtils.getSuffix("/sdcard/Books/manual.pdf")));
        assertFalse(FileUtils.isSupportedBookType(FileUtils.getSuffix("/sdcard/Books/README")));

        File dir = new File(folder.getRoot(), "cache");
        assertTrue(FileUtils.writeBytes(new File(dir, "a/b/page.html").getPath(), new byte[] {1, 2}));
        FileUtils.deleteRecursively(dir);
        assertFalse(dir.exists());
    }
}
