/*
 * Runs once the permission request resolves, with owner as the bottom bar whose switch and state
 * it updates. On grant it starts the speech SDK with an "appid=" parameter. Only if that returns a
 * utility object does it create the AiEventListener and register it with VoiceManager. Both forms
 * of denial uncheck the AI switch, stop listening and log an analytics event. The event's label
 * separates a plain denial ("false") from a never-ask denial ("true").
 */
package com.obletec.reader.tts;

import com.obletec.common.voice.VoiceManager;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.analytics.PerformanceTracker;
import com.iflytek.cloud.SpeechUtility;

final class AiPermissionCallback implements PermissionCallback {
    final TtsBottomBar owner;

    AiPermissionCallback(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onGranted() {
        StringBuilder builder = new StringBuilder();
        builder.append("appid=");
        builder.append("YOUR_APP_ID");
        String param = builder.toString();
        SpeechUtility universal = SpeechUtility.createUtility(owner.context.getApplicationContext(), param);
        if (universal != null) {
            // 语音唤醒
            owner.audioRecorder = new AiEventListener(this);
            // 开启语音服务
            VoiceManager.register(owner.context.getApplicationContext(), owner.audioRecorder);
            // isTtsAiUiOn is read before it is set to true below, so the help panel appears only
            // when the feature goes from off to on and the user has not turned the help off.
            if (!AppPreferences.isTtsAiUiOn() && !AppPreferences.isTtsAiDoNotShowHelp()) {
                owner.showAiHelp(true);
            }
            AppPreferences.setTtsAiUiOn(true);
        }
    }

    @Override
    public final void onDenied() {
        owner.aiSwitch.setChecked(false);
        owner.stopListening();
        PerformanceTracker.trackEventWithLabel(owner.context, "tts_ai_permission_denied", "false");
    }

    @Override
    public final void onNeverAsk() {
        owner.aiSwitch.setChecked(false);
        owner.stopListening();
        PerformanceTracker.trackEventWithLabel(owner.context, "tts_ai_permission_denied", "true");
    }
}
