/*
 * Dialog button handler that lets the reader act on the confirmation through handleDialogConfirm
 * and afterwards dismisses the dialog that was clicked.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogConfirmListener
    implements CommonReaderDialog.DialogClickListener 
{

    final ComicReaderWebp reader;
    
    
    DialogConfirmListener( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    
    
    @Override
    public void onClick(CommonReaderDialog dialog)
    {
        reader.handleDialogConfirm();
        dialog.dismiss();
    }
    
    
}
