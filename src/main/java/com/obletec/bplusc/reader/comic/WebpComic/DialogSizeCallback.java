package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Build;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogSizeCallback
    implements CommonReaderDialog.DialogCreatedListener 
{

    final ComicReaderWebp reader;
    
    
    DialogSizeCallback( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    
    
    @Override
    public void onDialogCreated( CommonReaderDialog dialog )
    {
        // The dialog width is 87.5% of the screen width, e.g. 720 px gives 630.
        dialog.setDialogWidth((int) (ComicReaderWebp.getScreenLength(reader.context) * 0.875));

        // The dim is dropped only when the model is exactly "MT887", before the content width and
        // padding are applied.
        if (Build.MODEL.equals("MT887")) {
            dialog.clearDim();
        }
        dialog.applyWindowLayout();
        dialog.applyWindowStyle();

    }
    
}
