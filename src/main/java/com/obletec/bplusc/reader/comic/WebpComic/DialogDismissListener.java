/*
 * Dialog button handler that first stops auto play when the play view exists and is toggled on,
 * and in every case then dismisses the dialog.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogDismissListener
    implements CommonReaderDialog.DialogClickListener 
{

    final ComicReaderWebp reader;
    
    
    DialogDismissListener( ComicReaderWebp reader )
    {
        this.reader = reader;
    }

    
    @Override
    public void onClick( CommonReaderDialog dialog )
    {
        if (reader.playView != null && reader.playView.toggled) {
            reader.stopPlay();
        }
        dialog.dismiss();
    }
    
    
}
