/*
 * Result callback for the add-to-bookshelf dialog. On a yes answer it adds the book and, if the
 * user is not logged in, starts login and returns without finishing. A logged-in yes also sends
 * the detail-page notification broadcast. Both that path and a no answer end with finishReading.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Intent;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.uilib.dialog.AddBookshelfDialog;

final class ConfirmDialogListener implements AddBookshelfDialog.ResultCallback
{
    ConfirmDialogListener(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onChoice(boolean wantAddToBookshelf)
    {
        if (wantAddToBookshelf)
        {
            reader.addToBookshelf();
            
            if (!LoginManager2.isLoggedIn())
            {
                reader.startLogin();
                return;
            }
            
            reader.sendBroadcast(new Intent("BOOK_DETAIL_PAGE_SHOW_NOTIFICATIONcom.ophone.reader.ui"));
        }
        
        reader.finishReading();
    }
}
