/*
 * Handler that unpacks a Message into a request result for the controller: what becomes the
 * request type, the data Bundle the extra info, arg1 the status code as text, and obj the
 * response.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

final class ResultMessageHandler extends Handler {
    /**
     * 听书管理器
     */
    final ListeningBookController manager;

    /**
     * 构造方法
     * 
     * @param manager
     *            听书管理器
     */
    ResultMessageHandler(ListeningBookController manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Because arg1 is an int, a status code arrives as decimal text such as "200", so only
        // numeric codes can travel this route; the call runs on this handler's looper thread.
        this.manager.onRequestResult(
                msg.what,                           // requestType
                msg.getData(),                      // extraInfo
                String.valueOf(msg.arg1),           // statusCode
                msg.obj);                           // result
        return;
    }
}
