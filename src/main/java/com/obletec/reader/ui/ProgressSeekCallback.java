/*
 * Extends ReaderFormatListener with a callback for jumping to a chapter position.
 */
package com.obletec.reader.ui;

public abstract interface ProgressSeekCallback extends ReaderFormatListener {

    public abstract void onSeekTo(String title, int chapter, int progressInChapter);

}
