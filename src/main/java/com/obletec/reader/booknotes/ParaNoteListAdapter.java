/*
 * List adapter that shows paragraph or chapter notes with author name and avatar, content, like
 * count and author flags. Both kinds are wrapped in NoteItem so one list can hold either. getView
 * reuses rows through ViewHolder, then setView fills the row and setListener attaches the like and
 * share click listeners. Tapping like reaches abetOprate, which sends a like or cancel request
 * through MainRouter with an AbetResultCallback.
 */
package com.obletec.reader.booknotes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.reader.R;
import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.reader.presenter.model.ParaNoteInfo;
import com.obletec.reader.ui.ReaderContentView;
import com.obletec.message.view.CircleImageView;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.net.ImageLoader;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.obletec.network.monitor.NetworkMonitor;

import java.util.ArrayList;

public class ParaNoteListAdapter extends BaseAdapter {

	/**
	 * Each item wraps either a paragraph note or a chapter note; the list is cleared and refilled
	 * by the two setters rather than replaced.
	 */
	private ArrayList<NoteItem> mItems;

	private LayoutInflater mInflater;

	Context mContext;

	/**
	 * Theme index; the value 5 gets the night colors in setView.
	 */
	private int mTheme;
	
	public ReaderContentView.NoteActionListener mObserver;

	public String mContentId;

	RequestCallback resultListener = new ParaNoteQuoteCallback(this);

	final class ViewHolder {
		LinearLayout itemLayout;
		CircleImageView authorAvatar;
		TextView authorName;
		ImageView authorFlag;
		TextView contentText;
		ImageView likeHeart;
		TextView abetNumText;
		ImageView shareButton;
		ImageView authorReplyFlag;
	}

	// Wraps either a paragraph note or a chapter note
	final class NoteItem {
		/**
		 * Each constructor sets only one of these two fields. The getters below read paraNoteInfo
		 * first, fall back to chapterNote, and return null when neither is set.
		 */
		ParaNoteInfo paraNoteInfo;
		ChapterNote chapterNote;

		public NoteItem(ParaNoteInfo paraNote) {
			this.paraNoteInfo = paraNote;
		}

		public NoteItem(ChapterNote chapterNote) {
			this.chapterNote = chapterNote;
		}
		
		/**
		 * For chapter notes the identity id stands in for the msisdn.
		 */
		public final String getMsisdn() {
			return paraNoteInfo != null ? paraNoteInfo.getMsisdn() : chapterNote != null ? chapterNote.getIdentityId() : null;
		}
		
		public final String getNoteId() {
			return paraNoteInfo!= null ? paraNoteInfo.getNoteId() : chapterNote!=null ? chapterNote.getNoteId() : null;
		}
		
		public final String getUserHead() {
			return paraNoteInfo!= null ? paraNoteInfo.getUserHead() : chapterNote!=null ? chapterNote.getUserHead() : null;
		}

		public final String getAbetNum() {
			return paraNoteInfo != null ? paraNoteInfo.getAbetNum() : chapterNote != null ? chapterNote.getAbetNum() : null;
		}

		/**
		 * Chapter notes expose this flag as getIsAbet; callers treat "1" as liked.
		 */
		public final String getIsAbeted() {
			return paraNoteInfo != null ? paraNoteInfo.getIsAbeted() : chapterNote != null ? chapterNote.getIsAbet() : null;
		}

		/**
		 * Writes to whichever note is wrapped, so the change shows on the underlying object the
		 * list was built from.
		 */
		public final void setAbetNum(String abetNum) {
			if (paraNoteInfo != null) {
				paraNoteInfo.setAbetNum(abetNum);
			} else if (chapterNote != null) {
				chapterNote.setAbetNum(abetNum);
			}
		}

		public final void setIsAbeted(String isAbeted) {
			if (paraNoteInfo != null) {
				paraNoteInfo.setIsAbeted(isAbeted);
			} else if (chapterNote != null) {
				chapterNote.setIsAbet(isAbeted);
			}
		}
		
	}

