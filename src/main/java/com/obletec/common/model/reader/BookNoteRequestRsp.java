/*
 * Pairs a locally held BookNote with the response object of a request about it. Both are set in
 * the constructor and can be replaced through setters. The response is typed as Object, so a
 * caller has to cast it to the type it expects.
 */
package com.obletec.common.model.reader;

import com.obletec.common.booknote.BookNote;

public class BookNoteRequestRsp {
	BookNote localBookNote;
	Object responseObj;
	
	public BookNoteRequestRsp(BookNote localBookNote,Object responseObj)
	{
		this.localBookNote = localBookNote;
		this.responseObj = responseObj;
	}
	
	public void setLocalBookNote(BookNote localBookNote)
	{
		this.localBookNote = localBookNote;
	}
	
	public void setResponseObj(Object responseObj)
	{
		this.responseObj = responseObj;
	}
	
	public Object getResponseObj()
	{
		return responseObj;
	}
	
	public BookNote getLocalBookNote()
	{
		return localBookNote;
	}
}
