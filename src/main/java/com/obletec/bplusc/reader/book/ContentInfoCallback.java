/*
 * Carries the product, chapter id and indexes of one request, so that a successful response can be
 * handed to ReaderSubscribeController.onSignSeedResult together with its result info code and
 * data.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.utils.net.RequestCallback;

/**
 * Handles the content response.
 */
final class ContentInfoCallback extends RequestCallback
{
    final ReaderSubscribeController owner;

    final ContentProductInfo productInfo;

    final String chapterId;

    final int chapterIndex;

    final int blockIndex;

    ContentInfoCallback( ReaderSubscribeController controller, ContentProductInfo product, String chapter,
            int chIndex, int blkIndex )
    {
        this.owner = controller;
        this.productInfo = product;
        this.chapterId = chapter;
        this.chapterIndex = chIndex;
        this.blockIndex = blkIndex;
    }

    @Override
    public final void onSuccess( final int code, final String resultInfoCode, final Object data, final Bundle returnBundle )
    {
        // The numeric code and the return bundle are not forwarded; only the result info code and
        // the data are.
        ReaderSubscribeController.onSignSeedResult( this.owner, this.productInfo, this.chapterId, this.chapterIndex,
                this.blockIndex, resultInfoCode, data );
    }
}
