/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves.
 * Voice wake-up needs the SDK's native engine and a microphone, which this host has not: the
 * wake-up engine starts with an error and listening ends at once in an error.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Listens for the wake-up word. */
public class VoiceWakeuper {
    static final int ERROR_NOT_AVAILABLE = 21001;
    private static VoiceWakeuper wakeuper;

    private final Map<String, String> params = new HashMap<String, String>();
    private boolean listening;

    public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener listener) {
        wakeuper = new VoiceWakeuper();
        if (listener != null) {
            listener.onInit(ERROR_NOT_AVAILABLE);
        }
        return wakeuper;
    }

    public static synchronized VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(WakeuperListener listener) {
        listening = false;
        listener.onError(new SpeechError(ERROR_NOT_AVAILABLE, "voice wake-up is not available"));
        return ERROR_NOT_AVAILABLE;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public boolean destroy() {
        synchronized (VoiceWakeuper.class) {
            if (wakeuper == this) {
                wakeuper = null;
            }
        }
        return true;
    }
}
