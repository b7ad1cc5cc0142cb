package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A book downloaded as a zip archive is opened from the file inside it. */
@RunWith(RobolectricTestRunner.class)
public class ZipBookUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File zip(String entryName, String text) throws Exception {
        File zip = folder.newFile("book.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry(entryName));
        out.write(text.getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return zip;
    }

    @Test
    public void anArchiveIsUnpackedBesideItAndItsBookReturned() throws Exception {
        File zip = zip("chapters/book.txt", "Chapter one");

        String path = ZipBookUtils.getUnzippedPath(zip.getAbsolutePath());

        File book = new File(path);
        assertEquals(new File(folder.getRoot(), "book/chapters/book.txt").getCanonicalPath(), book.getCanonicalPath());
        assertTrue(book.isFile());
        assertTrue("the archive stays", zip.exists());
    }

    @Test
    public void otherFilesAndBrokenArchivesKeepTheirPath() throws Exception {
        assertEquals("/sdcard/a.txt", ZipBookUtils.getUnzippedPath("/sdcard/a.txt"));
        assertEquals(null, ZipBookUtils.getUnzippedPath(null));
        File broken = folder.newFile("broken.zip");
        new FileOutputStream(broken).close();
        assertEquals(broken.getAbsolutePath(), ZipBookUtils.getUnzippedPath(broken.getAbsolutePath()));
    }
}
