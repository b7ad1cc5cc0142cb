/*
 * Builds one bookshelf row that holds three book item views side by side. A full-width
 * RelativeLayout, inset on both sides by the shared layout helper's horizontal margin, holds three
 * inflated item views of the helper's item width. The views are pinned to the left, the center and
 * the right. Each item gets the listener passed to the two-argument constructor. The attribute-set
 * constructors leave that listener null.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架列表中的一行，横向排列三个书籍item视图
 */
public class BookListItemLayout extends FrameLayout {

	private BookItemListener itemListener;

	public List<BookItemLayout> itemViews;

	public BookListItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public BookListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public BookListItemLayout(Context context, BookItemListener itemListener) {
		super(context);
		this.itemListener = itemListener;
		init();
	}

	private void init() {
		// AbsListView.LayoutParams lets the row be returned directly as a list row, matching the
		// parent's width and wrapping its own height.
		this
				.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		initItemViews();
	}

	private void initItemViews() {
		RelativeLayout bookItemLayout = new RelativeLayout(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getHorizontalMargin();
		params.rightMargin = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getHorizontalMargin();
		this.addView(bookItemLayout, params);

		itemViews = new ArrayList<BookItemLayout>();

		for (int i = 0; i < 3; i++) {
			BookItemLayout bookItemView = null;
			try {
				// If inflation throws, the exception is printed and bookItemView stays null, so
				// the listener step below is skipped for that slot.
				bookItemView = (BookItemLayout) LayoutInflater
						.from(this.getContext()).inflate(
								R.layout.local_book_item_layout, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
					BookshelfLayoutHelper.SingletonHolder.INSTANCE.getItemWidth(),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Because every item has the same fixed width, the left, centered and right rules
			// split the leftover row width into two equal gaps.
			switch (i) {
			case 0:
				blp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case 1:
				blp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			case 2:
				blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			default:
				break;
			}
			if (bookItemView != null)
				bookItemView.setActionListener(this.itemListener);
			// itemViews holds the views in column order, so index 0 is the left book, 1 the center
			// book and 2 the right book.
			itemViews.add(bookItemView);
			bookItemLayout.addView(bookItemView, blp);
		}
	}
}
