/*
 * Forwards single-note results to BookNotesOnlineProcessor, choosing the update, add or delete
 * handler for presenter id 88, 89 or 90. Each handler gets msisdn and the result cast to
 * BookNoteRequestRsp, and other ids are ignored.
 */
package com.obletec.reader.booknotes;

import android.os.Bundle;

import com.obletec.common.model.reader.BookNoteRequestRsp;
import com.obletec.utils.net.RequestCallback;

/**
 * <p>
 * Class: BookNotesOnlineCallback
 * <p>
 * Description:更新本地的网络监听事件
 */

final class BookNotesOnlineCallback extends RequestCallback {
    final BookNotesOnlineProcessor processor;
    BookNotesOnlineCallback(BookNotesOnlineProcessor p) {
        processor = p;
    }

    @Override
    public final void onSuccess(final int presenterId, final String msisdn, final Object result, final Bundle extras) {
        // No abort check is made here, and a result of any other type makes the cast throw
        // ClassCastException.
        switch (presenterId) {

            case 88: {
                processor.processUpdateUserNoteResult(msisdn, (BookNoteRequestRsp) result);

                break;
            }
            case 89: {
                processor.processAddUserNoteResult(msisdn, (BookNoteRequestRsp) result);

                break;
            }
            case 90: {
                processor.processDeleteUserNoteResult(msisdn, (BookNoteRequestRsp) result);
                break;
            }
            default:
                break;
        }
    }

}
