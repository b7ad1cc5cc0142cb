package com.obletec.bookshelf;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/** The dialogs a shelf view opened (details, folders, progress), closed together on release. */
public final class ShelfDialogHolder {

    private final List<Dialog> dialogs = new ArrayList<Dialog>();

    public void add(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void remove(Dialog dialog) {
        dialogs.remove(dialog);
    }

    /** Closes every dialog still showing and forgets them. */
    public void release() {
        for (Dialog dialog : new ArrayList<Dialog>(dialogs)) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        dialogs.clear();
    }
}
