/*
 * Dialog button handler that exits the reader through exitReader(true) and then dismisses the
 * dialog, so the exit runs before the dialog goes away.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCloseListener
    implements CommonReaderDialog.DialogClickListener 
{
    
    final ComicReaderWebp reader;
    
    
    DialogCloseListener( ComicReaderWebp reader )
    {
        this.reader = reader;
    }

    
    @Override
    public void onClick(CommonReaderDialog dialog)
    {
        reader.exitReader(true);
        dialog.dismiss();
    }
    
    
}
