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
        dialog.setDialogWidth((int) (ComicReaderWebp.getScreenWidth(reader.context) * 0.875));

        // The compat layout applies only when the model is exactly "MT887", and it runs before the
        // content and buttons are set up.
        if (Build.MODEL.equals("MT887")) {
            dialog.applyCompatLayout();
        }
        dialog.setupContent();
        dialog.setupButtons();

    }
    
}
