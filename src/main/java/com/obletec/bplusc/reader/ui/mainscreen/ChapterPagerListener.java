package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * The screen behind a ChapterMainScreen: a pull on the list asks it to reload (onRefresh, which
 * reaches the screen's own reload), and its page bar pages through the chapters.
 */
public interface ChapterPagerListener {
    /** The list was pulled down; reloads through refreshChapters() and reloadPage(). */
    public default void onRefresh() {
        refreshChapters();
        reloadPage();
    }

    /** Loads the chapter list again. */
    public default void refreshChapters() {
    }

    /** Loads the page again. */
    public default void reloadPage() {
    }

    /** Loads the list page with the given index again. */
    public default void reloadPage(int index) {
    }

    public default void nextPage() {
    }

    public default void previousPage() {
    }

    /** Moves to newPage (one-based) of lastNum pages. */
    public default void seekToPage(int newPage, int lastNum) {
    }
}
