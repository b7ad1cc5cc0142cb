/*
 * Forwards each message to the fascicle list screen as a response: arg1 becomes the response code
 * string, what the request code, and the data bundle the extras.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

final class FascicleMessageHandler extends Handler {

    final LocalBookShelfFascicleList activity;

    FascicleMessageHandler(LocalBookShelfFascicleList activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.onFascicleResponse(String.valueOf(msg.arg1), msg.what, msg.getData());
    }
}
