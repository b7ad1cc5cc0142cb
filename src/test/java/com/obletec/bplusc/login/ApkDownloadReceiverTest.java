package com.obletec.bplusc.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obletec.file.FileDigest;
import com.obletec.meb.drm.DrmCodec;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A finished apk download, as the download presenter announces it: the login model keeps the file
 * under its name without ".temp" when its digest is the one the server gave (the client hash), and
 * a file with another digest is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadReceiverTest {

    private static File write(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    private static void announce(Application app, File file) {
        DownloadItem item = new DownloadItem();
        item.statusIndex = 3;
        item.updateText = file.getPath();
        app.sendBroadcast(new Intent("MIGU_APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui")
                .putExtra("migu_apk_download_data", item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDownloadWithTheServersDigestIsKeptAndAnotherIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.init(app);
        // the login model of this app (an earlier test's app may have made another)
        ReflectionHelpers.setStaticField(LoginManager2.class, "instance", null);
        LoginManager2.getInstance(app);
        File dir = app.getCacheDir();

        File good = write(dir, "reader-plugin.apk.temp", "plugin bytes");
        AppPreferences.setClientHash(new String(DrmCodec.decode(FileDigest.fileMd5(good.getPath()))));
        AppPreferences.commitEditor();
        announce(app, good);
        assertTrue(new File(dir, "reader-plugin.apk").exists());
        assertFalse(good.exists());

        File bad = write(dir, "other-plugin.apk.temp", "tampered bytes");
        announce(app, bad);
        assertFalse(bad.exists());
        assertFalse(new File(dir, "other-plugin.apk").exists());
    }
}
