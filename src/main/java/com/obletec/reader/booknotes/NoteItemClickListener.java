/*
 * Opens the detail of a tapped note: when mFromWhere is 1 it reads paraNoteInfo and passes the
 * note id and msisdn, when 2 it reads chapterNoteInfo and passes the note id and identity id, to
 * the dialog's observer, then logs an analytics event and dismisses the dialog. The handler is
 * bracketed by NBSEventTraceEngine enter and exit calls.
 */
package com.obletec.reader.booknotes;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NoteItemClickListener implements AdapterView.OnItemClickListener
{
	final ParaNoteListDialog dialog;
	
	NoteItemClickListener(ParaNoteListDialog paranotelistdialog)
	{
		dialog = paranotelistdialog;
	}
	
	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int possion,
	        long id)
	{
        NBSEventTraceEngine.onItemClickEnter(view, possion, this);

		if (null != dialog.mObserver && 1 == dialog.mFromWhere) {
			// A position outside the loaded notes does nothing.
			if (possion >= 0 && possion < dialog.paraNoteInfo.size()) {
	            dialog.mObserver.onNoteRequest(dialog.paraNoteInfo.get(possion).getNoteId(), 
                                    dialog.paraNoteInfo.get(possion).getMsisdn());
	            
	            PerformanceTracker.trackEvent(dialog.mActivity, "para_note_dialog_to_detail_page");
	            dialog.dismiss();
	        }
		}
		
		if (null != dialog.mObserver && 2 == dialog.mFromWhere) {
			if (possion >= 0 && possion < dialog.chapterNoteInfo.size()) {
	            dialog.mObserver.onNoteRequest(dialog.chapterNoteInfo.get(possion).getNoteId(), 
	                    dialog.chapterNoteInfo.get(possion).getIdentityId());
	            
	            PerformanceTracker.trackEvent(dialog.mActivity, "book_reader_chapter_end_note_detail");
	            dialog.dismiss();
	        }
		 }
		
		// Runs on every path, including when no observer is set or the position is out of range.
		NBSEventTraceEngine.onItemClickExit();
    }
}
