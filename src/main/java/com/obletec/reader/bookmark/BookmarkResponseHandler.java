/*
 * Receives server replies for requests sent by BookmarkSyncQueue. For an add reply (operation 4)
 * with result code 0, it parses the server's bookmark from the XML response and passes it, with
 * the local one, to the queue's callback. Delete replies (38) only read their fields. Both cases
 * then clear the queue's current operation and call sendNext, so the next pending request goes
 * out.
 */
package com.obletec.reader.bookmark;

import android.os.Bundle;

import com.obletec.common.bookmark.BookMark;
import com.obletec.common.model.bookmark.BookMarkRequestRsp;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkRsp_XMLDataParser;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.utils.net.RequestCallback;

final class BookmarkResponseHandler extends RequestCallback
{
	final BookmarkSyncQueue queue;

	BookmarkResponseHandler(BookmarkSyncQueue queue)
	{
		this.queue = queue;
	}

	@Override
	public void onSuccess(int operationId, String resultCode, Object responseBody, Bundle resultBundle)
	{
		switch (operationId)
		{
			case 4:
			{
				BookMarkRequestRsp rsp = (BookMarkRequestRsp)responseBody;

				try
				{
					BookMark localBm = rsp == null ? null : rsp.getLocalBookMark();
					int retCode = Integer.parseInt(resultCode);
					switch (retCode)
					{
						case 0:
						{
							XmlParser.XmlDocument doc = rsp == null ? null : (XmlParser.XmlDocument)rsp.getResponseObj();
							BookMark serverBm = AddUserBookMarkRsp_XMLDataParser.getAddUserBookMarkRsp(
								localBm.getContentId(), localBm.getChapterId(), localBm.getPosition(), doc);

							if (queue.callback != null)
								queue.callback.onBookmarkSynced(localBm, serverBm);

							break;
						}

						default:
							break;
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				// current is cleared after the try block, so a parse failure or a non-zero code
				// still lets the queue move on.
				queue.current = null;
				queue.sendNext();

				break;
			}

			case 38:
			{
				BookMarkRequestRsp rsp = (BookMarkRequestRsp)responseBody;

				try
				{
					if (rsp != null)
					{
						rsp.getLocalBookMark();
					}
					Integer.parseInt(resultCode);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				queue.current = null;
				queue.sendNext();

				break;
			}
		}
	}
}
