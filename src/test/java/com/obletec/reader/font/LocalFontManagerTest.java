package com.obletec.reader.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Fonts: TrueType files found in a folder are registered under the names their name table gives. */
@RunWith(RobolectricTestRunner.class)
public class LocalFontManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        LocalFontManager.getInstance().release();
    }

    /** A TrueType file with only a name table holding the given names (id, text). */
    public static byte[] ttf(Object... names) throws Exception {
        int count = names.length / 2;
        ByteArrayOutputStream strings = new ByteArrayOutputStream();
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        DataOutputStream rec = new DataOutputStream(records);
        for (int i = 0; i < count; i++) {
            byte[] text = ((String) names[2 * i + 1]).getBytes(StandardCharsets.UTF_16BE);
            rec.writeShort(3);
            rec.writeShort(1);
            rec.writeShort(0x409);
            rec.writeShort((Integer) names[2 * i]);
            rec.writeShort(text.length);
            rec.writeShort(strings.size());
            strings.write(text);
        }
        int nameOffset = 12 + 16;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.writeShort(1);
        o.writeShort(0);
        o.writeShort(1);      // one table
        o.writeShort(16);
        o.writeShort(0);
        o.writeShort(0);
        o.write("name".getBytes(StandardCharsets.US_ASCII));
        o.writeInt(0);
        o.writeInt(nameOffset);
        o.writeInt(6 + records.size() + strings.size());
        o.writeShort(0);
        o.writeShort(count);
        o.writeShort(6 + records.size());
        o.write(records.toByteArray());
        o.write(strings.toByteArray());
        return out.toByteArray();
    }

    private File write(File dir, String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    @Test
    public void fontsOfAFolderAreRegisteredByTheirNames() throws Exception {
        File dir = tmp.newFolder("fonts");
        File sub = new File(dir, "more");
        sub.mkdirs();
        File kaiti = write(dir, "kaiti.TTF", ttf(1, "Kaiti", 4, "Kaiti Regular"));
        write(sub, "song.ttf", ttf(1, "Song"));
        write(dir, "broken.ttf", new byte[3]);
        write(dir, "notes.txt", ttf(4, "Not A Font"));

        LocalFontManager fonts = LocalFontManager.getInstance();
        fonts.loadFontDirectory(dir.getAbsolutePath());
        // the full name wins over the family name; sub folders are searched too
        assertTrue(fonts.hasLocalFont("Kaiti Regular"));
        assertFalse(fonts.hasLocalFont("Kaiti"));
        assertTrue(fonts.isFontRegistered("Song"));
        assertFalse(fonts.hasLocalFont("Not A Font"));

        // a font file removed from the folder is dropped on the next load
        assertTrue(kaiti.delete());
        fonts.loadFontDirectory(dir.getAbsolutePath());
        assertFalse(fonts.hasLocalFont("Kaiti Regular"));
        assertTrue(fonts.hasLocalFont("Song"));

        fonts.release();
        assertFalse(LocalFontManager.isInitialized());
    }

    @Test
    public void nameTableIsReadAndOtherVersionsGiveNoName() throws Exception {
        File dir = tmp.newFolder();
        TtfParser parser = new TtfParser();
        parser.parse(write(dir, "a.ttf", ttf(1, "Hei", 0, "(c) nobody")).getAbsolutePath());
        assertEquals("Hei", parser.getFontName());
        byte[] otf = ttf(1, "Hei");
        otf[0] = 'O';   // not version 1.0
        parser.parse(write(dir, "b.ttf", otf).getAbsolutePath());
        assertNull(parser.getFontName());
    }
}
