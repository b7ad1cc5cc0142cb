package com.obletec.reader.page;

/** Turns the reader's pages. */
public interface ReaderPageFlipper {
}
