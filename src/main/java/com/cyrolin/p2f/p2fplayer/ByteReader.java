package com.cyrolin.p2f.p2fplayer;

/**
 * Reads the numbers of a p2f header: little-endian, as the key number beside them.
 */
final class ByteReader {

    private ByteReader() {
    }

    static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16)
                | ((data[offset + 3] & 0xFF) << 24);
    }
}
