package com.gartatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DexChunkTest {
    private static final String URL = "http://127.0.0.1:9/dyn/amap_1.0.0_dex_2_3.jar";

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void aDownloadedChunkWithItsChecksumIsInstalledAsTheDex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] body = "dex body".getBytes("UTF-8");
        DexChunk chunk = new DexChunk(URL, md5(body), "sign");
        assertEquals("1.0.0", chunk.version);
        assertEquals(2, chunk.major);
        assertEquals(3, chunk.minor);

        chunk.writeChunk(context, new byte[] {'d', 'e', 'x'}, 0);
        chunk.writeChunk(context, " body".getBytes("UTF-8"), 3);
        chunk.finishDownload(context, new AppConfig("amap"));

        File dex = new File(FileHelper.getDexPath(context, "amap"));
        assertArrayEquals(body, Files.readAllBytes(dex.toPath()));
        assertEquals("1.0.0", context.getSharedPreferences("dynamicfile", 0).getString("AVERSION", null));
        assertFalse(new File(FileHelper.getTempPath(context, "amap_1.0.0_dex_2_3.jar")).exists());
    }

    @Test
    public void aChunkWithAnotherChecksumIsDroppedAndNothingIsInstalled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DexChunk chunk = new DexChunk(URL, md5("other".getBytes("UTF-8")), "sign");
        chunk.writeChunk(context, "dex body".getBytes("UTF-8"), 0);
        chunk.finishDownload(context, new AppConfig("amap"));

        assertFalse(new File(FileHelper.getTempPath(context, "amap_1.0.0_dex_2_3.jar")).exists());
        assertFalse(new File(FileHelper.getDexPath(context, "amap")).exists());
    }
}
