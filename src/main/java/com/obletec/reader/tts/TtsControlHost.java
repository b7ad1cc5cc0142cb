package com.obletec.reader.tts;

import com.obletec.reader.content.PageElement;

/**
 * Host that exposes the TTS page element and frees its resources on release.
 */
public interface TtsControlHost {
    /**
     * Get the TTS page element state.
     */
    PageElement getPlayer();

    /**
     * Release resources.
     */
    void release();
}
