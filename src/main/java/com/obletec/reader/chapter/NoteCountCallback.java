/*
 * Delivers the reply to a chapter note-list request to its NoteCountManager's listener. For
 * service 219 with status "0" and data present, the reply's count string is parsed and passed to
 * onCount. Any other status, or missing data, calls onError.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.reader.presenter.model.GetChapterNoteListRsp;
import com.obletec.utils.net.RequestCallback;

final class NoteCountCallback extends RequestCallback
{

    public void onSuccess(int serviceId, String status, Object data, Bundle bundle)
    {
        if ("0".equals(status) && data != null) {
            switch (serviceId) {
            case 219:
                String count = ((GetChapterNoteListRsp)data).getCount();
                if (owner.listener != null && count != null) {
                    // Integer.valueOf throws NumberFormatException for a count that is not a
                    // decimal integer.
                    Integer note_count = Integer.valueOf(count);
                    owner.listener.onCount(note_count.intValue());
                }
                break;
            }
        } else {
            owner.listener.onError();
        }

    }

    final NoteCountManager owner;

    NoteCountCallback(NoteCountManager n)
    {
        owner = n;
    }
}
