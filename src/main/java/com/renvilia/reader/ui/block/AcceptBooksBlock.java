/*
 * Shows up to three received-book rows inside a block layout, or an empty-state message when the
 * list is null or empty. The constructor stores the caller's list and builds the rows at once.
 * refreshBolckView removes the rows it added last time and builds them again from the same list.
 * Each row carries its PresentBookInfoContent as a tag, which the shared click listener reads to
 * open BookAbstract for that content id.
 */
package com.renvilia.reader.ui.block;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.MySpacePresentMore;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.content.PresentBookInfoContent;

import java.util.ArrayList;

public class AcceptBooksBlock extends BaseBlock {

	/**
	 * Holds the same list object the caller passed in, not a copy, so clearDump empties the
	 * caller's list too.
	 */
	private ArrayList<PresentBookInfoContent> mAcceptBookInfoList;

	private AcceptBookClickListener mAcceptBookClickListener = new AcceptBookClickListener();

	/**
	 * Caps the rows that refreshView draws; entries after index 2 are skipped.
	 */
	private final int ITEM_NUM = 3;

	private TextView mEmpty;

	/**
	 * Counts the rows inserted after index 0 of mLinearLayout, so refreshBolckView knows how many
	 * to remove.
	 */
	private int mAddedRows;

	@Override
	public void clearDump() {
		super.clearDump();
		if (mAcceptBookInfoList != null && !mAcceptBookInfoList.isEmpty()) {
			mAcceptBookInfoList.clear();
			mAcceptBookInfoList = null;
		}
		mEmpty = null;
		mAcceptBookClickListener = null;
	}

	public AcceptBooksBlock(Context context, String name, boolean haveMore,
			ArrayList<PresentBookInfoContent> pBookInfo) {
		super(context, name, haveMore);
		this.mAcceptBookInfoList = pBookInfo;
		refreshView();
	}

	private class AcceptBookClickListener implements View.OnClickListener {

		/**
		 * Rows whose tag is null are ignored; refreshView sets the tag to the list entry, which
		 * may itself be null.
		 */
		public void onClick(View v) {
			PresentBookInfoContent pbInfo = (PresentBookInfoContent) v.getTag();
			if (pbInfo == null) {
				return;
			}
			Intent intent = new Intent(mContextBlock, BookAbstract.class);
			intent.putExtra("CONTENT_ID_TAG", pbInfo.getContentId());
			mContextBlock.startActivity(intent);
		}
	}

	private void refreshView() {
		// Any NullPointerException, including one from a null mEmpty or a failed view lookup, ends
		// the refresh quietly; rows added before it stay in the layout and stay counted.
		try {
			if (mAcceptBookInfoList == null || mAcceptBookInfoList.size() == 0) {
				mEmpty.setVisibility(View.VISIBLE);
				mEmpty.setText(mContextBlock.getResources().getString(
						R.string.no_accept_books));
				mEmpty.setFocusable(false);
				return;
			} else {
				mEmpty.setVisibility(View.GONE);
			}
			PresentBookInfoContent pContent = null;
			// The context must be an Activity so rows can be registered for a context menu; a
			// failed cast is not covered by the catch below.
			Activity activity = (Activity) mContextBlock;
			for (int i = 0; i < mAcceptBookInfoList.size(); i++) {

				pContent = mAcceptBookInfoList.get(i);
				// Example: five entries give rows for indices 0 to 2, and then the loop stops.
				if (i >= ITEM_NUM) {
					break;
				}

				View view = mInflater.inflate(R.layout.recently_read_block_item2, mLinearLayout, false);
				TextView label = (TextView) view.findViewById(R.id.recently_read_block_item_label);
				TextView data = (TextView) view.findViewById(R.id.recently_read_block_item_data);
				ImageView icon = (ImageView) view.findViewById(R.id.recently_read_block_item_icon);
				icon.setVisibility(View.GONE);
				view.setTag(pContent);
				if (null != pContent) {

					label.setText(pContent.getContentName());
					// The text is the time, a colon, the phone, then the accept_book_from string,
					// with no spaces added.
					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append(pContent.getTime());
					sBuffer.append(":");
					sBuffer.append(pContent.getPhone());
					sBuffer.append(mContextBlock.getResources().getString(
							R.string.accept_book_from));
					data.setText(sBuffer.toString());
				}

				view.setOnClickListener(mAcceptBookClickListener);
				view.setFocusable(false);
				activity.registerForContextMenu(view);
				// Rows go in after the child at index 0, which is why refreshBolckView removes
				// from index 1.
				mLinearLayout.addView(view, i + 1);
				mAddedRows++;
			}
		} catch (NullPointerException e) {

		}
	}

	public void refreshBolckView() {
		// Removes exactly the rows counted by the last refresh; with three rows added, views 1 to
		// 3 go.
		if (mLinearLayout != null && mAddedRows > 0) {
			mLinearLayout.removeViews(1, mAddedRows);
		}
		mAddedRows = 0;
		refreshView();
	}

	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.present_book_block, null);
		// mEmpty comes from the block layout; refreshView switches it between visible and gone.
		mEmpty = (TextView)mLinearLayout.findViewById(R.id.message_empty);
	}

	@Override
	public void moreAction() {

		Intent intent = new Intent(mContextBlock, MySpacePresentMore.class);
		intent.putExtra("BOOK_MORE_TYPE", 1);
		mContextBlock.startActivity(intent);
	}

	/**
	 * Returns true only for ACTION_MOVE, so as a touch listener it consumes drags and lets taps
	 * through.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returning false leaves long clicks unconsumed.
	 */
	public boolean onLongClick(View v) {
		return false;
	}
}
