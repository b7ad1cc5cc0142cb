/*
 * Handles messages for the reader: message what 0 calls onPowerMessage. Every message is ignored
 * while the reader has no powerMonitor.
 */
package com.obletec.reader;

import android.os.Handler;
import android.os.Message;

final class ReaderHandler extends Handler {

    final BookReader reader;

    ReaderHandler(BookReader readerPtr)
    {
        super();
        reader = readerPtr;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (reader.powerMonitor != null) {
            switch (msg.what) {
                case 0:
                    reader.onPowerMessage();
                    break;

                default:
                    break;
            }
        }
    }
}
