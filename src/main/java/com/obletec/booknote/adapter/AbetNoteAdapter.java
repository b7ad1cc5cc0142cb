/*
 * Binds a list of AbetNoteModel entries to ListView rows from abet_note_item_layout. getView
 * reuses a recycled row's ViewHolder and fills content, nickname, book name, reply and like
 * counts, time and an author flag. It clears or hides the optional parts so a recycled row keeps
 * nothing from its earlier entry. setListItems swaps in a new list and redraws.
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

import com.obletec.bplusc.presenter.booknote.AbetNoteModel;
import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.utils.DateTimeUtils;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class AbetNoteAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself, not a copy; it must be non-null because getCount calls size
	 * on it.
	 */
	ArrayList<AbetNoteModel> mItems;
	public AbetNoteAdapter(Context context,ArrayList<AbetNoteModel> list){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mItems = list;
	}
	
	public void setListItems(ArrayList<AbetNoteModel> list){
		mItems = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AbetNoteModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row looks up its views once and stores them in the tag; a recycled row takes
		// them back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.abet_note_item_layout, null);
			holder.contentText = (TextView)convertView.findViewById(R.id.book_note_content);
			holder.authorNameText = (TextView)convertView.findViewById(R.id.author_name_text);
			holder.bookNameText = (TextView)convertView.findViewById(R.id.book_name_text);
			holder.likeCountText = (TextView)convertView.findViewById(R.id.note_like_count);
			holder.replyCountText = (TextView)convertView.findViewById(R.id.note_reply_count);
			holder.createTimeText = (TextView)convertView.findViewById(R.id.note_create_time);
			holder.authorFlag = (ImageView) convertView.findViewById(R.id.my_abet_author_note);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();	
		}
		AbetNoteModel bean = mItems.get(position);
		// Content goes through MiguKeyboardHelper.spannableEmoticonFilter with the text view
		// rather than a plain setText.
		MiguKeyboardHelper.spannableEmoticonFilter(holder.contentText, bean.getContent());
		holder.authorNameText.setText(bean.getNickname());
		if(!TextUtils.isEmpty(bean.getContentName())){
			holder.bookNameText.setText(mContext.getResources().getString(R.string.book_note_reply_bookname_left) + bean.getContentName()+ mContext.getResources().getString(R.string.book_note_reply_bookname_right));
		}else{
			holder.bookNameText.setText("");
		}
		
		// Counts are concatenated with their label strings, so a reply number of 3 shows as 3
		// followed by the book_note_reply_count text.
		holder.replyCountText.setText(bean.getReplyNum()+mContext.getResources().getString(R.string.book_note_reply_count));
		holder.likeCountText.setText(bean.getAbetNum()+mContext.getResources().getString(R.string.book_note_abet_count));
		if(!TextUtils.isEmpty(bean.getAbetTime())){
			holder.createTimeText.setText(DateTimeUtils.formatSmartDate(bean.getAbetTime()));
		}else{
			holder.createTimeText.setText("");
		}
		// Only the exact string "1" shows the author flag; null or any other value hides it.
		if("1".equals(bean.getIsAuthorNote())){
			holder.authorFlag.setVisibility(View.VISIBLE);
		}else{
			holder.authorFlag.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	final class ViewHolder {
		TextView contentText;
		TextView authorNameText;
		TextView bookNameText;
		TextView likeCountText;
		TextView replyCountText;
		TextView createTimeText;
		ImageView authorFlag;
	}
}
