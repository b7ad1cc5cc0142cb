/*
 * Row that shows one BookNote in a list. The constructors inflate the row layout and cache its
 * views. bindNote picks a display time, then shows either the note text alone or the quote with an
 * optional note. When the row lives inside the reader, bindNote also colours the text by the
 * reader's theme. lineView stays public so callers can reach the separator.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.note.BookNote;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ChapterColors;
import com.obletec.bplusc.recentlyread.TimeFormatter;
import com.obletec.utils.settings.ReaderSettings;
import com.renvilia.reader.ui.R;

public class BookReaderBookNoteItem extends LinearLayout
{
    private View noteLayout;

    private TextView digestText;

    private TextView noteText;

    private TextView updateTimeText;

    private TextView noteContentText;

    private TextView noteTipText;

    private Context context;

    // true:摘要为空，只显示笔记内容，反之显示摘要和笔记
    private boolean isNoteContentOnly = false;

    /**
     * The note most recently passed to bindNote.
     */
    private BookNote bookNote;

    /**
     * Separator view, public so the list owner can change it per row.
     */
    public TextView lineView;

    public BookReaderBookNoteItem(Context context)
    {
        super(context);
        this.context = context;
        this.initViews();
    }

    public BookReaderBookNoteItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    @SuppressLint("NewApi")
    public BookReaderBookNoteItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        this.initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Children are attached directly to this row, so the findViewById calls below search the
        // inflated layout.
        inflater.inflate(R.layout.bookreader_booknote_item, this);

        this.updateTimeText = (TextView)this.findViewById(R.id.booknote_updatetime_text);
        this.digestText = (TextView)this.findViewById(R.id.booknote_digest_text);
        this.noteContentText = (TextView)this.findViewById(R.id.booknote_notecontent_text);
        this.noteText = (TextView)this.findViewById(R.id.booknote_note_text);
        this.noteLayout = this.findViewById(R.id.booknote_note_layout);
        this.noteTipText = (TextView)this.findViewById(R.id.booknote_note_tip);
        this.lineView = (TextView)this.findViewById(R.id.booknote_line);

        // 设置行间距
        this.digestText.setLineSpacing(0, 1.25f);
        this.noteContentText.setLineSpacing(0, 1.25f);
        this.noteText.setLineSpacing(0, 1.25f);
    }

    /**
     * A null note only clears the stored reference and leaves the views showing the previous
     * content.
     */
    public final void bindNote(BookNote note)
    {
        this.bookNote = note;
        String noteTime = null;
        if (this.bookNote != null)
        {
            if (this.updateTimeText != null)
            {
                // Time precedence is local update time, then server update time, then add time.
                // Numeric times become decimal strings before TimeFormatter. For example, a local
                // time of 0 with a positive server time shows the server time.
                if (this.bookNote.localUpdateTime > 0)
                {
                    noteTime = "" + this.bookNote.localUpdateTime;
                }
                else if (this.bookNote.serverUpdateTime > 0)
                {
                    noteTime = "" + this.bookNote.serverUpdateTime;
                }
                else
                {
                    noteTime = this.bookNote.getAddTime();
                }

                if (noteTime != null)
                {
                    noteTime = TimeFormatter.format(noteTime);
                }

                this.updateTimeText.setText(noteTime);

                // The time line disappears when no time is available, instead of showing empty
                // text.
                if (noteTime == null)
                {
                    this.updateTimeText.setVisibility(View.GONE);
                }
                else
                {
                    this.updateTimeText.setVisibility(View.VISIBLE);
                }
            }

            // 如果摘要为空则只显示笔记内容
            if (this.bookNote.quote == null || this.bookNote.quote.length() == 0)
            {
                this.isNoteContentOnly = true;
                // The digest view also receives the text, but it is hidden. noteContentText is the
                // one shown.
                this.digestText.setText(this.bookNote.noteContent);
                this.noteContentText.setText(this.bookNote.noteContent);
                this.noteContentText.setVisibility(View.VISIBLE);
                this.digestText.setVisibility(View.GONE);
                this.noteLayout.setVisibility(View.GONE);
            }
            else
            {
                this.isNoteContentOnly = false;
                this.digestText.setVisibility(View.VISIBLE);
                this.noteContentText.setVisibility(View.GONE);

                String quote = this.bookNote.quote;
                if (quote != null)
                {
                    // The quote is already known to be non-empty here. Trimming removes the
                    // surrounding whitespace of the selected passage.
                    quote = quote.trim();
                }
                this.digestText.setText(quote);
                if (this.noteText != null)
                {
                    // The note section appears only when the note has its own non-empty text.
                    // Otherwise only the quote is shown.
                    if (this.bookNote.content == null || this.bookNote.content.length() == 0)
                    {
                        this.noteLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        this.noteText.setText(this.bookNote.content);
                        this.noteLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (this.context instanceof BookReader)
            { // 在阅读器中按阅读主题设置文字颜色
                int colorIndex = ReaderSettings.getColorIndex();
                if (ReaderSettings.isNightMode())
                {
                    // Night mode always uses colour index 5, whatever colour the user chose.
                    colorIndex = 5;
                    if (this.noteTipText != null)
                    {
                        this.noteTipText.setTextColor(this.context.getResources().getColor(com.obletec.web.R.color.booknote_note_tip_night_color));
                    }

                }
                else
                {
                    if (this.noteTipText != null)
                    {
                        this.noteTipText.setTextColor(this.context.getResources().getColor(com.obletec.web.R.color.booknote_note_tip_day_color));
                    }
                }
                try
                {
                    // An index past the end of the colour table leaves the text colours unchanged.
                    // A negative index throws, and the exception is caught and printed.
                    if (colorIndex < ChapterColors.colors.length)
                    {
                        int color = ChapterColors.colors[colorIndex];
                        this.digestText.setTextColor(color);
                        this.noteContentText.setTextColor(color);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
}
