/*
 * Lists the notes of one book that arrive in the "noteItems" intent extra, with the "contentName"
 * extra as the title and an empty view when the list has nothing. The adapter shows a shallow copy
 * of the list, so each change has to be pushed again through setNotes. Two paths change the data:
 * onResume reloads the notes from BookReader when needsReload is set, and onActivityResult writes
 * an edited note's content and time into the matching items. Either path sets hasChanges, and
 * finish then returns "isNeedRefresh" to the caller.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.utils.net.RequestCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.book.BookDownloadDialog;
import com.obletec.common.booknote.BookNote;
import com.obletec.common.presenter.reader.DeleteUserNotePresenter;
import com.obletec.reader.BookReader;
import com.obletec.reader.ui.booknote.NoteActionListener;
import com.obletec.reader.ui.booknote.NoteContentDialog;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.utils.TimeUtils;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MyspaceNoteItems extends SupportActivity 
{
    
	private static final int ACTION_NULL = 0;

	protected BookNote currentNote = null;

	private LinearLayout emptyView;

	CMTitleBar titleBar;

	ListView noteListView;

	NoteItemAdapter adapter;

	String contentName;

	NoteContentDialog noteDialog;

	BookDownloadDialog bookNoteHolder;

	LoadingDialog progressDialog;

	DeleteUserNotePresenter deleteNotePresenter;

	boolean needsReload = false;

	boolean hasChanges = false;

	int pendingAction = ACTION_NULL;

	List<BookNote> noteItems;

	/**
	 * The callbacks below get this screen as their argument; the static showNoteDialog and mark*
	 * helpers let them reach its fields.
	 */
	NoteActionListener noteListener = new NoteDialogListener(this);

	RequestCallback callback = new NoteRequestCallback(this);

	LoginCallback loginListener = new NoteLoginListener(this);

	/**
	 * The note dialog is created on first use and reused for every later note.
	 */
	static void showNoteDialog(MyspaceNoteItems items, BookNote note) {
		if (items.noteDialog == null) {
			items.noteDialog = new NoteContentDialog(items, items.noteListener);
		}
		items.noteDialog.showNote(note);
	}

	static boolean markNeedsReload(MyspaceNoteItems items) {
		items.needsReload = true;
		return true;
	}

	/**
	 * Records 3 as the pending action and returns that same value.
	 */
	static int markPendingAction(MyspaceNoteItems items) {
		items.pendingAction = 3;
		return 3;
	}

	static boolean markHasChanges(MyspaceNoteItems items) {
		items.hasChanges = true;
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_notes_child);
		
		Intent intent = getIntent();
		// Passes the extra straight to setNotes; a null list is ignored there and leaves the
		// adapter without a list.
		noteItems = (ArrayList<BookNote>) intent
				.getSerializableExtra("noteItems");
		contentName = intent.getStringExtra("contentName");

		 adapter = new NoteItemAdapter(
				 MyspaceNoteItems.this);
		adapter.setNotes((ArrayList<BookNote>) noteItems);

		progressDialog = new LoadingDialog(MyspaceNoteItems.this,false);
		progressDialog.setCancelable(false);
		
		titleBar = (CMTitleBar) this.findViewById(com.obletec.reader.R.id._title_bar);
		titleBar.setTitle(contentName);

		emptyView = (LinearLayout) this.findViewById(R.id.myspace_detail_note_empty);
		
		
		noteListView = (ListView) this.findViewById(R.id.myspace_note_item_lv);
		noteListView.setAdapter(adapter);
		noteListView.setEmptyView(emptyView);
		
		noteListView.setOnItemClickListener(new NoteItemClickListener(this));
		
		noteListView.setOnItemLongClickListener(new NoteItemLongClickListener(this));
		
		this.setTitleBarPersonalCloseVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Runs only after markNeedsReload; the reload needs a BookReader instance with a note list
		// and an existing adapter.
		if (needsReload && BookReader.getInstance2() != null
				&& BookReader.getInstance2().getBookNotes() != null
				&& adapter != null) 
		{
			ArrayList<BookNote> book = (ArrayList<BookNote>) BookReader
					.getInstance2().getBookNotes();
			int num = book.size();
			for (int i = 0; i < num; i++) 
			{
				try 
				{
					// Each note's create time is rebuilt from its server update time; if
					// formatting throws, the error is printed and that note keeps its old time.
					String serverTime = String.valueOf(book.get(i)
							.getServerUpdateTime());
					book.get(i).setCreateTime(TimeUtils.formatTime(serverTime));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			adapter.setNotes(book);
			// Clearing the flag stops the next resume from reloading again, and hasChanges makes
			// finish report a refresh.
			needsReload = false;
			hasChanges = true;
		}
	}
	
	/**
	 * 笔记Item展示的ViewHolder，Item的UI布局，标题，内容，和时间等
	 */
	final class NoteItemViewHolder {
		/** 章节 */
		TextView chapterView;
		/** 摘录 */
		TextView quoteView;
		/** 内容 */
		TextView contentView;
		/** 时间 */
		TextView timeView;
	}

	/**
	 * 笔记列表的Adapter
	 */
	public final class NoteItemAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context context;

		private ArrayList<BookNote> notes;
		
		/**
		 * Item数量 
		 */
		@Override
		public int getCount() {

			return notes.size();
		}

		/**
		 * Item的Object
		 * 
		 * @param position
		 *            Item的位置
		 */
		@Override
		public Object getItem(int position) {

			return notes.get(position);
		}

		/**
		 * Item的id，当前为Item位置position
		 */
		@Override
		public long getItemId(int position) {

			return position;
		}

		public NoteItemAdapter(Context c) {
			context = c;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * A null list is ignored and the current list stays. Otherwise the list is shallow-copied:
		 * the copy holds the same BookNote objects, so edits to a note show up after a redraw, but
		 * adding or removing items needs another call.
		 */
		public void setNotes(ArrayList<BookNote> n) {
			if (n == null) {
				return;
			}
			notes = (ArrayList<BookNote>) n.clone();
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoteItemViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.myspace_notes_item,
						null);
				holder = new NoteItemViewHolder();
				holder.timeView = (TextView) convertView
						.findViewById(R.id.myspace_note_item_time);
				holder.chapterView = (TextView) convertView
						.findViewById(R.id.myspace_note_item_chapter);
				holder.quoteView = (TextView) convertView
						.findViewById(R.id.myspace_note_item_quot);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.myspace_note_item_content);
				convertView.setTag(holder);
			} else {
				holder = (NoteItemViewHolder) convertView.getTag();
			}

			// The bound check leaves a recycled row showing its old contents when position is
			// beyond the list.
			if (position < notes.size()) {
				BookNote note = notes.get(position);
				holder.timeView.setText(note.getCreateTime());
				String chapterName = note.getChapterName();
				if (!android.text.TextUtils.isEmpty(chapterName)) {
					// The localized "free" marker is cut out of the chapter name; an empty or null
					// name is shown unchanged.
					if (chapterName
							.contains(context
									.getString(R.string.myspagce_note_chapter_free))) {
						chapterName = chapterName
								.replace(
										context.getString(R.string.myspagce_note_chapter_free),
										"");
					}
				}
				holder.chapterView.setText(chapterName);
				String quote = note.getQuote();
				if (!android.text.TextUtils.isEmpty(quote))
				{
					// Line breaks are removed from the quote so it displays as one run of text.
					quote = quote.replace("\n", "");
				}
				
				holder.quoteView.setText(quote);
				// The content row is hidden when the note has no content; otherwise it shows the
				// explain label followed by the content.
				if (TextUtils.isEmpty(note.getContent())) {
					holder.contentView.setVisibility(View.GONE);
				} else {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(context
							.getString(R.string.myspagce_note_explain)
							+ note.getContent());
				}
			}

			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is Activity.RESULT_CANCELED; only that code with data updates the list.
		if(resultCode == 0 && data != null){
			String noteId = data.getStringExtra("NOTE_ID_TAG");
			String content = data.getStringExtra("content");
			String createTime = data.getStringExtra("CREATE_TIME_TAG");
			if(!TextUtils.isEmpty(noteId) && noteItems != null && noteItems.size()>0){
				// Every note whose id equals the returned id gets the new content and a create
				// time formatted from CREATE_TIME_TAG, and then the whole list is pushed to the
				// adapter again.
				for(BookNote bookNote:noteItems){
					if(noteId != null && noteId.equals(bookNote.getNoteId())){
						bookNote.setContent(content);
						bookNote.setCreateTime(TimeUtils.formatTime(createTime));
					}
				}
				adapter.setNotes((ArrayList<BookNote>) noteItems);
				hasChanges = true;
			}
		}
	}

	@Override
	public void finish() {
		// The refresh flag is returned only when something changed; otherwise no result is set
		// here.
		if(hasChanges){
			Intent intent = new Intent();
			intent.putExtra("isNeedRefresh", hasChanges);
			setResult(0,intent);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		if( titleBar != null ) {
		    
		    titleBar = null;
		}
		
		if( noteListView != null ) 
		{
		    noteListView = null;
		}
		
		if( adapter != null ) 
		{
		    adapter = null;
		}
		
		
		if( emptyView != null ) {
		    
		    emptyView.removeAllViews();
		    emptyView = null;
		}
		
		if( noteDialog != null ) {
		    noteDialog = null;
		}
		
		if( bookNoteHolder != null ) {
		    bookNoteHolder = null;
		}
		
		if( progressDialog != null ) {
		    progressDialog = null;
		}
		
		if( deleteNotePresenter != null ) {
		    // The delete presenter is destroyed before its reference is dropped; the other fields
		    // are only set to null.
		    deleteNotePresenter.destroy();
		    deleteNotePresenter = null;
		}
	}

}
