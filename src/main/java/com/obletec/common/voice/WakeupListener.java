/*
 * Handles results from the wake-word engine started by VoiceManager.startWakeup. A result whose
 * score exceeds 1450 wakes the agent while it is not in state 3, and engine errors go to every
 * listener's onWakeupError.
 */
package com.obletec.common.voice;

import android.os.Bundle;

import com.iflytek.aiui.AIUIMessage;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒监听类
 *
 */
@NBSInstrumented
final class WakeupListener implements WakeuperListener {
    
    /**
     * voice监听项
     */
	final VoiceManager manager;
	
	/**
	 * 构造函数
	 * @param manager 语音助手对象
	 */
	WakeupListener(VoiceManager manager) {
		this.manager = manager;
	}

    @Override
    public void onResult(WakeuperResult result) {
        // Results arriving after unregister has cleared the agent are ignored.
        if (manager.agent != null) {
            try {
                String text = result.getResultString();
                JSONObject object = NBSJSONObjectInstrumentation.init(text);
                // A missing score reads as 0 and wakes nothing. With a score of 1500, state 1
                // sends a type 5 and then a type 7 message; any other state except 3 sends only
                // the type 7 message.
                int score = object.optInt("score");
                // 唤醒得分足够且不在工作状态时唤醒AIUI
                if (score > 1450 && manager.state != 3) {
                    if (manager.state == 1) {
                        AIUIMessage message = new AIUIMessage(5, 0, 0, null, null);
                        manager.agent.sendMessage(message);
                    }

                    AIUIMessage message = new AIUIMessage(7, 0, 0, "", null);
                    manager.agent.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(SpeechError error) {
        String errorStr = error.getPlainDescription(true);
        new StringBuilder("wakeup onError: ").append(errorStr);

        // Each non-null listener gets the same error code.
        int code = error != null ? error.getErrorCode() : 0;
        if (manager.listeners != null) {
            for (VoiceManager.VoiceListener listener : manager.listeners) {
                if (listener != null) {
                    listener.onWakeupError(code);
                }
            }
        }
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, int isLast, int extra, Bundle obj) {
    }

    @Override
    public void onVolumeChanged(int eventType) {
    }
}
