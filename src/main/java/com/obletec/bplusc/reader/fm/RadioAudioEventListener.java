package com.obletec.bplusc.reader.fm;

import com.obletec.common.audio.AudioEventListener;

/**
 * The radio as the audio source registered with AudioEventManager while RadioFMService runs.
 */
final class RadioAudioEventListener implements AudioEventListener {
    final RadioFMService service;

    RadioAudioEventListener(RadioFMService service) {
        this.service = service;
    }
}
