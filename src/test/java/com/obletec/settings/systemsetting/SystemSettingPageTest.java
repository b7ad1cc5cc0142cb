package com.obletec.settings.systemsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.obletec.utils.AppConfig;
import host.AppLauncher;
import host.Waits;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.settings.ReaderSettings;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The system settings page: a switch stores its new value, restoring the defaults undoes it, and a
 * switch that the restore turned on turns off at one tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemSettingPageTest {

    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void phoneStorageChosenIsKeptWhenThePageIsLeft() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReaderSettings.setStorageType("sdcard");
        ReaderSettings.commit();
        SystemSettingPage page = Robolectric.buildActivity(SystemSettingPage.class).setup().get();

        AppLauncher.tap(page.findViewById(com.obletec.settings.R.id.store_position));
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(com.obletec.uilib.R.id.list_select_diallog_ls);
        // the first row: the phone
        AppLauncher.tap(options.getChildAt(0 - options.getFirstVisiblePosition()));
        // left by the back arrow of the page's title bar
        AppLauncher.tap(page.findViewById(com.obletec.uilib.R.id.titlebar_level_2_back_button));

        assertTrue(page.isFinishing());
        assertEquals("phone", ReaderSettings.getStorageType());
    }

    @Test
    public void theDownloadQualityRowNamesTheChoiceAsTheDialogDid() throws Exception {
        // the server takes the choice
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = Waits.gzip("<Response></Response>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + http.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        try {
            SystemSettingPage page = Robolectric.buildActivity(SystemSettingPage.class).setup().get();

            AppLauncher.tap(page.findViewById(com.obletec.settings.R.id.listen_book_download_quility_tip));
            TextView high = (TextView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                    .findViewById(com.obletec.settings.R.id.share_layout)).getChildAt(0);
            AppLauncher.tap(high);
            Waits.waitFor(() -> page.loadingDialog == null);

            assertEquals(128, AppPreferences.getListenDownloadQuality());
            assertEquals(high.getText().toString(),
                    ((TextView) page.findViewById(com.obletec.settings.R.id.setting_quilityresult)).getText().toString());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void theDownloadQualityDialogMarksTheKeptChoiceInItsRow() throws Exception {
        AppPreferences.setListenDownloadQuality(64);
        AppPreferences.commitEditor();
        SystemSettingPage page = Robolectric.buildActivity(SystemSettingPage.class).setup().get();

        AppLauncher.tap(page.findViewById(com.obletec.settings.R.id.listen_book_download_quility_tip));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.graphics.Rect row = new android.graphics.Rect();
        android.graphics.Rect mark = new android.graphics.Rect();
        dialog.findViewById(com.obletec.settings.R.id.folder_layout).getGlobalVisibleRect(row);
        android.widget.ImageView clear = (android.widget.ImageView) dialog.findViewById(com.obletec.settings.R.id.clear_image);
        // the clear row's mark shows, within the row; the others' do not
        assertTrue(clear.getDrawable() != null && clear.isShown() && clear.getGlobalVisibleRect(mark) && row.contains(mark));
        assertFalse(dialog.findViewById(com.obletec.settings.R.id.standard_image).isShown());
        assertFalse(dialog.findViewById(com.obletec.settings.R.id.high_clear_image).isShown());
    }

    @Test
    public void continuousPlaySwitchIsStoredDefaultsRestoreItAndATapThenTurnsBackgroundPlayOff() throws Exception {
        // the quality upload of the restore goes to this machine, never to the code's address
        server = new ServerSocket(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
        AppConfig.applyEnvironmentConfig();
        ReaderSettings.setContinuePlay(true);
        AppPreferences.setRadioPlayInBackground(false);
        AppPreferences.commitEditor();
        SystemSettingPage page = Robolectric.buildActivity(SystemSettingPage.class).setup().get();

        AppLauncher.tap(page.continuePlaySwitch);
        assertFalse(ReaderSettings.isContinuePlay());
        ReaderSettings.setScreenTimeout(300000);

        // the row's word asks first, and its Yes restores
        AppLauncher.tap(page.findViewById(com.obletec.settings.R.id.default_Setting_txt));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(com.obletec.uilib.R.id.defaultSettingTitle);
        assertEquals(page.getString(com.obletec.uilib.R.string.setting_row_default), title.getText().toString());
        AppLauncher.tap(dialog.findViewById(com.obletec.uilib.R.id.button_ok));
        // the upload is refused, and its answer closes the loading dialog before the test ends
        new Thread(() -> {
            try {
                while (true) {
                    server.accept().close();
                }
            } catch (java.io.IOException closed) {
                // the test is over
            }
        }).start();
        Waits.waitFor(() -> page.loadingDialog == null);

        assertTrue(ReaderSettings.isContinuePlay());
        assertTrue(page.continuePlay);
        assertTrue(ReaderSettings.isPlayInBackground());
        assertEquals(60000, ReaderSettings.getScreenTimeout());
        // background play, off before the restore and shown on after it: one tap turns it off
        AppLauncher.tap(page.backgroundPlaySwitch);
        assertFalse(ReaderSettings.isPlayInBackground());
    }
}
