/*
 * Binds NoteInfo entries to rows from book_note_item_layout, showing chapter name, formatted
 * create time, the quoted text and the note content. getView reuses recycled rows through
 * ViewHolder tags and skips binding for null entries. It chooses how the content is shown from the
 * note type. setListItems replaces the list and redraws.
 */
package com.obletec.booknote.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.common.model.reader.NoteInfo;
import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.utils.DateTimeUtils;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class BookNoteContentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<NoteInfo> mItems;
	/**
	 * Note type value that getView treats as a private note.
	 */
	private static final String PRIVATE_FLAG = "1";
	public BookNoteContentAdapter(Context mContext, ArrayList<NoteInfo> list) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		mItems = list;
	}

	public void setListItems(ArrayList<NoteInfo> list) {
		mItems = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public NoteInfo getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.book_note_item_layout,
					null);
			holder.chapterNameText = (TextView) convertView
					.findViewById(R.id.note_chapter_name);
			holder.createTimeText = (TextView) convertView
					.findViewById(R.id.note_create_time);
			holder.quoteText = (TextView) convertView
					.findViewById(R.id.note_quote);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.note_content);
			holder.privateFlag = (ImageView)convertView.findViewById(R.id.private_note_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoteInfo bean = mItems.get(position);
		// A null entry, or a recycled view whose tag was never set, is returned without binding
		// any text.
		if(bean == null){
			return convertView; 
		}
		if(holder == null){
			return convertView;
		}
		holder.chapterNameText.setText(bean.getChapterName());
		String createTime = DateTimeUtils.formatSmartDate(bean.getCreateTime());
		holder.createTimeText.setText(createTime);
		String quote = "";
		// Line breaks are removed from the quote so it shows as one run of text; an empty or null
		// quote becomes an empty string.
		if(!TextUtils.isEmpty(bean.getQuote())){
			quote = bean.getQuote().replace("\n", "");
		}
		MiguKeyboardHelper.spannableEmoticonFilter(holder.quoteText, quote);
		// With no content, both the content view and the private flag are hidden, whatever the
		// note type.
		if(TextUtils.isEmpty(bean.getContent())){
			holder.privateFlag.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);	
		}else{
			holder.contentText.setVisibility(View.VISIBLE);
			// A note of type "1" shows the private flag, gets the book_note_private_content_indent
			// prefix and goes through spannableEmoticonFilterSpecial. Any other type hides the
			// flag, gets the book_note_private_content1 prefix and goes through the plain filter.
			if(PRIVATE_FLAG.equals(bean.getNoteType())){
				holder.privateFlag.setVisibility(View.VISIBLE);
				String realContent = mContext.getString(R.string.book_note_private_content_indent) + bean.getContent();
				MiguKeyboardHelper.spannableEmoticonFilterSpecial(holder.contentText, realContent);
			}else{
				holder.privateFlag.setVisibility(View.GONE);
				String realContent = mContext.getString(R.string.book_note_private_content1) + bean.getContent();
				MiguKeyboardHelper.spannableEmoticonFilter(holder.contentText, realContent);	
			}
		}
		return convertView;
	}

	final class ViewHolder {
		TextView chapterNameText;
		TextView createTimeText;
		TextView quoteText;
		TextView contentText;
		ImageView privateFlag;
	}
}
