/*
 * Composite view that inflates the read_local layout into itself when it is constructed, so one
 * XML tag brings in that whole layout.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.R;

public class ReaderView extends RelativeLayout {

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.read_local, this);
	}

}
