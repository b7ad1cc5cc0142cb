/*
 * Sets up the single-item delete dialog window once it is created. It lets an outside touch cancel
 * the dialog, sets the full display width and bottom gravity, applies the mystyle animation and
 * dims what is behind.
 */
package com.obletec.bplusc.bookshelf;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.web.R;

final class DialogWindowSetup implements CommonReaderDialog.DialogCreatedListener {
    final BookshelfDeleter owner;

    DialogWindowSetup(BookshelfDeleter ownr) {
        owner = ownr;
    }
    
    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        dialog.getDialog().setCanceledOnTouchOutside(true);
        Window window = dialog.getDialog().getWindow();
        // The width is changed on the attributes object, which setAttributes then applies to the
        // window.
        WindowManager.LayoutParams layoutParams = dialog.getDialog().getWindow().getAttributes();
        layoutParams.width = owner.context.getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        dialog.getDialog().getWindow().setAttributes(layoutParams);
        dialog.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

}
