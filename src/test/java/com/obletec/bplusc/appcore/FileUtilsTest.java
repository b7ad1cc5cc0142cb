package com.obletec.bplusc.appcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/**
 * The cache files the notes keep: a save that cannot be written leaves the last good file.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFailedSaveKeepsTheSavedFile() throws Exception {
        String path = new File(folder.getRoot(), "notes/cache_1").getPath();
        assertTrue(FileUtils.saveSerializable(path, "first note"));

        ArrayList<Object> broken = new ArrayList<Object>();
        broken.add(new Object());
        assertFalse(FileUtils.saveSerializable(path, broken));

        assertEquals("first note", FileUtils.readSerializable(new File(path)));
    }
}
