package com.obletec.bplusc.plugin;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.Plugin0406;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.utils.AppConfig;
import com.obletec.utils.FileUtils;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import host.Waits;

/**
 * The plug-in page: the font and voice plug-ins with their state, each opening its own list; a voice
 * unpacked meanwhile shows as installed.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginManagementTest {

    private ActivityController<PluginManagement> controller;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void thePlugInsShowTheirStateAndATapOpensTheirList() {
        controller = Robolectric.buildActivity(PluginManagement.class).setup();
        PluginManagement page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout items = (LinearLayout) page.findViewById(com.renvilia.reader.ui.R.id.plugin_manage_layout);
        assertEquals(2, items.getChildCount());
        // the font in use shows as the font item's state: the default font until a plug-in font is chosen
        TextView fontInUse = (TextView) items.getChildAt(0).findViewById(com.renvilia.reader.ui.R.id.plugin_item_status);
        assertEquals(page.getString(com.obletec.web.R.string.font_manage_name_default), fontInUse.getText().toString());
        TextView voiceState = (TextView) items.getChildAt(1).findViewById(com.renvilia.reader.ui.R.id.plugin_item_status);
        assertEquals(page.getString(com.obletec.web.R.string.plug_in_manage_status_uninstalled),
                voiceState.getText().toString());

        AppLauncher.tap(items.getChildAt(0));
        Intent fonts = shadowOf(page).getNextStartedActivity();
        assertNotNull(fonts);
        assertEquals(FontManagement.class.getName(), fonts.getComponent().getClassName());

        AppLauncher.tap(items.getChildAt(1));
        Intent voices = shadowOf(page).getNextStartedActivity();
        assertNotNull(voices);
        assertEquals(TTSManagement.class.getName(), voices.getComponent().getClassName());
    }

    @Test
    public void aVoiceUnpackedWhileThePageIsOpenShowsAsInstalled() throws Exception {
        controller = Robolectric.buildActivity(PluginManagement.class).setup();
        PluginManagement page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout items = (LinearLayout) page.findViewById(com.renvilia.reader.ui.R.id.plugin_manage_layout);
        TextView voiceState = (TextView) items.getChildAt(1).findViewById(com.renvilia.reader.ui.R.id.plugin_item_status);
        File voice = new File(ResourcePaths.maleVoicePath);
        voice.getParentFile().mkdirs();
        try {
            Files.write(voice.toPath(), new byte[] {1, 2, 3});
            // a failed unpacking changes nothing
            page.sendBroadcast(new Intent("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui").putExtra("PLUGIN_ID_TAG", "0406")
                    .putExtra("PLUGIN_IS_SUCCESS", "false"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page.getString(com.obletec.web.R.string.plug_in_manage_status_uninstalled), voiceState.getText().toString());

            page.sendBroadcast(new Intent("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui").putExtra("PLUGIN_ID_TAG", "0406")
                    .putExtra("PLUGIN_IS_SUCCESS", "true"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page.getString(com.obletec.web.R.string.plug_in_manage_status_installed), voiceState.getText().toString());
        } finally {
            voice.delete();
        }
    }

    @Test
    public void aVoiceFolderLeftWithTheOldEnginesResourceCountsAsNotInstalled() throws Exception {
        // the old engine's resource among the voice's files: the files are removed, the voice is to download again
        File folder = new File(ResourcePaths.ttsDir + "male/");
        folder.mkdirs();
        try {
            for (String name : new String[] {"a.dat", "Resource_xiaofeng.irf", "b.dat", "c.dat", "d.dat", "e.dat"}) {
                Files.write(new File(folder, name).toPath(), new byte[] {1});
            }
            assertFalse(new Plugin0406().buildPluginInfo(RuntimeEnvironment.getApplication()).installed);
        } finally {
            FileUtils.deleteRecursively(folder);
        }
    }
}
