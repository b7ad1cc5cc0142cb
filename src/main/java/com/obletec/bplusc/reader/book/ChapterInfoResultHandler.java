/*
 * Takes the chapter-info result for one chapter request and passes it on to
 * ReaderSubscribeController, together with the presenter, chapter id and indexes captured when the
 * request was made. A pay manager, when one exists, sees the result code first and can stop
 * further handling.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;

import com.obletec.bplusc.sunshinepay.SunshinePayManager;
import com.obletec.reader.presenter.GetChapterInfo2Presenter;
import com.obletec.reader.presenter.RequestCallBack;

final class ChapterInfoResultHandler implements RequestCallBack
{
    final ReaderSubscribeController owner;

    final GetChapterInfo2Presenter presenter;

    final String chapterId;

    final int chapterIndex;

    final int blockIndex;

    ChapterInfoResultHandler( final ReaderSubscribeController controller, final GetChapterInfo2Presenter p,
            final String cid, final int chapIndex, final int blkIndex )
    {
        this.owner = controller;
        this.presenter = p;
        this.chapterId = cid;
        this.chapterIndex = chapIndex;
        this.blockIndex = blkIndex;
    }

    @Override
    public final void handleResult( final String resultCode, final int requestCode, final Object resultData, final Bundle returnBundle )
    {
        // With no pay manager the result is processed; with one, it is processed only when
        // notifyStatusFromString returns false.
        if( ( SunshinePayManager.getInstance2() != null ? !SunshinePayManager.getInstance2().notifyStatusFromString(
                resultCode ) : true ) )
        {
            // A code of "0" marks the chapter subscribed before the general processing, which runs
            // for every code that gets this far.
            if("0".equals(resultCode))
            {
                ReaderSubscribeController.markChapterSubscribed( this.owner );
            }

            ReaderSubscribeController.processGetChapterInfo2Result( this.owner, this.presenter, this.chapterId,
                    this.chapterIndex, this.blockIndex, resultCode, resultData );
        }
    }
}