	/**
	 * Wraps each paragraph note in order; items must not be null because its size is read
	 * directly.
	 */
	public ParaNoteListAdapter(Context context, ArrayList<ParaNoteInfo> items,
			String contentId, int themeIndex) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mItems = new ArrayList<NoteItem>();
		for (int i = 0; i < items.size(); i++) {
			mItems.add(new NoteItem(items.get(i)));
		}
		mContentId = contentId;
		mTheme = themeIndex;
	}

	/**
	 * Clears the existing list instead of replacing it, then wraps each paragraph note and
	 * refreshes the view.
	 */
	public void setParaNoteListItems(ArrayList<ParaNoteInfo> items) {
		if (mItems == null) {
			mItems = new ArrayList<NoteItem>();
		} else {
			mItems.clear();
		}
		for (int i = 0; i < items.size(); i++) {
			mItems.add(new NoteItem(items.get(i)));
		}
		if (items != null) {
			notifyDataSetChanged();
		}
	}
		
	/**
	 * A null list leaves the adapter empty and skips notifyDataSetChanged.
	 */
	public void setChapterListItems(ArrayList<ChapterNote> items){
		if (mItems == null) {
			mItems = new ArrayList<NoteItem>();
		} else {
			mItems.clear();
		}
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				mItems.add(new NoteItem(items.get(i)));
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public NoteItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A row is inflated once and its holder stored as the view tag; a recycled row reuses that
		// holder, so setView must reset every state it changes.
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.para_note_item_layout,
					null);
			
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.book_note_dialog_adapter);
			
			holder.authorAvatar = (CircleImageView) convertView.findViewById(R.id.note_author_iv);
			holder.authorName = (TextView) convertView.findViewById(R.id.note_author_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.note_content_text);
			
			holder.authorFlag = (ImageView) convertView.findViewById(R.id.book_author_flag);
			holder.likeHeart = (ImageView) convertView.findViewById(R.id.book_note_like_heart);
			holder.abetNumText = (TextView) convertView.findViewById(R.id.abet_num);
			holder.shareButton = (ImageView) convertView.findViewById(R.id.book_note_share_button);
			holder.authorReplyFlag = (ImageView) convertView.findViewById(R.id.book_note_dialog_author_reply);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NoteItem item = mItems.get(position);
		setView(holder, item);
		setListener(holder, item);
		return convertView;
	}

	/**
	 * Nickname is masked by StringUtils2.maskPhoneNumber before display. If the like count or like
	 * flag is empty, the count is blanked and the unliked heart is shown. Otherwise counts above
	 * 999 are capped, e.g. "1500" shows "999+" and "42" shows "42".
	 */
	private void setView(ViewHolder holder, NoteItem item) {
		
		String noteNickname = item.paraNoteInfo != null ? item.paraNoteInfo.getNickname()
				: item.chapterNote != null ? item.chapterNote.getNickName() : null;

		holder.authorName.setText(StringUtils2
				.maskPhoneNumber(noteNickname));
		String noteContent = item.paraNoteInfo != null ? item.paraNoteInfo.getNoteContent()
				: item.chapterNote != null ? item.chapterNote.getContent() : null;

		MiguKeyboardHelper.spannableEmoticonFilter(holder.contentText, noteContent);
				
		if (item == null || StringUtils2.isEmpty(item.getAbetNum())
				|| StringUtils2.isEmpty(item.getIsAbeted())) {
			holder.abetNumText.setText("");
			holder.likeHeart.setBackgroundResource(R.drawable.book_note_disliked_icon);
			holder.abetNumText
					.setTextColor(mContext.getResources()
							.getColor(
									R.color.book_note_list_dialog_unabet_num_color));
		} else {
			holder.abetNumText.setVisibility(View.VISIBLE);
			holder.likeHeart.setVisibility(View.VISIBLE);
			if (Integer.parseInt(item.getAbetNum()) > 999) {
				holder.abetNumText.setText("999+");
			} else {
				holder.abetNumText.setText(item.getAbetNum());
			}

			// "1" means the current user liked the note, which gets the filled heart and the
			// highlight color.
			if (item != null && "1".equals(item.getIsAbeted())) {
				holder.likeHeart
						.setBackgroundResource(R.drawable.book_note_liked_icon);
				holder.abetNumText
						.setTextColor(mContext.getResources()
								.getColor(
										R.color.book_note_list_dialog_abet_num_color));
			} else {
				holder.likeHeart
						.setBackgroundResource(R.drawable.book_note_disliked_icon);
				holder.abetNumText
						.setTextColor(mContext.getResources()
								.getColor(
										R.color.book_note_list_dialog_unabet_num_color));
			}
		}
		
		// The author badge shows only when the flag is "1"; otherwise it is hidden.
		String isAuthorNote = item.paraNoteInfo != null ? item.paraNoteInfo.getIsAuthorNote() 
				: item.chapterNote != null ? item.chapterNote.getAuthorNote() : null;
				
		if (item != null && "1".equals(isAuthorNote)) {
			holder.authorFlag.setVisibility(View.VISIBLE);
		} else {
			holder.authorFlag.setVisibility(View.GONE);
		}
		
		if (item != null) {
			if ("1".equals(item.paraNoteInfo != null ? item.paraNoteInfo.getIsAuthorReply() 
							: item.chapterNote != null ? item.chapterNote.getAuthorReply() : null)) {
				holder.authorReplyFlag.setVisibility(View.VISIBLE);
			} else {
				holder.authorReplyFlag.setVisibility(View.GONE);
			}
		} else {
			holder.authorReplyFlag.setVisibility(View.GONE);
		}

		// A non-empty avatar URL is loaded with the default head image as placeholder and as error
		// image; an empty one uses the default image directly.
		if (!TextUtils.isEmpty(item.getUserHead())) {
			ImageLoader.Builder builder = new ImageLoader.Builder();
			builder.setImageView(holder.authorAvatar);
			builder.setUrl(item.getUserHead());
			builder.setDefaultImageRes(R.drawable.slip_img_userhead);
			builder.setErrorImageRes(R.drawable.slip_img_userhead);
			builder.build().load();
		} else {
			holder.authorAvatar.setImageResource(R.drawable.slip_img_userhead);
		}

		// night theme
		if (mTheme == 5) {
			holder.authorName
					.setTextColor(mContext
							.getResources()
							.getColor(
									R.color.book_note_list_dialog_night_author_name_color));
			holder.contentText
					.setTextColor(mContext
							.getResources()
							.getColor(
									R.color.book_note_list_dialog_night_note_content_color));

		}
	}

	/**
	 * New listeners are attached on every bind, so a recycled row acts on the item it now shows,
	 * not on an earlier one.
	 */
	public void setListener(ViewHolder holder, NoteItem item) {

		holder.likeHeart
				.setOnClickListener(new AbetClickListener(this, holder, item));
		holder.shareButton
				.setOnClickListener(new ShareClickListener(this, item));
	}

	/**
	 * When offline it shows a toast but still goes on. Only notes whose noteType is 0 proceed, and
	 * chapter notes always count as 0. The heart is made unclickable so repeat taps do nothing
	 * while it stays disabled. The request toggles the current state: a liked note sends a cancel
	 * and an unliked one sends a like.
	 */
	final void abetOprate(ViewHolder holder, NoteItem item) {

		AbetResultCallback abetCallback = new AbetResultCallback(this, item,
				holder);
		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToast(mContext,
					mContext.getString(R.string.network_error_hint));
		}

		int noteType = item.paraNoteInfo != null ? item.paraNoteInfo.getNoteType() : 0;
		if (noteType == 0) {
			holder.likeHeart.setClickable(false);
		} else {
			return;
		}

		// Liked ("1") sends optType "0" to cancel; any other value, including null, sends "1" to
		// like.
		String optType = "0";
		if ("1".equals(item.getIsAbeted())) {
			optType = "0";
			sendUnAbetEvent();
		} else {
			optType = "1";
			sendAbetEvent();
		}
		Bundle args = new Bundle();
		args.putString("contentId", mContentId);
		args.putString("noteId", item.getNoteId());
		args.putString("noteMsisdn", item.getMsisdn());
		args.putString("optType", optType);
		MainRouter.abetOrCancelNote(mContext, abetCallback, args);
	}

	/**
	 * Each of these three methods records an analytics event named after the button.
	 */
	public void sendUnAbetEvent() {
		PerformanceTracker.trackEvent(mContext,
				"para_note_list_unabet_button");
	}

	public void sendShareEvent() {
		PerformanceTracker.trackEvent(mContext,
				"para_note_list_share_button");
	}

	public void sendAbetEvent() {
		PerformanceTracker.trackEvent(mContext,
				"para_note_list_abet_button");
	}
}
