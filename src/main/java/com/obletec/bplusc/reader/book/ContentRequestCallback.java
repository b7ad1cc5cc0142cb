/*
 * Binds a content id and chapter and block indexes to a progress reporter. An object notification
 * opens that product through the controller. A string notification passes its message to the
 * controller's listener as the chapter URL for the content id.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.meb.ProgressReporter;

final class ContentRequestCallback implements ProgressReporter
{
	final ReaderSubscribeController owner;

	final String contentId;

	final int chapterIndex;

	final int blockIndex;

	ContentRequestCallback( final ReaderSubscribeController controller, final String contentId, final int chapterIndex,
			final int blockIndex )
	{
		this.owner = controller;
		this.contentId = contentId;
		this.chapterIndex = chapterIndex;
		this.blockIndex = blockIndex;
	}

	/** {@inheritDoc} */
	@Override
	public final void notifyObject( final Object stateTag, final String localInfo )
	{
		// stateTag must be a ContentProductInfo or the cast throws ClassCastException; a null tag
		// passes the cast as null.
		this.owner.openProduct( ( ContentProductInfo ) stateTag, this.contentId, this.chapterIndex,
				this.blockIndex );
	}

	/** {@inheritDoc} */
	@Override
	public final void notifyString( final String stateTag, final String msg )
	{
		if( this.owner.listener != null )
		{
			this.owner.listener.onChapterUrl( this.contentId, msg );
		}
	}
}
