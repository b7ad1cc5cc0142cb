package com.obletec.bookshelf.layout;

import com.obletec.bookshelf.folder.Callback2;

/**
 * Book-item actions added on top of Callback2.
 */
public interface BookItemActions extends Callback2 {

    /** Leaves the arrange mode. */
    public void onCancel();

    /** The arrange title bar's "done" button: leaves the arrange mode. */
    default void onFinish() {
        onCancel();
    }

    public void onRefresh();

    public void onEdit();

    public void onDelete();

    public void onSelectAll();

}
