/*
 * Sizes and styles a newly created reader dialog, using the orientation captured at construction.
 * The dialog width is first set to 0.875 of the screen length, so 1080 gives 945. In landscape,
 * the reader's readerDialog width is then set to 0.875 of the display height. The dim is cleared
 * for one specific device model, and then the window layout and style are applied.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class OrientedDialogSizeCallback
    implements CommonReaderDialog.DialogCreatedListener 
{

    final ComicReaderWebp reader;
    
    final int orientation;
    
    
    OrientedDialogSizeCallback( ComicReaderWebp reader, int orientation )
    {
        this.reader = reader;
        this.orientation = orientation;
    }
    
    
    @Override
    public void onDialogCreated(CommonReaderDialog dialog)
    {
        dialog.setDialogWidth((int) (ComicReaderWebp.getScreenLength(reader.context) * 0.875));

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Resources resources = reader.getApplicationContext().getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            reader.readerDialog
                    .setDialogWidth((int) (displayMetrics.heightPixels * 0.875));
        }

        if (Build.MODEL.equals("MT887")) {
            dialog.clearDim();
        }
        dialog.applyWindowLayout();
        dialog.applyWindowStyle();
    }

}
