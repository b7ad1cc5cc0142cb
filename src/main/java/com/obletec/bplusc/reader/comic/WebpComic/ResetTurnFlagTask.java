/*
 * Runnable posted 300 ms after an accepted last-page request. It clears ComicPageListener's
 * pageTurning flag so the next request is accepted.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

final class ResetTurnFlagTask
    implements Runnable 
{
	
    final ComicPageListener wrapper;
    
    ResetTurnFlagTask( ComicPageListener listener )
    {
        this.wrapper = listener;
    }

    
    @Override
    public void run() 
    {
        wrapper.pageTurning = false;
    }
    
}
