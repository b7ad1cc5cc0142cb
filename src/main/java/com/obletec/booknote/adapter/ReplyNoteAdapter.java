/*
 * Binds ReplyNoteModel entries to rows of reply_note_item_layout, pairing the original note
 * content with the reply content, nickname, book name, reply time and an author flag. getView
 * reuses recycled rows through ViewHolder tags and clears or hides each optional field so no
 * earlier entry's data stays. setListItems swaps the list and redraws.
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

import com.obletec.bplusc.presenter.booknote.ReplyNoteModel;
import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.utils.DateTimeUtils;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class ReplyNoteAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself, not a copy; getCount needs it to be non-null.
	 */
	ArrayList<ReplyNoteModel> mItems;

	public ReplyNoteAdapter(Context context, ArrayList<ReplyNoteModel> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mItems = list;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the ListView asks for its rows
	 * again.
	 */
	public void setListItems(ArrayList<ReplyNoteModel> list) {
		mItems = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ReplyNoteModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an entry when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once for each inflated row and kept in the tag; a recycled row reads
		// them back instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.reply_note_item_layout,
					null);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.book_note_content);
			holder.replyContentText = (TextView) convertView
					.findViewById(R.id.repley_content);
			holder.bookNameText = (TextView) convertView
					.findViewById(R.id.book_name_text);
			holder.authorNameText = (TextView) convertView
					.findViewById(R.id.author_name_text);
			holder.replyTimeText = (TextView) convertView
					.findViewById(R.id.repley_time);
			holder.authorFlag = (ImageView) convertView.findViewById(R.id.note_my_reply_author_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReplyNoteModel bean = mItems.get(position);
		// The note content here, and the reply content below, each go through
		// spannableEmoticonFilter with their own text view rather than setText.
		MiguKeyboardHelper.spannableEmoticonFilter(holder.contentText, bean.getContent());
		holder.authorNameText.setText(bean.getNickname());
		// The book name is shown only when present, wrapped between the left and right resource
		// strings, and cleared otherwise.
		if (!TextUtils.isEmpty(bean.getContentName())) {
			holder.bookNameText.setText(mContext.getResources().getString(R.string.book_note_reply_bookname_left)
			+ bean.getContentName()+ mContext.getResources().getString(R.string.book_note_reply_bookname_right));
		} else {
			holder.bookNameText.setText("");
		}
		MiguKeyboardHelper.spannableEmoticonFilter(holder.replyContentText, bean.getReplyContent());
		// The reply time is shown only when present, formatted by formatSmartDate, and cleared
		// otherwise.
		if (!TextUtils.isEmpty(bean.getReplyTime())) {
			String replyTime = DateTimeUtils.formatSmartDate(bean.getReplyTime());
			holder.replyTimeText.setText(replyTime);
		} else {
			holder.replyTimeText.setText("");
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
		TextView replyContentText;
		TextView replyTimeText;
		ImageView authorFlag;
	}
}
