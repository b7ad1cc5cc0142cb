/*
 * Base for a block with a text and two buttons: it inflates the layout, shows the text and sends
 * the transact and look-all taps to two abstract hooks that subclasses implement. In reorder mode
 * the transact button is relabelled and always active; otherwise it is active when showOrder is
 * true and hidden when it is false.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public abstract class TwoButtonTextBlock extends BaseBlock{
	private Button mTransact;
	private Button mLookAll;
	private TextView mDescrib;
	/**
	 * Stays false unless the five-argument constructor sets it.
	 */
	private boolean misReorder;
	
	@Override
	public void clearDump() {
		super.clearDump();
		mTransact=null;
		mLookAll=null;
		mDescrib=null;
	}
	
	public TwoButtonTextBlock(Context context, String blockName, String text,boolean showOrder) {
		super(context, blockName, false);
		initView(text,showOrder);
	}
	
	public TwoButtonTextBlock(Context context, String blockName, String text,boolean showOrder,boolean isReorder) {
		super(context, blockName, false);
		// Must be set before initView, which reads it to choose the transact button's mode.
		misReorder = isReorder;
		initView(text,showOrder);
	}
	@Override
	protected void initLinearLayout() {
		mLinearLayout=(LinearLayout)mInflater.inflate(R.layout.two_button_text_block, null);
	}

	private void initView(String text,boolean showOrder){
		mTransact=(Button)mLinearLayout.findViewById(R.id.transact);
		mTransact.setFocusable(false);
		
		mLookAll=(Button)mLinearLayout.findViewById(R.id.look_all);
		mLookAll.setFocusable(false);
		mDescrib = (TextView) mLinearLayout.findViewById(R.id.discrib);
		mDescrib.setText(text);
		
		// Reorder takes precedence over showOrder: with showOrder false and isReorder true, the
		// button still shows, labelled transact_again.
		if(misReorder){
			mTransact.setText(R.string.transact_again);
			mTransact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					transactButtonClickEvent();
				}
			});
		}else{			
			if(showOrder){
				mTransact.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						transactButtonClickEvent();
					}
				});
			}else{
				mTransact.setVisibility(View.GONE);
			}
		}
		mLookAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lookAllButtonClickEvent();
			}
		});
	}
	abstract protected void transactButtonClickEvent();
	abstract protected void lookAllButtonClickEvent();
}
