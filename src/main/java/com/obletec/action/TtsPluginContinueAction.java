/*
 * Switches the TTSPlayer singleton's voice role to the code in PLUGIN_ID_TAG; it is registered as
 * TTS_Player_Continues_Plugin.
 */
package com.obletec.action;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.reader.tts.TTSPlayer;

import java.util.HashMap;

public final class TtsPluginContinueAction extends ActionHandler {
    
    @Override
    public final boolean isAsync() {
        return false;
    }
    
    @Override
    public final ActionResult execute(Context context, HashMap<String, String> parameter) {
        String pluginId = parameter.get("PLUGIN_ID_TAG");
        // Nothing changes when the tag is null or empty or when no TTSPlayer instance exists.
        if(!TextUtils.isEmpty(pluginId) && TTSPlayer.getInstance() != null) {
            TTSPlayer.getInstance().setVoiceRoleByCode(pluginId);
        }
        return null;
    }
}
