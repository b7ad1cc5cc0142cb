package com.zendarel.unionsdk.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zendarel.unionsdk.api.run.Const;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitMonkeySdkTest {

    @Test
    public void theStartDropsThePayloadsOfAnotherSdkVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        File amber = new File(dir, Const.DAT_NAME_AMBER);
        File update = new File(dir, Const.DAT_NAME_UPDATE);
        Files.write(new File(dir, Const.UNION_ID).toPath(), "0.0.1-old".getBytes("UTF-8"));
        Files.write(amber.toPath(), "old amber".getBytes("UTF-8"));
        Files.write(update.toPath(), "old update".getBytes("UTF-8"));

        assertTrue(InitMonkeySdk.loadInit(app));

        assertFalse(amber.exists());
        assertFalse(update.exists());
    }
}
