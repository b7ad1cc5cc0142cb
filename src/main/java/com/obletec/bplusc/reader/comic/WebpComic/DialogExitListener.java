/*
 * Dialog button handler that calls the reader's exitReader(true) and then dismisses the dialog,
 * the same steps DialogCloseListener takes.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogExitListener
    implements CommonReaderDialog.DialogClickListener 
{

    final ComicReaderWebp reader;
    
    
    DialogExitListener( ComicReaderWebp reader )
    {
        this.reader = reader;
    }

    
    @Override
    public void onClick( CommonReaderDialog dialog )
    {
        reader.exitReader(true);
        dialog.dismiss();
    }
}
