/*
 * Runs add, delete and update requests for book notes one at a time. Each public entry point
 * appends a BookNoteAction (type 1 add, 2 delete, 3 update) to mBookNoteActions and calls
 * sendNextBookNoteAction, which pops actions until one is sent or the queue is empty. While
 * mCurBookNoteAction is non-null nothing else is sent. The process*Result methods report the
 * outcome to the OnlineCallBack, then clear mCurBookNoteAction and send the next queued action, so
 * each finished request moves the queue on.
 */
package com.obletec.reader.booknotes;

import android.os.Bundle;

import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.BookNoteRequestRsp;
import com.obletec.common.presenter.reader.AddUserNotePresenter;
import com.obletec.common.presenter.reader.DeleteUserNotePresenter;
import com.obletec.common.presenter.reader.UpdateUserNotePresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class BookNotesOnlineProcessor {
	
	/**
	 * FIFO of pending actions; sendNextBookNoteAction removes from index 0, so requests go out in
	 * the order they were queued.
	 */
	List<BookNoteAction> mBookNoteActions = new ArrayList<BookNoteAction>();
	/**
	 * Result listener built around this processor and handed to every presenter created below.
	 */
	RequestCallback mRequestResultListener = new BookNotesOnlineCallback(this);
	/**
	 * Action whose request is in flight; while non-null, sendNextBookNoteAction sends nothing
	 * more, until a process*Result method sets it back to null.
	 */
	BookNoteAction mCurBookNoteAction;
	/**
	 * Content id added to every add, delete and update request.
	 */
	String mContentId;
	OnlineCallBack mOnlineCallBack;
	
	/**
	 * Success callbacks get the local note and, for add and update, the server's note; failure
	 * callbacks get only the local note.
	 */
	public interface OnlineCallBack{
		void onAddSuccess(BookNote requestNote, BookNote responseNote);
		void onAddFail(BookNote requestNote);
		void onDeleteSuccess(BookNote requestNote);
		void onDeleteFail(BookNote requestNote);
		void onUpdateSuccess(BookNote requestNote, BookNote responseNote);
		void onUpdateFail(BookNote requestNote);
	}
	
	
	public BookNotesOnlineProcessor(String contentId, OnlineCallBack onlineCallBack){
		mContentId = contentId;
		mOnlineCallBack = onlineCallBack;
	}
	
	/**
	 * A null note is ignored; otherwise it is queued as type 1 and sent at once if no other
	 * request is in flight.
	 */
	public void addUserNote(BookNote note){
		if (note != null) {
			if(mBookNoteActions == null){
				mBookNoteActions = new ArrayList<BookNoteAction>();
			}
			mBookNoteActions.add(new BookNoteAction(note, 1));
			sendNextBookNoteAction();
		}
	}
	
	/**
	 * Queued as type 2; a note whose noteId is null or empty is dropped later when it reaches the
	 * head of the queue, with no callback.
	 */
	public void deleteUserNote(BookNote note){
		if (note != null) {
			if(mBookNoteActions == null){
				mBookNoteActions = new ArrayList<BookNoteAction>();
			}
			mBookNoteActions.add(new BookNoteAction(note, 2));
			sendNextBookNoteAction();
		}
	}
	
	/**
	 * Queued as type 3; like delete, it needs a non-empty noteId or it is dropped without a
	 * callback.
	 */
	public void updateUserNote(BookNote note){
		if (note != null) {
			if(mBookNoteActions == null){
				mBookNoteActions = new ArrayList<BookNoteAction>();
			}
			mBookNoteActions.add(new BookNoteAction(note, 3));
			sendNextBookNoteAction();
		}
	}
	
	// Sends the next queued action unless one is already in progress; invalid actions are skipped
	private void sendNextBookNoteAction() {
		while(mCurBookNoteAction == null && mBookNoteActions != null && mBookNoteActions.size() > 0){
			mCurBookNoteAction = mBookNoteActions.remove(0);
			if(mCurBookNoteAction.note == null){
				mCurBookNoteAction = null;
				continue;
			}
			if(mCurBookNoteAction.type == 1){
				sendAddUserNoteRequest(mCurBookNoteAction.note);
				break;
			} else if(mCurBookNoteAction.type == 2){
				// Delete and update address the note by its noteId, so a note without one is
				// discarded and the loop tries the next action.
				if(mCurBookNoteAction.note.getNoteId() == null || mCurBookNoteAction.note.getNoteId().length() <= 0){
					mCurBookNoteAction = null;
					continue;
				}
				sendDelUserNoteRequest(mCurBookNoteAction.note);
				break;
			} else if(mCurBookNoteAction.type == 3){
				if(mCurBookNoteAction.note.getNoteId() == null || mCurBookNoteAction.note.getNoteId().length() <= 0){
					mCurBookNoteAction = null;
					continue;
				}
				sendUpdateUserNoteRequest(mCurBookNoteAction.note);
				break;
			}
		}
	}
	
	/**
	 * Truncates and HTML-escapes the quote and content before sending, then posts them with the
	 * note's type, chapter and positions.
	 */
	private void sendAddUserNoteRequest(BookNote note) {

		AddUserNotePresenter addUserNote = new AddUserNotePresenter(89, mRequestResultListener, null);
		
		String quote = note.getQuote();
		String content = note.getContent();
		// A null content becomes "" so the length check and escaping below work; a null quote
		// stays null and is sent as null.
		if(content == null){
			content = "";
		}
		// Limits are applied to raw text before escaping: a 1500-character quote becomes its first
		// 999 characters and a 300-character content its first 255, and escaping can then make
		// either longer.
		if(quote != null && quote.length()>1000){
			quote = quote.substring(0,999);
		}
		if(content.length()>256){
			content = content.substring(0, 255);
		}
		
		if (quote != null) {
			// "&" must be escaped first, otherwise the "&" inside "&lt;" and the others would
			// become "&amp;lt;". Non-breaking spaces become plain spaces.
			quote = quote.replaceAll("&", "&amp;");
			quote = quote.replaceAll("<", "&lt;");
			quote = quote.replaceAll(">", "&gt;");
			quote = quote.replaceAll("\"", "&quot;");
			quote = quote.replace("\u00a0", " ");
		}

		if (content != null) {
			content = content.replaceAll("&", "&amp;");
			content = content.replaceAll("<", "&lt;");
			content = content.replaceAll(">", "&gt;");
			content = content.replaceAll("\"", "&quot;");
			content = content.replace("\u00a0", " ");
		}
		
		// Numeric fields are sent as strings built with "" + value, e.g. a start position of 12
		// becomes "12".
		Bundle args = new Bundle();
		args.putString("noteType", "" + note.getNoteType());
		args.putString("contentId", mContentId);
		args.putString("chapterId", note.getChapterId());
		args.putString("startPosition", "" + note.getStartPosition());
		args.putString("endPosition", "" + note.getEndPosition());
		
		args.putString("clientVerType", note.getClientVerType());
		args.putString("quote", quote);
		args.putString("content", content);
		args.putString("addTime", note.getAddTime());
		args.putString("endParagraphPosition", "" + note.getParaEndPosition());
		
		addUserNote.setBookNote(note);
		addUserNote.sendRequest(args);
	}

	/**
	 * Sends only the int type 3, the content id and the noteId; the noteId was checked non-empty
	 * before this was called.
	 */
	private void sendDelUserNoteRequest(BookNote note) {
		Bundle args3 = new Bundle();
		args3.putInt("type", 3);
		args3.putString("contentId", mContentId);
		args3.putString("noteId", note.getNoteId());
		DeleteUserNotePresenter delBookNote = new DeleteUserNotePresenter(90, mRequestResultListener, null);
		delBookNote.setBookNote(note);
		delBookNote.sendRequest(args3);
	}
	
	/**
	 * Escapes like the add request but does not truncate and does not replace a null content; the
	 * request is flagged as a background request.
	 */
	private void sendUpdateUserNoteRequest(BookNote note) {
		String quote = note.getQuote();
		String content = note.getContent();
		
		if (quote != null) {
			quote = quote.replaceAll("&", "&amp;");
			quote = quote.replaceAll("<", "&lt;");
			quote = quote.replaceAll(">", "&gt;");
			quote = quote.replaceAll("\"", "&quot;");
			quote = quote.replace("\u00a0", " ");
		}

		if (content != null) {
			content = content.replaceAll("&", "&amp;");
			content = content.replaceAll("<", "&lt;");
			content = content.replaceAll(">", "&gt;");
			content = content.replaceAll("\"", "&quot;");
			content = content.replace("\u00a0", " ");
		}
        
		Bundle args = new Bundle();
		args.putBoolean("isBackgoundRequest", true);
		args.putString("noteType", "" + note.getNoteType());
		args.putString("contentId", mContentId);
		args.putString("noteId", note.getNoteId());
		args.putString("chapterId", note.getChapterId());
		args.putString("startPosition", "" + note.getStartPosition());
		args.putString("endPosition", "" + note.getEndPosition());
		args.putString("endParagraphPosition", "" + note.getParaEndPosition());
		args.putString("clientVerType", note.getClientVerType());
		args.putString("quote", quote);
		args.putString("content", content);
		args.putString("addTime", note.getAddTime());
		args.putString("endParagraphPosition", "" + note.getParaEndPosition());

		UpdateUserNotePresenter updateBookNote = new UpdateUserNotePresenter(88, mRequestResultListener, null);
		updateBookNote.setBookNote(note);
		updateBookNote.sendRequest(args);
	}

	/**
	 * Copies the like and author flags and the like count from the local note onto the server's
	 * note, so the returned note keeps that local state. result is parsed as an int: 0 calls
	 * onAddSuccess and any other number calls onAddFail. An exception anywhere, such as a
	 * non-numeric result, is printed and no callback fires.
	 */
	final void processAddUserNoteResult(String result, BookNoteRequestRsp rsp){
		try {
			BookNote requestObj = null;
			BookNote responseObj = null;
			if(rsp != null){
				requestObj = rsp.getLocalBookNote();
				responseObj = (BookNote)rsp.getResponseObj();
				responseObj.isAbeted = requestObj.isAbeted;
				responseObj.isAuthorNote = requestObj.isAuthorNote;
				responseObj.abetNum = requestObj.abetNum;
				responseObj.isAuthorReply = requestObj.isAuthorReply;
			}
			
			// For example "0" gives onAddSuccess, "3" gives onAddFail, and "abc" throws
			// NumberFormatException, which is caught, so neither callback runs.
			int resultCode = Integer.parseInt(result);
			switch (resultCode) {
			case 0:
				if(mOnlineCallBack != null){
					mOnlineCallBack.onAddSuccess(requestObj, responseObj);
				}
				break;
			default:
				if(mOnlineCallBack != null){
					mOnlineCallBack.onAddFail(requestObj);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block even when it threw, so a failed response still frees the queue;
		// without it no later action would ever be sent.
		mCurBookNoteAction = null;
		sendNextBookNoteAction();
	}
	
	/**
	 * Reports only the local note from the response; 0 means success and any other number means
	 * failure, and exceptions are handled as in the add result.
	 */
	final void processDeleteUserNoteResult(String result, BookNoteRequestRsp rsp){
		try {
			BookNote requestObj = null;
			if(rsp != null){
				requestObj = rsp.getLocalBookNote();
				rsp.getResponseObj();
			}
			
			int resultCode = Integer.parseInt(result);
			switch (resultCode) {
			case 0:
				if(mOnlineCallBack != null){
					mOnlineCallBack.onDeleteSuccess(requestObj);
				}
				break;
			default:
				if(mOnlineCallBack != null){
					mOnlineCallBack.onDeleteFail(requestObj);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCurBookNoteAction = null;
		sendNextBookNoteAction();
	}
	
	/**
	 * Mirrors the add result: copies the local like and author state onto the server's note, then
	 * chooses success or failure from the parsed code.
	 */
	final void processUpdateUserNoteResult(String result, BookNoteRequestRsp rsp){
		try {
			BookNote requestObj = null;
			BookNote responseObj = null;
			if(rsp != null){
				requestObj = rsp.getLocalBookNote();
				responseObj = (BookNote)rsp.getResponseObj();
				responseObj.isAbeted = requestObj.isAbeted;
				responseObj.isAuthorNote = requestObj.isAuthorNote;
				responseObj.abetNum = requestObj.abetNum;
				responseObj.isAuthorReply = requestObj.isAuthorReply;
			}
			
			int resultCode = Integer.parseInt(result);
			switch (resultCode) {
			case 0:
				if(mOnlineCallBack != null){
					mOnlineCallBack.onUpdateSuccess(requestObj, responseObj);
				}
				break;
			default:
				if(mOnlineCallBack != null){
					mOnlineCallBack.onUpdateFail(requestObj);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCurBookNoteAction = null;
		sendNextBookNoteAction();
	}
	
	/**
	 * Compares notes by reference (==) against the in-flight action and every queued one, so an
	 * equal but distinct BookNote instance is not reported as processing.
	 */
	public boolean isOnlineProcessing(BookNote note){
		if(mCurBookNoteAction != null && mCurBookNoteAction.note == note){
			return true;
		} else {
			if(mBookNoteActions != null && mBookNoteActions.size() > 0){
				for(BookNoteAction action : mBookNoteActions){
					if(action != null && action.note == note){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Pairs a note with its request type code: 1 add, 2 delete, 3 update.
	 */
	final class BookNoteAction{
		BookNote note;
		int type;
		BookNoteAction(BookNote note, int type){
			this.note = note;
			this.type = type;
		}
	}
	
}
