/*
 * Inflates a panel with two clickable text-to-speech mode rows, tags each row with its
 * ReaderAction, and routes both clicks to one shared TTSModeClickListener built around this view.
 * recycle() tears the panel down once it is no longer shown.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obletec.config.action.ReaderAction;
import com.renvilia.reader.ui.R;

public class TTSModeSelectView extends LinearLayout {
	private View.OnClickListener clickListener;
	
	private Context context; 
	private LinearLayout defaultLayout;
	private LinearLayout hqLayout;
	
	public TTSModeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built before inflation so that the same instance can be attached to both rows below.
		clickListener = new TTSModeClickListener(this);
		this.context = context;
		setOrientation(VERTICAL);
		setBackgroundColor(context.getResources().getColor(R.color.reader_bottombar_bg));
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.book_reader_related_with_listening, this);
		defaultLayout = (LinearLayout) findViewById(R.id.tts_mode_default_layout);
		hqLayout = (LinearLayout) findViewById(R.id.tts_mode_hq_layout);
		
		defaultLayout.setOnClickListener(clickListener);
		hqLayout.setOnClickListener(clickListener);
		
		// The tag is what lets the single shared listener tell the two rows apart.
		defaultLayout.setTag(ReaderAction.DEFAULTTTS);
		hqLayout.setTag(ReaderAction.HQTTS);
	}
	TTSModeSelectListener listener;
	/**
	 * Clears children, backgrounds and references, so a later call finds the fields null and skips
	 * them; the view is not usable afterwards.
	 */
	public final void recycle() {
		if(defaultLayout != null)
		{
			defaultLayout.removeAllViews();
			defaultLayout.setBackgroundDrawable(null);
			defaultLayout = null;
		}
		if(hqLayout != null)
		{
			hqLayout.removeAllViews();
			hqLayout.setBackgroundDrawable(null);
			hqLayout = null;
		}
		context = null;
		listener = null;
		removeAllViews();
	}
}
