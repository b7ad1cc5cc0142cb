/*
 * Displays a title and body text in the announcement layout and has no more action. The
 * constructor passes a null name and no more flag to BaseBlock, then initView writes blockName
 * into the layout's own title view and the text into its body view.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class AnnouncementBlock extends BaseBlock {

	private TextView mDescrib;

	private TextView mTitle;

	public AnnouncementBlock(Context context, String blockName, String text) {
		super(context, null, false);
		initView(text, blockName);
	}

	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.announcement_block,
				null);
	}
	
	private void initView(String describText, String title) {
		mDescrib = (TextView) mLinearLayout.findViewById(R.id.announcement_block_text);
		mDescrib.setText(describText);
		
		mTitle = (TextView) mLinearLayout.findViewById(R.id.announcement_block_title);
		mTitle.setText(title);		
	}
	
	public void moreAction() {}

	@Override
	public void clearDump() {
		super.clearDump();
		mDescrib = null;
		mTitle = null;
	}

}
