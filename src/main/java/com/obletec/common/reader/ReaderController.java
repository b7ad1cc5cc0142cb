/*
 * Contract the reader uses to set a ReaderListener, show a pay dialog, send pay requests, toggle
 * visibility, refresh and set progress.
 */
package com.obletec.common.reader;

import com.obletec.utils.model.ResponseInfo;

public interface ReaderController {
	void setListener(ReaderListener listener);

	void showPayDialog(ResponseInfo info, boolean isPointEnough, boolean usePoints, boolean charge);

	void sendPayRequest(String chapterId, String orderId, String payType, String phoneNumber);

	void hide();

	boolean isShowing();

	void show();

	void refresh();

	public void setProgress(int progress);
}
