package com.obletec.meb.listener;

/**
 * A paged chapter list that loads its pages from the server.
 */
public interface ChapterRequestListener {

    /** Loads the list page with the given index again. */
    void reloadPage(int index);
}
