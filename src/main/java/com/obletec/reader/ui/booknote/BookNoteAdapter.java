/*
 * Feeds a list view of book notes. The constructor, setNotes and replaceNotes each take a private
 * copy of the given list and sort it with BookNotesProcessor.SortTime(false). clearNotes and
 * releaseNotes drop the list, after which getCount reports zero and getItem returns null. getView
 * reuses recycled rows and binds the note at each position.
 */
package com.obletec.reader.ui.booknote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.booknotes.BookNotesProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BookNoteAdapter extends BaseAdapter {
	private List<BookNote> notes;
	private Context context;
	
	public BookNoteAdapter(Context context, List<BookNote> notes) {
		this.context = context;
		// Copying keeps later changes to the caller's list out of the adapter; a null argument
		// gives an empty list.
		this.notes = new ArrayList<BookNote>();
		if(notes != null){
			this.notes.addAll(notes);
		}
		// A sort failure is only printed, which leaves the copy in its given order.
		try
		{
			Collections.sort(this.notes, new BookNotesProcessor.SortTime(false));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 设置notes
	 * @param notes
	 */
	public final void setNotes(List<BookNote> notes){
		// None of the list-replacing methods calls notifyDataSetChanged, so an attached view
		// redraws only when the caller asks it to.
		this.notes = new ArrayList<BookNote>();
		if(notes != null){
			this.notes.addAll(notes);
		}
		try
		{
			Collections.sort(this.notes, new BookNotesProcessor.SortTime(false));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public final int getCount() {
		return notes == null ? 0 : notes.size();
	}

	@Override
	public final Object getItem(int position) {
		return notes != null ? notes.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BookReaderBookNoteItem item = null;
		if (convertView == null) {
			item = new BookReaderBookNoteItem(context);
			// The row view is its own tag, so a recycled convertView is cast back from getTag.
			item.setTag(item);
		}
		else {
			item = (BookReaderBookNoteItem) convertView.getTag();
		}
		
		if(notes != null && position < notes.size()){
			item.bindNote(notes.get(position));
		}

		return item;
	}
	
	public final void clearNotes() {
		if (notes != null) {
			notes = null;
		}
	}
	
	public final void releaseNotes() {
		if (notes != null) {
			notes = null;
		}
	}
	
	/**
	 * 替换笔记数据.
	 * @param notesNew 要替换的数据
	 */
	public final void replaceNotes(List<BookNote> notesNew) {
		notes = new ArrayList<BookNote>();
		if(notesNew != null){
			notes.addAll(notesNew);
		}
		try
		{
			Collections.sort(this.notes, new BookNotesProcessor.SortTime(false));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
}
