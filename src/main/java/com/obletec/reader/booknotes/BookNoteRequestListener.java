/*
 * Single-method callback that delivers an error code, a result string, a note and the raw
 * response.
 */
package com.obletec.reader.booknotes;

import com.obletec.common.booknote.BookNote;

public interface BookNoteRequestListener {

	void handleResult(int errorCode, String rsult, BookNote responseObj, Object bookNoteRequestRsp);

}
