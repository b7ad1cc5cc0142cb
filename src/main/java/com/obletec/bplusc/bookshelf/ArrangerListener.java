package com.obletec.bplusc.bookshelf;

/**
 * Hears the buttons of the arrange bars (ArrangerBookshelfTitleBar and ArrangerBookshelfBottomBar):
 * done, select all and deselect on the title bar, delete and move to a folder on the bottom bar.
 */
public interface ArrangerListener {

    /** "Done": leaves the arrange mode. */
    void onFinishClick();

    void onSelectAllClick();

    void onCancelSelectClick();

    /** Deletes the checked books. */
    void onDeleteClick();

    /** Moves the checked books to a folder. */
    void onClassifyClick();
}
