/*
 * Creates the book parser on a background thread when a book is opened. It then sets the layout
 * and offset mode by file type and asks the parse handler to start loading the chapter list.
 * Message 5 is posted before the parser is created, and message 6 only after a parser exists.
 */
package com.obletec.reader.localbook;

final class ParserInitThread extends Thread {

    final PageDataProvider provider;

    ParserInitThread(final PageDataProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public final void run() {

        if (provider.parseHandler != null) {
            provider.parseHandler.sendEmptyMessage(5);
            provider.bookParser = provider.createBookParser();
            if (provider.bookParser != null) {
                try {
                    if (provider.fileType != null
                            && provider.fileType.equalsIgnoreCase("txt")) {
                        provider.layoutFlag = false;
                        provider.useTxtOffset = true;
                    } else {
                        provider.layoutFlag = true;
                        provider.useTxtOffset = false;
                    }

                    // Txt books use absolute file offsets, so the opened chapter starts at its
                    // chapterOffset; other formats read each chapter from 0.
                    if (provider.useTxtOffset) {
                        if (provider.currentChapter != null) {
                            provider.currentChapter.startOffset = provider.currentChapter.chapterOffset;
                        }
                    } else {
                        if (provider.currentChapter != null) {
                            provider.currentChapter.startOffset = 0;
                        }
                    }

                    if (provider.parseHandler != null) {
                        provider.parseHandler.sendEmptyMessage(6);
                    }
                } catch (final NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
