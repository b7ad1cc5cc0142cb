/*
 * Routes batch note results to BookNotesProcessor by presenter id 88, 160 or 161, and drops every
 * result once the processor is aborted.
 */
package com.obletec.reader.booknotes;

import android.os.Bundle;

import com.obletec.common.model.reader.BookNoteRequestRsp;
import com.obletec.utils.net.RequestCallback;

final class BatchNotesCallback extends RequestCallback {

	final BookNotesProcessor processor;

	BatchNotesCallback(BookNotesProcessor p) {
		processor = p;
	}

	@Override
	public final void onSuccess(int presenterId, String msisdn, Object result,
			Bundle extras) {
		if (processor.mIsAborted) {
			return;
		}
		switch (presenterId) {
		case 88: {
            // msisdn carries a number here; parseInt throws NumberFormatException if it is null or
            // not an integer.
            processor.processUpdateUserNote(Integer.parseInt(msisdn),
					(BookNoteRequestRsp) result);
			break;
		}
		case 160: {
			processor.processAddBatchUserNotes(Integer.parseInt(msisdn), result);
			break;
		}
		case 161: {
			processor.processDeleteBatchUserNotes(Integer.parseInt(msisdn));
			break;
		}
		default:
			break;
		}
	}

}
