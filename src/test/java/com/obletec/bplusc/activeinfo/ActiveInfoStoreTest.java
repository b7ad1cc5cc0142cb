package com.obletec.bplusc.activeinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obletec.bplusc.presenter.model.ActiveAPPInfo;

/** The activation record cache: what toJsonString writes, readActiveInfo reads back (through the JSON wrapper). */
@RunWith(RobolectricTestRunner.class)
public class ActiveInfoStoreTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File write(String text) throws Exception {
        File file = dir.newFile();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    @Test
    public void aSavedRecordReadsBack() throws Exception {
        ActiveAPPInfo info = new ActiveAPPInfo();
        info.setBrand("Acme Phone");
        info.setModel("X 1");
        info.setImei("860000000000001");
        info.setActiveTime("20261214120000");
        ActiveAPPInfo read = ActiveInfoStore.readActiveInfo(write(info.toJsonString()));
        assertEquals("Acme_Phone", read.getBrand());
        assertEquals("X_1", read.getModel());
        assertEquals("860000000000001", read.getImei());
    }

    @Test
    public void aBrokenOrEmptyCacheFileReadsAsNothing() throws Exception {
        assertNull(ActiveInfoStore.readActiveInfo(write("{\"brand\":")));
        assertNull(ActiveInfoStore.readActiveInfo(write("")));
    }

    @Test
    public void aNewRecordIsKeptOverAnOlderOne() throws Exception {
        File cache = new File("/data/data/com.renvilia.reader.ui/ActiveAppInfo/actives/");
        cache.mkdirs();
        ActiveAPPInfo old = new ActiveAPPInfo();
        old.setActiveTime("20261201120000");
        File oldFile = new File(cache, "old");
        try (FileWriter writer = new FileWriter(oldFile)) {
            writer.write(old.toJsonString());
        }
        oldFile.setLastModified(System.currentTimeMillis() - 3600000L);
        ActiveAPPInfo info = new ActiveAPPInfo();
        info.setActiveTime("20261214120000");
        try {
            ActiveInfoStore.saveActiveInfo(info);
            List<ActiveAPPInfo> kept = ActiveInfoStore.loadActiveInfos();
            assertEquals(1, kept.size());
            assertEquals("20261214120000", kept.get(0).getActiveTime());
        } finally {
            for (File file : cache.listFiles()) {
                file.delete();
            }
        }
    }
}
