package com.obletec.reader.umd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Local UMD books: the cover section of the file is read for the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class UmdCoverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void le(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }

    /** A UMD file with a title section and, when cover is given, a cover section (type 130). */
    private File umd(byte[] cover, boolean jpg) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, 0xDE9A9B89L, 4);
        byte[] title = "Tea".getBytes(StandardCharsets.UTF_16LE);
        out.write('#');
        le(out, 2, 2);
        out.write(0);
        out.write(5 + title.length);
        out.write(title);
        if (cover != null) {
            out.write('#');
            le(out, 130, 2);
            out.write(0);
            out.write(10);
            out.write(jpg ? 1 : 0);
            le(out, 0, 4);
            out.write('$');
            le(out, 0, 4);
            le(out, cover.length + 9, 4);
            out.write(cover);
        }
        File f = tmp.newFile();
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(out.toByteArray());
        fos.close();
        return f;
    }

    @Test
    public void coverSectionIsRead() throws Exception {
        byte[] cover = { 1, 2, 3, 4, 5 };
        UmdParser parser = new UmdParser(umd(cover, true).getAbsolutePath(), (byte) 0);
        assertArrayEquals(cover, parser.info.coverData);
        assertEquals(".jpg", parser.info.coverExtension);

        UmdParser bmp = new UmdParser(umd(cover, false).getAbsolutePath(), (byte) 0);
        assertEquals(".bmp", bmp.info.coverExtension);
    }

    @Test
    public void aBookWithoutCoverOrNotUmdHasNoCover() throws Exception {
        assertNull(new UmdParser(umd(null, false).getAbsolutePath(), (byte) 0).info.coverData);
        File text = tmp.newFile("a.umd");
        FileOutputStream fos = new FileOutputStream(text);
        fos.write("plain text".getBytes(StandardCharsets.UTF_8));
        fos.close();
        assertNull(new UmdParser(text.getAbsolutePath(), (byte) 0).info.coverData);
    }
}
