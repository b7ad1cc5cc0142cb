package com.obletec.reader;

/**
 * Posted by onCreate when the reader starts without its permissions: the main view is built at
 * once, while the book's data waits for the permission result.
 */
final class PermissionWaitRunnable implements Runnable {
    final LocalBookReader reader;

    PermissionWaitRunnable(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        LocalBookReader.initMainView(reader);
    }
}
