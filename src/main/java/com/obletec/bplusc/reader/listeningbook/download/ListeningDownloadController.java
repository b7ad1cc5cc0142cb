package com.obletec.bplusc.reader.listeningbook.download;

/**
 * The download manager's monitor of the download service: the chapter list follows the service's
 * progress broadcasts until stop(), which the screen calls when it goes away.
 */
final class ListeningDownloadController
{
    final ListeningDownloadManagerActivity activity;

    ListeningDownloadController(ListeningDownloadManagerActivity activity)
    {
        this.activity = activity;
    }

    /** The chapter list stops following download updates. */
    final void stop()
    {
        if (activity.chapterListLayout != null)
        {
            activity.chapterListLayout.onComplete();
        }
    }
}
