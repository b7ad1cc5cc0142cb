package com.cmic.sso.sdk.util.codec;

import java.io.IOException;

/**
 * Thrown by a StreamTranscoder's processChunk when the input has ended: it ends transform's loop.
 */
public class ChunkEndException extends IOException {
    private static final long serialVersionUID = 1L;
}
