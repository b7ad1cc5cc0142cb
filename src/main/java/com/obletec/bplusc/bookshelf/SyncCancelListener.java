/*
 * Runs when its dialog is cancelled. It stops whichever request the controller reports as current:
 * the fetch for 102 or the sync for 103, and nothing for any other value. It then dismisses the
 * controller's progress dialog if one exists.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

final class SyncCancelListener implements DialogInterface.OnCancelListener
{
    final CloudBookShelfSync bookShelf;

    SyncCancelListener(CloudBookShelfSync controller)
    {
        bookShelf = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        switch (bookShelf.currentAction())
        {
            case 102:
            {
                bookShelf.cancelFetch();
                break;
            }
            case 103:
            {
                bookShelf.cancelSync();
                break;
            }                    
            default:
                break;
        }
        if(bookShelf.progressDialog != null) bookShelf.progressDialog.dismiss();
        
    }
}
