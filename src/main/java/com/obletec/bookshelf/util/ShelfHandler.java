/*
 * Handles bookshelf messages: a byte array payload becomes text for ShelfLoader.handleText, and
 * what 1 starts a new LoadTask through the instrumented async executor.
 */
package com.obletec.bookshelf.util;

import com.obletec.utils.text.StringUtils2;

import android.os.Handler;
import android.os.Message;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 书架消息handler
 * 
 */
@NBSInstrumented
final class ShelfHandler extends Handler {

	final ShelfLoader shelf;

	ShelfHandler(ShelfLoader shelf) {
		super();

		this.shelf = shelf;
	}
	
	/**
	 * 收到非空文本时交给书架处理，what为1时启动加载任务
	 */
	@Override
	final public void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.obj instanceof byte[]) {
			byte[] tt = (byte[]) message.obj;
			// Decoded with the platform default charset, and empty text is dropped. One message
			// can trigger both the text handling and the what switch.
			String data = new String(tt);
			if (!StringUtils2.isEmpty(data)) {
				shelf.handleText(data);
			}
		}

		switch (message.what) {
			case 1:
				NBSAsyncTaskInstrumentation.execute(shelf.new LoadTask(), new Integer[0]);
				break;
			default:
				break;
		}
	}
}
