package com.obletec.reader.ui;

/** The layer over the page that shows the reader's touch gestures. */
public class GestureOverlay {
}
