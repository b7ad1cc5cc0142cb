package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;

/**
 * The menu dialog that a page offers over the shelf's books (a web page's "more" menu, the guest
 * list's actions). The pages keep one while it shows and release it when they close.
 */
public class BookshelfHelper extends Dialog {

    public BookshelfHelper(Context context) {
        super(context);
    }

    public BookshelfHelper(Context context, int theme) {
        super(context, theme);
    }

    /** Closes the dialog if it shows and drops its content views. */
    public final void release() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setOnDismissListener(null);
        setOnCancelListener(null);
    }
}
