/*
 * Compound list row for a book note. It inflates its item layout into itself, keeps references to
 * the time, digest, note and tip text views, and sets a 1.25 line-spacing multiplier on the three
 * text blocks.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class BookNoteItem extends LinearLayout
{
	private View noteLayout;
	private TextView digestText;
	private TextView noteText;
	private TextView updateTimeText;
	private TextView noteContentText;
	private TextView noteTipText;
	
	private Context context;
	private boolean isNoteContentOnly = false;
	/**
	 * Only the two XML-style constructors exist, so the row has to be created with an
	 * AttributeSet, as happens when it is inflated from a layout.
	 */
	public BookNoteItem(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@SuppressLint("NewApi")
	public BookNoteItem(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews()
	{
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root adds the layout's children directly to this LinearLayout.
		inflater.inflate(R.layout.booknote_item, this);
		this.updateTimeText = (TextView)this.findViewById(R.id.booknote_updatetime_text);
		this.digestText = (TextView)this.findViewById(R.id.booknote_digest_text);
		this.noteContentText = (TextView)this.findViewById(R.id.booknote_notecontent_text);
		this.noteText = (TextView)this.findViewById(R.id.booknote_note_text);
		this.noteLayout = this.findViewById(R.id.booknote_note_layout);
		this.noteTipText = (TextView)this.findViewById(R.id.booknote_note_tip);

		// 设置行间距
		this.digestText.setLineSpacing(0, 1.25f);
		// A multiplier of 1.25 with no extra spacing makes a 16 px line take 20 px.
		this.noteContentText.setLineSpacing(0, 1.25f);
		this.noteText.setLineSpacing(0, 1.25f);
	}
}
