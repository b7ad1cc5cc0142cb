/*
 * Passes server replies for a BookMarkCache back to it by operation id, parsing the result code as
 * an integer. Replies that arrive after the cache is disposed are ignored.
 */
package com.obletec.reader.bookmark;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class SyncResponseHandler extends RequestCallback
{
	final BookMarkCache cache;

	SyncResponseHandler(BookMarkCache cache)
	{
		this.cache = cache;
	}

	@Override
	public void onSuccess(int operationId, String resultCode, Object responseBody, Bundle resultBundle)
	{
		if (cache.disposed)
			return;
		
		switch (operationId)
		{
			case 4:
			{
				// Ids 68 and 165 also pass the response body; ids 4 and 97 pass only the code.
				cache.onAddBookmarkResponse(Integer.parseInt(resultCode));

				break;
			}

			case 97:
			{
				cache.onBatchDeleteResponse(Integer.parseInt(resultCode));

				break;
			}

			case 68:
			{
				cache.onGetBookmarksResponse(Integer.parseInt(resultCode), responseBody);

				break;
			}

			case 165:
			{
				cache.onBatchAddResponse(Integer.parseInt(resultCode), responseBody);

				break;
			}
		}
	}
}
