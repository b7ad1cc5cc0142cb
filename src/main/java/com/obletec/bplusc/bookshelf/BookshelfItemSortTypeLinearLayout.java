/*
 * Provides a checkable sort-menu entry that shows a name label and a check image. It implements
 * Checkable, so a containing list can drive it through setChecked, isChecked and toggle. The
 * checked flag is kept in a field and shown only by making the check image visible or gone.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

/**
 * 书架排序菜单项，可勾选
 */
public class BookshelfItemSortTypeLinearLayout extends RelativeLayout implements
		Checkable {

	private ImageView checkImage;
	private TextView nameText;
	private boolean checked;
	private Context context;

	public BookshelfItemSortTypeLinearLayout(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);

		this.context = context;
		initViews();
	}

	public BookshelfItemSortTypeLinearLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With attachToRoot true the layout's children are added to this view and the returned
		// view is this, so the lookups below search those children.
		View view = layoutInflater.inflate(R.layout.book_shelf_sort_item, this,
				true);
		checkImage = (ImageView) view
				.findViewById(R.id.bookshelf_item_check_img);
		nameText = (TextView) view.findViewById(R.id.tv_menu_name);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked)
			checkImage.setVisibility(View.VISIBLE);
		else {
			// GONE frees the check image's space in the layout instead of leaving a blank area as
			// INVISIBLE would.
			checkImage.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	/**
	 * Relies on nameText being set, which both constructors ensure by calling initViews.
	 */
	public final void setMenuName(String menuName) {

		nameText.setText(menuName);
	}
}
