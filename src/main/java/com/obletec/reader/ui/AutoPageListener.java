package com.obletec.reader.ui;

/** Told when the reader turns its pages by itself. */
public interface AutoPageListener {
}
