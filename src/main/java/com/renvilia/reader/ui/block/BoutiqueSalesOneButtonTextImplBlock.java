/*
 * Shows a description and one look_all button that opens BoutiqueSalesAllList for the given block
 * id. initView fills both views of the one_button_text_block layout, and the click listener keeps
 * the context and block id passed to the constructor.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.BoutiqueSalesAllList;
import com.renvilia.reader.ui.R;

public class BoutiqueSalesOneButtonTextImplBlock extends BaseBlock {

	public BoutiqueSalesOneButtonTextImplBlock(final Context context,
			String title, String data, final String blockID) {
		super(context, title, false);
		initView(context, data, blockID);
	}

	@Override
	public void clearDump() {
		super.clearDump();
	}

	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.one_button_text_block, null);
	}

	private void initView(final Context context, String describText,
			final String blockID) {
		// Turning focus off does not stop clicks from reaching the listener.
		final Button mTransact = (Button) mLinearLayout.findViewById(R.id.transact_with_one_button);
		mTransact.setFocusable(false);
		mTransact.setText(R.string.look_all);
		mTransact.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,BoutiqueSalesAllList.class);
						// BoutiqueSalesAllList receives the block id under the key BLOCKID.
						intent.putExtra("BLOCKID", blockID);
						context.startActivity(intent);
					}
				});
		TextView mDescrib = (TextView) mLinearLayout.findViewById(R.id.discrib_with_one_button);
		mDescrib.setText(describText);
	}

	public void moreAction() {
	}
}
