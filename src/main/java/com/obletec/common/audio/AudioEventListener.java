package com.obletec.common.audio;

/**
 * The audio source that registers with AudioEventManager (the radio service registers one while
 * it runs). The app's code calls no member of it yet.
 */
public interface AudioEventListener {
}
