/*
 * Receiver that acts on broadcasts only while the reader activity is not finished. It handles
 * plugin unpack results, connectivity changes, deletion of a preset book, media playback and
 * speech plugin update checks. Each branch matches the intent action and works on the reader's
 * speech controller, tool bar, font manager or lifecycle, checking the reader fields it touches
 * for null first. Any other action is ignored.
 */
package com.obletec.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.reader.font.LocalFontManager;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.utils.text.StringUtils2;

final class ReaderBroadcastReceiver2 extends BroadcastReceiver {
    final LocalBookReader reader;

    ReaderBroadcastReceiver2(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!this.reader.activityFinished) {
            String action = intent.getAction();
            if ("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui".equals(action)) {
                String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
                String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
                // Success is any non-null flag other than an empty string or "false"; a missing
                // plugin ID or flag skips the broadcast.
                if (pluginId != null && isSuccess != null && !isSuccess.equals("") && !isSuccess.equals("false")) {
                    // The ID prefix picks the branch. "03" reloads fonts from the font directory,
                    // then calls the setting view's reserved hook if that view exists. "04" sets
                    // the speech voice role from the full ID and reapplies the bottom bar theme.
                    // Any other prefix does nothing.
                    if (pluginId.startsWith("03")) {
                        LocalFontManager.getInstance().loadFontDirectory(ResourcePaths.fontDir);
                        if (this.reader.displaySettingView != null) {
                            LocalFontManager.getInstance();
                            ReaderDisplaySettingView.reserved();
                        }
                    } else if (pluginId.startsWith("04")) {
                        if (this.reader.ttsController != null) {
                            this.reader.ttsController.setVoiceRoleByCode(pluginId);
                        }
                        if (this.reader.toolsBar != null && this.reader.toolsBar.bottomBar != null) {
                            this.reader.toolsBar.bottomBar.applyTheme();
                        }
                    }
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // Speech resumes only when an active network exists and is in the CONNECTED state;
                // losing the connection does nothing here.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED && this.reader.ttsController != null) {
                    this.reader.ttsController.resumeAfterNetwork();
                }
            } else if ("action_preset_book_delcom.ophone.reader.ui".equals(action)) {
                String string = intent.getStringExtra("CONTENT_ID_TAG");
                // The reader closes only if it shows a preset book whose content ID equals the
                // non-empty ID in the broadcast.
                if (!StringUtils2.isEmpty(string) && this.reader.presetBook && this.reader.contentId != null && this.reader.contentId.equals(string)) {
                    this.reader.finish();
                }
            } else if (action.equals("PLAY_MEDIAPLAYERcom.ophone.reader.ui")) {
                // A video started playing: speech pauses.
                if (this.reader.ttsController != null) {
                    this.reader.ttsController.pause();
                }
            } else if (action.equals("tts_plugin_update_checkedcom.ophone.reader.ui")) {
                if (this.reader.ttsController != null) {
                    this.reader.ttsController.refreshVoiceUi();
                }
                if (this.reader.toolsBar != null && this.reader.toolsBar.bottomBar != null) {
                    this.reader.toolsBar.bottomBar.applyTheme();
                }
            }
        }
    }
}
