/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves.
 * Speech is handed on to the platform's text-to-speech engine (android.speech.tts.TextToSpeech);
 * the engine parameters of the SDK (voice, cloud or local engine, server) are kept but not used,
 * except "speed" (0-100, 50 normal). "tts_play_state" reads "0" idle, "1" speaking, "2" paused.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/** Speaks text. */
public class SpeechSynthesizer {
    /** The engine is not there or not started. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21003;
    static final int ERROR_ENGINE_BUSY = 21004;

    private static SpeechSynthesizer synthesizer;

    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextToSpeech tts;
    private boolean ready;
    private String state = "0";
    private String text;
    private int utterance;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (initListener != null) {
                    initListener.onInit(ready ? 0 : ERROR_ENGINE_INIT_FAIL);
                }
                // the player speaks right after creating the synthesizer: text given before the
                // engine was up is spoken now
                if (ready && "1".equals(state) && listener != null) {
                    startSpeaking(text, listener);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {
                post(id, 0, null);
            }

            public void onDone(String id) {
                post(id, 1, null);
            }

            public void onError(String id) {
                post(id, 1, new SpeechError(ERROR_ENGINE_BUSY, "speaking failed"));
            }
        });
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        synthesizer = new SpeechSynthesizer(context.getApplicationContext(), listener);
        return synthesizer;
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    private void post(final String id, final int what, final SpeechError error) {
        main.post(new Runnable() {
            public void run() {
                SynthesizerListener l = listener;
                if (l == null || !String.valueOf(utterance).equals(id)) {
                    return;
                }
                if (what == 0) {
                    l.onSpeakBegin();
                    // the engine speaks from the text's start, as the SDK reports its first progress
                    l.onSpeakProgress(0, 0, 0);
                } else {
                    state = "0";
                    int len = text == null ? 0 : text.length();
                    l.onSpeakProgress(100, len, len);
                    l.onCompleted(error);
                }
            }
        });
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        if ("tts_play_state".equals(key)) {
            return state;
        }
        return params.get(key);
    }

    /** Starts speaking, once the engine is up when it is not yet; 0, or an error code. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        this.text = text;
        this.listener = listener;
        if (!ready) {
            state = "1";
            return 0;
        }
        String speed = params.get("speed");
        if (speed != null) {
            try {
                tts.setSpeechRate(Math.max(1, Integer.parseInt(speed)) / 50f);
            } catch (NumberFormatException e) {
                tts.setSpeechRate(1f);
            }
        }
        utterance++;
        state = "1";
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(utterance)) == TextToSpeech.SUCCESS
                ? 0 : ERROR_ENGINE_BUSY;
    }

    /** The platform engine cannot pause: speaking stops, and resuming speaks the text again. */
    public void pauseSpeaking() {
        if ("1".equals(state)) {
            tts.stop();
            state = "2";
            if (listener != null) {
                listener.onSpeakPaused();
            }
        }
    }

    public void resumeSpeaking() {
        if ("2".equals(state) && listener != null) {
            SynthesizerListener l = listener;
            startSpeaking(text, l);
            l.onSpeakResumed();
        }
    }

    public void stopSpeaking() {
        utterance++;
        tts.stop();
        state = "0";
    }

    public boolean isSpeaking() {
        return "1".equals(state);
    }

    public boolean destroy() {
        stopSpeaking();
        listener = null;
        tts.shutdown();
        synchronized (SpeechSynthesizer.class) {
            if (synthesizer == this) {
                synthesizer = null;
            }
        }
        return true;
    }
}
