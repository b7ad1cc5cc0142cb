/*
 * Touch listener that returns true for every event, reporting each touch on the view as handled.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumer
    implements View.OnTouchListener 
{

    final ComicReaderWebp reader;
    
    TouchConsumer( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    
    
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return true;
    }
    
    
}
