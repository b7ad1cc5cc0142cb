/*
 * Receives network replies for ContentManager's range requests. A reply is accepted only if its
 * "Range" value equals the manager's rangeHeader, ignoring case, and its byte count equals the
 * requested length or one more. Empty data and any other mismatch call retryDownload instead.
 * Acceptance delivers RESULT_OK and resets retryCount so new requests are allowed again.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.bplusc.reader.comic.ComicPlayerView2;
import com.obletec.utils.net.RequestCallback;

final class ContentRequestCallback extends RequestCallback{
	final ContentManager manager;
	
	ContentRequestCallback(ContentManager cm) {
		manager = cm;
	}

	@Override
	public void onSuccess(int eventId, String url, Object data, Bundle bundle) {
		// Locks on the manager's context, and a null bundle is ignored, so it neither delivers nor
		// retries.
		synchronized(manager.context) {
			if(bundle != null){
				byte[] contenData = bundle.getByteArray("bytes");
				String mRange = bundle.getString("Range");
				new StringBuilder("handleMessage mRd.length = ").append(manager.readRequest.length).append(", data len=").
				append((contenData == null) ? null : Integer.valueOf(contenData.length)).
				append(", mRange=").append(mRange);
				// With length 50 and header "bytes=100-150", a 50- or 51-byte reply passes; 49
				// bytes, or a different Range value, causes a retry.
				if(contenData == null || contenData.length == 0 || 
						!((contenData.length - 1 == manager.readRequest.length && manager.rangeHeader.equalsIgnoreCase(mRange)) ||
						(contenData.length == manager.readRequest.length && manager.rangeHeader.equalsIgnoreCase(mRange)))) 
					manager.retryDownload();
				else {
					new StringBuilder("CommonConentManager.getContent(), return data len=").append(contenData.length);
					if(manager.requestType.equalsIgnoreCase("2"))
	                    ComicPlayerView2.canFetchOnline = true;
					manager.callback.onContentReceived(ContentManager.RESULT_OK, manager.readRequest, contenData);
					manager.retryCount = 0;
				}
			}
		}
	}
}
