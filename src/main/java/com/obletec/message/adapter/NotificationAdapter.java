/*
 * Binds each MediumRow of the list into one notification item view, choosing which parts of the
 * item to show from the row's getPart2 value. convert first restores default visibility, then
 * fills the title, time and content. It then branches on "102", "101", "2" or any other value, and
 * mutes text colours through applySecondaryColor when getPart3 is "1". Images go through
 * loadImage. For type "2", the read button gets a UrlClickListener, which calls back into
 * openWebPage to open the row's getPart12 URL in CommonWebPage.
 */
package com.obletec.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.comment.adapter.CommonAdapter;
import com.obletec.comment.adapter.ViewHolder;
import com.obletec.network.image.ImageLoader;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.database.framework.entity.MediumRow;
import com.renvilia.reader.ui.R;

import java.util.List;

/**
 * 
 * 加载系统消息的adapter
 */
public final class NotificationAdapter extends CommonAdapter {

	/**
	 * The list goes to CommonAdapter with the item layout; every element must be a MediumRow,
	 * because convert casts each item to it.
	 */
	public NotificationAdapter(Context context, List<MediumRow> list) {
		super(context, list, R.layout.notification_item_layout);
	}

	@Override
	public final void convert(ViewHolder viewHolder, Object obj, int item) {
		MediumRow dbRow = (MediumRow) obj;
		TextView title = (TextView) viewHolder.findView(R.id.tv_title);
		TextView time = (TextView) viewHolder.findView(R.id.tv_time);
		TextView content = (TextView) viewHolder.findView(R.id.notification_content);
		RelativeLayout specialLayout = (RelativeLayout) viewHolder.findView(R.id.rl_notification_item_detail);
		ImageView imageCover = (ImageView) viewHolder.findView(R.id.image_covers);
		TextView tvContentName = (TextView) viewHolder.findView(R.id.tv_contentName);
		TextView tvAuthor = (TextView) viewHolder.findView(R.id.tv_author);
		TextView tvDesc = (TextView) viewHolder.findView(R.id.tv_desc);
		TextView read = (TextView) viewHolder.findView(R.id.tv_read);
		ImageView wholeBanner = (ImageView) viewHolder.findView(R.id.image_banner);

		// 初始化界面
		content.setVisibility(View.VISIBLE);
		// These defaults are restored on every bind because each branch below changes only the
		// views it needs; without them, a banner or read button set for an earlier row could stay
		// visible on a reused item view.
		specialLayout.setVisibility(View.VISIBLE);
		wholeBanner.setVisibility(View.GONE);
		read.setVisibility(View.GONE);

		// TextUtils.isEmpty treats null as empty, so a null or empty getPart6 shows the
		// system_message string instead.
		if (TextUtils.isEmpty(dbRow.getPart6())) {
			title.setText(context.getString(R.string.system_message));
		} else {
			title.setText(dbRow.getPart6());
		}

		// Title and content start in the unread colours; read rows are muted later by
		// applySecondaryColor, so these resets must come before the type branch.
		title.setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_464C56));

		time.setText(DateTimeUtils.formatRecentTime(dbRow.getPart4()));
		time.setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_969FA9));

		content.setText(dbRow.getPart5());
		content.setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_464C56));

		// Comparing with the literal on the left ("102".equals) lets a null type fall through to
		// the final else without an exception.
		String contentType = dbRow.getPart2();

		// 判断4中类型
		// 是 102 的类型
		if ("102".equals(contentType)) {
			// An empty getPart7 selects the detail block, with cover getPart8, name getPart9,
			// author getPart10 and description getPart11; a non-empty getPart7 hides that block
			// and shows getPart7 as a full-width banner instead.
			if (TextUtils.isEmpty(dbRow.getPart7())) {
				if (!TextUtils.isEmpty(dbRow.getPart8())) {
					loadImage(imageCover, dbRow.getPart8());
				} else {
					// Clearing the drawable keeps a reused ImageView from still showing another
					// row's cover when this row has none.
					imageCover.setImageDrawable(null);
				}
				tvContentName.setText(dbRow.getPart9());

				tvAuthor.setText(dbRow.getPart10());

				tvDesc.setText(dbRow.getPart11());
				// 判断已读或未读
				// 已读
				if ("1".equals(dbRow.getPart3())) {
					// Read rows mute all six texts; the unread branch sets the detail colours
					// explicitly because a reused view may still carry muted colours from a read
					// row.
					applySecondaryColor(title, time, content, tvContentName, tvAuthor, tvDesc);
				}
				// 未读
				else {
					tvContentName.setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_464C56));
					tvAuthor.setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_969FA9));
					tvDesc.setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_969FA9));
				}
			} else {
				specialLayout.setVisibility(View.GONE);
				wholeBanner.setVisibility(View.VISIBLE);
				loadImage(wholeBanner, dbRow.getPart7());
				// 判断已读或未读
				// 已读
				if ("1".equals(dbRow.getPart3())) {
					// Only the three header texts are muted here, since the detail block is hidden
					// for a banner row.
					applySecondaryColor(title, time, content);
				}
			}
		}
		// 是 101 的类型
		else if ("101".equals(contentType)) {
			// Type "101" never shows the detail block; the banner appears only for a non-empty
			// getPart7 and otherwise stays hidden from the defaults.
			specialLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(dbRow.getPart7())) {
				wholeBanner.setVisibility(View.VISIBLE);
				loadImage(wholeBanner, dbRow.getPart7());
			}
			// 判断已读或未读
			// 已读
			if ("1".equals(dbRow.getPart3())) {
				applySecondaryColor(title, time, content);
			}

		}

		// 是 2 的类型
		else if ("2".equals(contentType)) {
			// Type "2" hides the content text; its description is the update_to string followed by
			// getPart15, or empty when getPart15 is empty.
			content.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(dbRow.getPart8())) {
				loadImage(imageCover, dbRow.getPart8());
			} else {
				imageCover.setImageDrawable(null);
			}
			tvContentName.setText(dbRow.getPart9());

			tvAuthor.setText(dbRow.getPart10());

			if (!TextUtils.isEmpty(dbRow.getPart15())) {
				tvDesc.setText(context.getString(R.string.update_to) + dbRow.getPart15());
			} else {
				tvDesc.setText("");
			}
			// Each bind attaches a new listener holding this row's getPart12, replacing the one a
			// reused view had for an earlier row.
			read.setVisibility(View.VISIBLE);
			final String url = dbRow.getPart12();
			read.setOnClickListener(new UrlClickListener(this, url));
			// 判断已读或未读
			// 已读
			if ("1".equals(dbRow.getPart3())) {
				applySecondaryColor(title, time, content, tvContentName, tvAuthor, tvDesc);
				// The button background also follows the read flag: news_btn_read_d when read,
				// news_btn_read_n when unread.
				read.setBackgroundResource(R.drawable.news_btn_read_d);
			}
			// 未读
			else {
				tvContentName.setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_464C56));
				tvAuthor.setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_969FA9));
				tvDesc.setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_969FA9));
				read.setBackgroundResource(R.drawable.news_btn_read_n);
			}

		}

		else {
			// Any other type, including a null one, shows only the title, time and content.
			specialLayout.setVisibility(View.GONE);
			if ("1".equals(dbRow.getPart3())) {
				applySecondaryColor(title, time, content);
			}
		}
	}

	/**
	 * The measured width and height come from the view's last measure pass and are 0 if the view
	 * has not been measured yet.
	 */
	private static void loadImage(ImageView imageCover, String url) {
		ImageLoader
				.getInstance()
				.loadImageTagged(url, imageCover, imageCover.getMeasuredWidth(),
						imageCover.getMeasuredHeight());
	}

	/**
	 * Uses color_969FA9, the same colour the unread time text gets, so a read row shows all its
	 * given texts in that one muted colour.
	 */
	private void applySecondaryColor(TextView... texts) {
		for (int i = 0; i < texts.length; i++) {
			texts[i].setTextColor(context.getResources().getColor(com.obletec.reader.R.color.color_969FA9));
		}
	}

	/**
	 * 在网页中打开链接
	 */
	void openWebPage(String url) {
		// Reached from UrlClickListener; it starts CommonWebPage from the adapter's context with
		// the URL and an isFromMyspace flag set to true.
		Intent intent = new Intent(context, CommonWebPage.class);
		intent.putExtra("URL", url);
		intent.putExtra("isFromMyspace", true);
		context.startActivity(intent);
	}

}
