package com.obletec.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.reader.font.LocalFontManager;
import com.obletec.reader.ui.ReaderDisplaySettingView;

/**
 * The broadcasts the local reader registers for: a plug-in unpacked (fonts "03", speech "04"),
 * the network coming back, a preset book deleted, and another player starting to play.
 */
final class LocalReaderReceiver extends BroadcastReceiver {
    final LocalBookReader reader;

    LocalReaderReceiver(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (reader.activityFinished) {
            return;
        }
        String action = intent.getAction();
        if ("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui".equals(action)) {
            String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // Success is any non-empty value other than "false".
            if (pluginId != null && !TextUtils.isEmpty(isSuccess) && !isSuccess.equals("false")) {
                if (pluginId.startsWith("03")) {
                    LocalFontManager.getInstance().loadFontDirectory(ResourcePaths.fontDir);
                    if (reader.displaySettingView != null) {
                        ReaderDisplaySettingView.reservedHook();
                    }
                } else if (pluginId.startsWith("04")) {
                    if (reader.ttsController != null) {
                        reader.ttsController.refreshVoiceUi();
                    }
                    if (reader.toolsBar != null) {
                        reader.toolsBar.refreshViews();
                    }
                }
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // Speech waiting for the network goes on once a network is connected.
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED && reader.ttsController != null) {
                reader.ttsController.resumeAfterNetwork();
            }
        } else if ("action_preset_book_delcom.ophone.reader.ui".equals(action)) {
            String contentId = intent.getStringExtra("CONTENT_ID_TAG");
            // Only the preset book this reader shows is closed.
            if (!TextUtils.isEmpty(contentId) && reader.presetBook && contentId.equals(reader.contentId)) {
                reader.finish();
            }
        } else if ("PLAY_MEDIAPLAYERcom.ophone.reader.ui".equals(action)) {
            // Another player took the sound: speech pauses.
            if (reader.ttsController != null) {
                reader.ttsController.pause();
            }
        }
    }
}
