/*
 * Builds a book's chapter list on a background thread by reading it from the provider's parser,
 * then marks the parser ready. Messages 3 and 4 on the provider's message handler mark the start
 * and end of the work.
 */
package com.obletec.reader.localbook;

final class ChapterListThread extends Thread {
    final PageDataProvider provider;

    ChapterListThread(final PageDataProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public final void run() {
        if (provider.bookParser != null) {
            // Stops early if the provider has dropped its reference to this thread.
            if (provider.chapterListThread == null) {
                return;
            }

            try{
                if (provider.messageHandler != null) {
                    provider.messageHandler.sendEmptyMessage(3);
                }

                provider.chapters = provider.bookParser.getChapters();
                provider.parserReady = true;

                if (provider.messageHandler != null) {
                    provider.messageHandler.sendEmptyMessage(4);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
