package com.obletec.reader.page;

import com.obletec.reader.flip.PageView;

/** Turns the reader's pages: the page callback that the page container asks before each turn. */
public interface ReaderPageFlipper extends PageView.PageCallback {
}
