package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;

import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finished download kept as a zip archive is unpacked into the books folder before it opens. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfBookOpenerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anArchiveWithItsFolderListedUnpacksTheBookInsideIt() throws Exception {
        File zip = folder.newFile("book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("unzipped/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("unzipped/book.txt"));
            out.write("Chapter one".getBytes("UTF-8"));
            out.closeEntry();
        }

        String path = BookshelfBookOpener.unzipFile(zip.getAbsolutePath());

        assertEquals(StorageManager.getBooksDir() + "unzipped/book.txt", path);
        assertEquals("Chapter one", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
    }
}
