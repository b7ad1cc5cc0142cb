/*
 * Timer task that runs on the timer's own thread and posts a HideDialogRunnable to the main
 * handler, so the dialog is handled on the UI thread.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import java.util.TimerTask;

final class HideDialogTimerTask
    extends TimerTask 
{

    final ComicReaderWebp reader;
    
    
    HideDialogTimerTask( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    

    @Override
    public void run() 
    {
        ComicReaderWebp.mainHandler.post(new HideDialogRunnable(this));
    }
    
    
}
