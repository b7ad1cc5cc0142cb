/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves.
 */
package com.iflytek.cloud;

import android.os.Bundle;

/** Follows voice wake-up listening. */
public interface WakeuperListener {
    void onBeginOfSpeech();

    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int isLast, int extra, Bundle obj);

    void onVolumeChanged(int volume);
}
