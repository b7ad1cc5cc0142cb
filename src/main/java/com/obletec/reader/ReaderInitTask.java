/*
 * Runnable that prepares the reader and preloads chapters, then prepares the next chapter and
 * preloads its content only if that chapter is bought.
 */
package com.obletec.reader;

/**
 * Reader initialization task.
 *
 */
final class ReaderInitTask implements Runnable {
    final BookReader reader;

    ReaderInitTask(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.prepareReader();
        reader.preloadChapters();

        try {
            reader.prepareNextChapter();

            if (reader.nextChapter.isBuyed) {
                reader.preloadNextChapterContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
