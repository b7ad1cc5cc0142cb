/*
 * Handles operation result messages for the controller. When arg1 is 0, it pushes the controller's
 * current note to the reader activity's updateBookNote. Other results are ignored, as is every
 * message once release() has cleared messageHandler.
 */
package com.obletec.reader.ui;

import android.os.Handler;
import android.os.Message;

import com.obletec.reader.BookReader;

final class NoteMessageHandler extends Handler {
    private final ReaderNoteController outer;

    NoteMessageHandler(ReaderNoteController outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (outer.messageHandler != null) {
            ReaderNoteController controller = outer;
            // arg1 is turned into text and compared with "0", so only a zero result triggers the
            // update.
            String result = String.valueOf(msg.arg1);
            int what = msg.what;

            if (result != null && result.equalsIgnoreCase("0")) {
                if (BookReader.getInstance() != null) {
                    BookReader.getInstance().updateBookNote(controller.currentNote);
                }
            }
        }
    }
}
