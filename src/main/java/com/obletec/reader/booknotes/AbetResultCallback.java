/*
 * Applies a like-toggle response to one list row. For presenter id 210 with a status string
 * matching book_note_string0 (ignoring case), it flips the item's liked flag, moves its count by
 * one and repaints the heart icon and count text. On success, whatever the id, the heart is made
 * clickable again.
 */
package com.obletec.reader.booknotes;

import android.os.Bundle;

import com.obletec.reader.R;
import com.obletec.utils.net.RequestCallback;

final class AbetResultCallback extends RequestCallback {

	final ParaNoteListAdapter.NoteItem item;
	final ParaNoteListAdapter.ViewHolder holder;
	final ParaNoteListAdapter adapter;

	AbetResultCallback(ParaNoteListAdapter a, ParaNoteListAdapter.NoteItem i, ParaNoteListAdapter.ViewHolder h) {
		adapter = a;
		item = i;
		holder = h;
	}

	@Override
	public final void onSuccess(final int presenterId, final String msisdn,
			final Object result, final Bundle extras) {
		switch (presenterId) {
		case 210: {
			// 取回点赞的结果
			// 如果请求失败则不在ui界面进行相关的处理
			if (msisdn != null
					&& msisdn.equalsIgnoreCase(adapter.mContext.getResources()
							.getString(R.string.book_note_string0))) {
				// The toggle reads the item's current flag, not the response: "1" becomes "0" with
				// the count lowered, and any other value becomes "1" with it raised.
				if (item.getIsAbeted().equals("1")) {// 已经点赞，要做取消点赞的处理
					holder.likeHeart
							.setImageResource(R.drawable.book_note_disliked_icon);
					item.setIsAbeted("0");
					// The count is a decimal string, so "12" becomes "11" here; a non-numeric
					// value makes parseInt throw after the icon and flag have already changed.
					item.setAbetNum(String.valueOf((Integer.parseInt(item
							.getAbetNum()) - 1)));
					holder.abetNumText.setText(item.getAbetNum());
					holder.abetNumText.setTextColor(adapter.mContext
							.getResources().getColor(
									R.color.book_note_list_dialog_unabet_num_color));

				} else {// 未点赞，要做点赞的处理
					holder.likeHeart
							.setImageResource(R.drawable.book_note_liked_icon);
					item.setIsAbeted("1");
					item.setAbetNum(String.valueOf((Integer.parseInt(item
							.getAbetNum()) + 1)));
					holder.abetNumText.setText(item.getAbetNum());
					holder.abetNumText.setTextColor(adapter.mContext
							.getResources().getColor(
									R.color.book_note_list_dialog_abet_num_color));

				}
			}
			break;
		}
		default:
			break;
		}
		holder.likeHeart.setClickable(true);
	}

	@Override
	public final void onFailure(final int presenterId, final String msisdn,
			final Object result, final Bundle extras) {
		super.onFailure(presenterId, msisdn, result, extras);
	}
}
