/*
 * Handles the user's choice on resending a subscribe request. A resend with a subscribe presenter
 * repeats its request. A resend without a presenter, or a refusal, first logs service code 10033
 * with the content, book, chapter and result code if the chapter is found cached. It then reports
 * the chapter id and result code to the controller's listener.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.presenter.pay.SubscribeContent2Presenter;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;

final class ResendCallback implements ResendListener
{
	final ReaderSubscribeController owner;

	final SubscribeContent2Presenter presenter;

	final String chapterId;

	final String resultCode;

	ResendCallback( final ReaderSubscribeController controller, final SubscribeContent2Presenter p, final String cid,
			final String code )
	{
		this.owner = controller;
		this.presenter = p;
		this.chapterId = cid;
		this.resultCode = code;
	}

	@Override
	public final void resendRequest( boolean isRequest )
	{
		if( isRequest )
		{
			if( this.presenter != null )
			{
				this.presenter.reSendRequest();
			}
			else
			{
				// This branch and the refusal branch below run the same steps. The log line is
				// written only when checkChapterCached returns true, but the listener is notified
				// either way when it is set.
				if( ReaderSubscribeController.checkChapterCached( this.chapterId ) )
				{
					CMTrackLog.getInstance().logMessageSimple(
							ReturnCodes.serviceCode10033,
							"contentId = " + this.owner.contentId + ", bookName = " + this.owner.bookName
									+ ", chapterId = " + this.chapterId + " , resultCode = " + this.resultCode
									+ ", exral = " + "processSubscribeContent2Result" + "（...)" );
				}
				if( this.owner.listener != null )
				{
					this.owner.listener.onChapterUrl( this.chapterId, this.resultCode );
				}
			}
		}
		else
		{
			if( ReaderSubscribeController.checkChapterCached( this.chapterId ) )
			{
				CMTrackLog.getInstance().logMessageSimple(
						ReturnCodes.serviceCode10033,
						"contentId = " + this.owner.contentId + ", bookName = " + this.owner.bookName
								+ ", chapterId = " + this.chapterId + " , resultCode = " + this.resultCode
								+ ", exral = " + "processSubscribeContent2Result" + "（...)" );
			}
			if( this.owner.listener != null )
			{
				this.owner.listener.onChapterUrl( this.chapterId, this.resultCode );
			}
		}
	}
}
