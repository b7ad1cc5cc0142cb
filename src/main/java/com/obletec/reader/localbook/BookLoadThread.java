/*
 * Runs the provider's chapter-list load away from the calling thread and reports the result to the
 * provider's message handler: 1 on success, and -1 on failure or on a NullPointerException.
 */
package com.obletec.reader.localbook;

final class BookLoadThread extends Thread {
    final PageDataProvider provider;

    BookLoadThread(final PageDataProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public final void run() {
        try {
            boolean load = provider.loadChapterList();
            // No message is sent while the handler is null, which it is again after close().
            if (provider.messageHandler != null) {
                if (load) {
                    provider.messageHandler.sendEmptyMessage(1);
                } else {
                    provider.messageHandler.sendEmptyMessage(-1);
                }
            }
        } catch (final NullPointerException e) {
            if (provider.messageHandler != null) {
                provider.messageHandler.sendEmptyMessage(-1);
            }
        }
    }
}
