package com.obletec.reader.host;

/**
 * The app's reader host, registered when the app starts. The reader closes itself when there is
 * none.
 */
public final class ReaderHostProvider {

    private static ReaderHost host;

    private ReaderHostProvider() {
    }

    public static void set(ReaderHost readerHost) {
        host = readerHost;
    }

    public static ReaderHost get() {
        return host;
    }
}
