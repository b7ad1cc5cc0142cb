package com.obletec.reader.ui;

/** The activity that holds the reader views. */
public interface ReaderViewHost {
}
