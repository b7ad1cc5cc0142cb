/*
 * Shows one book note as a list row: its update time, the quoted passage or the note text, and the
 * user's comment. Every constructor inflates the item layout into this view and looks up its text
 * views. bindNote then picks a date source and chooses between a quote-plus-comment layout and a
 * note-only layout. When the row is hosted by BookReader, it also colours the texts from the saved
 * reader theme and night mode.
 */
package com.obletec.reader.ui.booknote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.common.booknote.BookNote;
import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.reader.BookReader;
import com.obletec.reader.R;
import com.obletec.reader.ui.ReaderThemeConfig;
import com.obletec.reader.util.DateFormatter;
import com.obletec.utils.preferences.AppPreferences;

public class BookReaderBookNoteItem extends LinearLayout {
	
	private TextView updateTimeText;
	private TextView digestText;
	private TextView noteContentText;
	private TextView noteText;
	private View noteLayout;
	private TextView noteTipText;
	public TextView lineView;
	private BookNote note;
	private Context context;
	/**
	 * Set by bindNote to true when the note has no quote, meaning only the note text is shown.
	 */
	private boolean quoteMode = false;
	public BookReaderBookNoteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public BookReaderBookNoteItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	@SuppressLint("NewApi")
	public BookReaderBookNoteItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.bookreader_booknote_item, this);
		updateTimeText = (TextView) this.findViewById(R.id.booknote_updatetime_text);
		digestText = (TextView) this.findViewById(R.id.booknote_digest_text);
		noteContentText = (TextView) this.findViewById(R.id.booknote_notecontent_text);
		noteText = (TextView) this.findViewById(R.id.booknote_note_text);
		noteLayout = this.findViewById(R.id.booknote_note_layout);
		noteTipText= (TextView) this.findViewById(R.id.booknote_note_tip);
		lineView= (TextView) this.findViewById(R.id.booknote_line);
		// Line-spacing multiplier of 1.25 with no extra offset for all three body texts.
		digestText.setLineSpacing(0, 1.25f);
		noteContentText.setLineSpacing(0, 1.25f);
		noteText.setLineSpacing(0, 1.25f);
	}
	
	
    public final void bindNote(BookNote note) {
        this.note = note;
		// A null note changes nothing, so the views keep whatever they last showed.
		if (this.note != null) {
			if (null != updateTimeText) {
				String dateStr = null;
				// Date priority is local update time, then server update time, then add time; a
				// timestamp of 0 or less counts as missing. Example: local 0 and server positive
				// use the server value as a string.
				if (this.note.localUpdateTime > 0) {
					dateStr = this.note.localUpdateTime + "";
				} else if (this.note.serverUpdateTime > 0) {
					dateStr = this.note.serverUpdateTime + "";
				} else {
					dateStr = this.note.getAddTime();
				}
				
				if (null != dateStr) {
					dateStr = DateFormatter.formatDate(dateStr);
				}
				
                updateTimeText.setText(dateStr);
				// Checked after formatting, so the time view is hidden whenever the resulting
				// string is null.
				if (null == dateStr) {
					updateTimeText.setVisibility(View.GONE);
				} else {
					updateTimeText.setVisibility(View.VISIBLE);
				}
			}

			// No quote: the note content appears in noteContentText, and the digest and comment
			// block are hidden. digestText still receives the text but stays gone.
			if (this.note.quote == null || this.note.quote.length() == 0) {
				quoteMode = true;
				digestText.setText(this.note.noteContent);
				noteContentText.setText(this.note.noteContent);
				noteContentText.setVisibility(View.VISIBLE);
				digestText.setVisibility(View.GONE);
			    noteLayout.setVisibility(View.GONE);
			} else {
				quoteMode = false;
				digestText.setVisibility(View.VISIBLE);
				noteContentText.setVisibility(View.GONE);
				// The quote is trimmed for display only; the note's own field is unchanged.
				String quote = this.note.quote;
				if (null != quote) {
					quote = quote.trim();
				}
				
				digestText.setText(quote);

				if(null != noteText) {
					// The comment block appears only for non-empty content, which is passed with
					// noteText to the emoticon helper.
					if (this.note.content != null && this.note.content.length() != 0) {
					    MiguKeyboardHelper.spannableEmoticonFilter(noteText, this.note.content);
					    noteLayout.setVisibility(View.VISIBLE);
					} else {
					    noteLayout.setVisibility(View.GONE);
					}
				}
			}
	    	// Theme colours apply only inside BookReader; elsewhere the layout's default colours
	    	// stay.
	    	if(context instanceof BookReader){
	    		int theme = 0;
	    		theme = AppPreferences.getBookReaderTheme();
	    		if(AppPreferences.isNightTheme()) {
	    			// Night mode replaces the saved theme with index 5 for the highlight colour
	    			// lookup below.
	    			theme=5;
					if(updateTimeText != null) {
						int textColor = context.getResources().getColor(R.color.book_note_time_text_night_color);
						updateTimeText.setTextColor(textColor);
					}
					if(noteTipText!=null)
					{

						int textColor = context.getResources().getColor(R.color.booknote_note_tip_night_color);
						noteTipText.setTextColor(textColor);
					}
				}else{
					if(updateTimeText != null) {
						int textColor = context.getResources().getColor(R.color.book_note_time_text_day_color);
						updateTimeText.setTextColor(textColor);
					}
					if(noteTipText!=null)
					{

						int textColor = context.getResources().getColor(R.color.booknote_note_tip_day_color);
						noteTipText.setTextColor(textColor);
					}

				}
				try{
					// An index past the end of highlightColors leaves the quote and note text
					// colours unchanged.
					if (theme < ReaderThemeConfig.highlightColors.length) {
						int ntextColor = ReaderThemeConfig.highlightColors[theme];
						digestText.setTextColor(ntextColor);
						noteContentText.setTextColor(ntextColor);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
	    	}
		}
    }
    


}
