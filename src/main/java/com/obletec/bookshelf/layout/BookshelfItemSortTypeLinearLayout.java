/*
 * A sort menu row that inflates its item layout into itself and reports a checked state through
 * Checkable. While checked it shows the check image; otherwise the image is hidden. setMenuName
 * sets the label.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.R;

public class BookshelfItemSortTypeLinearLayout extends RelativeLayout implements
		Checkable {

	private Context context;
	/**
	 * Starts false, but the image keeps the visibility given in the inflated layout until
	 * setChecked is first called.
	 */
	private boolean checked;
	
	private ImageView checkImage;
	private TextView menuNameText;

	public BookshelfItemSortTypeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BookshelfItemSortTypeLinearLayout(Context context) {
	    super(context);
	    this.context = context;
	    initView();
	}
	
	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Passing true as attachToRoot adds the inflated views to this layout, so the lookups
		// below find them as its children.
		View view = layoutInflater.inflate(
				R.layout.book_shelf_sort_item, this, true);
		checkImage = (ImageView) view
				.findViewById(R.id.bookshelf_item_check_img);
		menuNameText = (TextView) view.findViewById(R.id.tv_menu_name);
	}

	
	@Override
	public void setChecked(boolean checked){
		this.checked = checked;
		if(this.checked){
			checkImage.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so a hidden check image takes no space in the row.
			checkImage.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		setChecked(!this.checked);
	}
	
	public final void setMenuName(String menuName){
		menuNameText.setText(menuName);
	}

}
