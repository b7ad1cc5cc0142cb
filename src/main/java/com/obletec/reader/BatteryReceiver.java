package com.obletec.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.reader.font.LocalFontManager;

/**
 * The broadcasts that BookReader.initMainView2 registers it for: a plug-in unpacked, the network,
 * a video played, a download finished, the speech plug-ins checked. This reader keeps no download
 * state and no speech plug-in switches its voice, so only a font plug-in unpacked (an id starting
 * "03") acts on it: the font folder is read again, as the local reader's ReaderBroadcastReceiver2 does.
 */
final class BatteryReceiver extends BroadcastReceiver {
    final BookReader reader;

    BatteryReceiver(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (reader.destroyed || intent == null
                || !"PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui".equals(intent.getAction())) {
            return;
        }
        String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
        String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
        if (pluginId != null && pluginId.startsWith("03") && isSuccess != null && !isSuccess.equals("")
                && !isSuccess.equals("false")) {
            LocalFontManager.getInstance().loadFontDirectory(ResourcePaths.fontDir);
        }
    }
}
