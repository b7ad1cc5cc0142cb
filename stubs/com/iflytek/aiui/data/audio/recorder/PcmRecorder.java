/*
 * Stand-in for the iFlytek AIUI SDK (com.iflytek.aiui), which no registry serves. The AIUI service
 * (voice understanding in iFlytek's cloud) cannot be reached from this host.
 * The recorder has no microphone here: starting it reports that recording failed.
 */
package com.iflytek.aiui.data.audio.recorder;

import com.iflytek.aiui.error.AIUIError;

/** Records PCM audio from the microphone. */
public class PcmRecorder {
    /** Follows a recording. */
    public interface PcmRecordListener {
        void onRecordStarted(boolean recordFail);

        void onRecordBuffer(byte[] data, int offset, int length);

        void onRecordReleased();

        void onError(AIUIError error);
    }

    private final int sampleRate;
    private final int intervalMs;

    public PcmRecorder(int sampleRate, int intervalMs) throws AIUIError {
        this.sampleRate = sampleRate;
        this.intervalMs = intervalMs;
    }

    public void startRecording(PcmRecordListener listener) throws AIUIError {
        listener.onRecordStarted(true);
        listener.onError(new AIUIError(20006, "no microphone to record " + sampleRate + " Hz audio from"));
    }

    public void stopRecord(boolean release) {
    }
}
