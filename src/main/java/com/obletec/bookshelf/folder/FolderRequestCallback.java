/*
 * Hands each successful reply to a FolderResultTask on LooperThread, so handling happens there
 * rather than on the calling thread.
 */
package com.obletec.bookshelf.folder;

import android.os.Bundle;

import com.obletec.utils.LooperThread;
import com.obletec.utils.net.RequestCallback;

/**
 * 表示对同步网络请求返回的处理
 * 
 */
final class FolderRequestCallback extends RequestCallback {

	@Override
	public void onSuccess(int id, String message, Object cpContent,
			Bundle params) {
		LooperThread.getInstance().post(
				new FolderResultTask(this, id, params, message));
	}

}
