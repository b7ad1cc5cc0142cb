/*
 * Handles the outcome of a resent request. On success it reloads the chapter named by pageSpec,
 * but only for request types 3 and 10. On failure it logs a bad-network event when autoDownload is
 * set, and exits the reader when finishOnFailure is true.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.Context;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ResendListener;
import com.obletec.utils.analytics.PerformanceTracker;
import com.mitemex.comicplayer.page.VolumeMarker;

final class ResendRequestCallback
    implements ResendListener 
{

    final ComicReaderWebp reader;
    
    /**
     * Supplies the chapter id used for the reload after a successful resend.
     */
    final VolumeMarker pageSpec;
    
    final int requestType;
    
    final boolean finishOnFailure;
    
    
    ResendRequestCallback( ComicReaderWebp reader, int requestType,
            VolumeMarker pageSpec, boolean finishOnFailure )
    {
        this.reader = reader;
        this.requestType = requestType;
        this.pageSpec = pageSpec;
        this.finishOnFailure = finishOnFailure;
    }
    
    
    @Override
    public void resendRequest(boolean success) 
    {
        if (success) {
            if (requestType == 3)
            {
                ComicReaderWebp.loadChapterFor(reader, pageSpec.getChapterId());
            }
            else if (requestType == 10)
            {
                ComicReaderWebp.loadChapterFor(reader, pageSpec.getChapterId());

            }
            // A success with any other request type does nothing and never reaches the failure
            // handling below.
            return;
        }
        
        if (ComicReaderWebp.autoDownload) 
        {    
            PerformanceTracker.trackEventWithLabel(reader.context, "successRate_comic_online", "bad_network");
        }
            
        if (!NetworkMonitor.getInstance().isConnected()) 
        {
        	Context context = reader.context;
        }
    
        if (finishOnFailure) {
            reader.exitReader(true);
        }

    }
    
    
}
