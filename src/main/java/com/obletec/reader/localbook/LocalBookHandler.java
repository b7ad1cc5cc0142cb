/*
 * Turns parsing progress messages into state changes on the shared PageDataProvider, toasts and
 * progress callbacks. It uses the Looper of the thread that creates it, so these steps run one at
 * a time on that thread. Codes 0, 1, 3 and 4 are handled explicitly. Every other code, including
 * 2, is treated as failure and closes the loader.
 */
package com.obletec.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.reader.R;
import com.obletec.utils.ToastUtil;

/** 本地阅读数据处理 */
final class LocalBookHandler extends Handler {

	final PageDataProvider loader;

	LocalBookHandler(final PageDataProvider loader){
		this.loader = loader;
	}

	@Override
	public final void handleMessage(final Message message){
		super.handleMessage(message);
		// When the loader has no messageHandler, every message is ignored.
		if (loader.messageHandler != null) {
			switch (message.what) {
				case 0:
					if (loader.progressListener != null) {
						loader.progressListener.onProgress(0);
					}
					break;

				case 1:
					if (loader.bookParser != null) {
						// Code 1 does nothing without a parser; with one, the chapter list thread
						// is started before the chapters are numbered.
						loader.startChapterListThread();
						loader.numberChapters();
						if (loader.progressListener != null) {
							loader.progressListener.onProgress(1);
						}
					}
					break;

				case 3:
					// Clearing parserReady lets ChapterObserver read past a chapter's endOffset
					// while chapters are still being parsed.
					loader.parserReady = false;
					ToastUtil.showToast(loader.context, loader.context
							.getString(R.string.parsing_chapter));
					if (loader.progressListener != null) {
						loader.progressListener.onProgress(3);
					}
					break;

				case 4:
					// Setting parserReady makes ChapterObserver stop at each chapter's endOffset
					// from here on.
					loader.parserReady = true;
					loader.linkChapterNeighbors();
					loader.numberChapters();
					if (loader.chapters != null && loader.context != null) {
						ToastUtil.showToast(loader.context, loader.context
								.getString(R.string.parsing_chapter_complete));
					}
					if (loader.progressListener != null) {
						loader.progressListener.onProgress(4);
					}
					break;

				default:
					if (loader.progressListener != null) {
						// The failure toasts appear only when a progress listener exists, and only
						// for epub or umd files, compared case-insensitively; the loader is closed
						// in every case.
						loader.progressListener.onProgress(-1);
						// 解析失败，按文件类型提示
						if(loader.fileType != null && loader.fileType.equalsIgnoreCase("epub")){
							ToastUtil.showToastWithDuration(loader.context, loader.context.getString(R.string.not_support_encrypt),Toast.LENGTH_LONG);
						} else if(loader.fileType != null && loader.fileType.equalsIgnoreCase("umd")){
							ToastUtil.showToastWithDuration(loader.context, loader.context.getString(R.string.not_support_format),Toast.LENGTH_LONG);
						}
					}
					loader.close();
					break;
			}
		}
	}
}
