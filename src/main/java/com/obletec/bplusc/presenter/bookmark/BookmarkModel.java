package com.obletec.bplusc.presenter.bookmark;

/**
 * The bookmark requests of the reader.
 */
public final class BookmarkModel {

    private BookmarkModel() {
    }

    /** Told when a bookmark request has its answer. */
    public interface Callback {
        void onResult();
    }
}
