/*
 * Compound view that inflates the note item layout into itself and keeps references to its text
 * views and its note container. Both constructors store the context before calling initViews,
 * which needs that context for the inflater. initViews then finds the children and gives the
 * digest, note content and note texts extra line spacing.
 */
package com.obletec.reader.ui.booknote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.reader.R;

/**
 * 阅读器笔记
 */
public class BookNoteItem extends LinearLayout {
    private boolean initialized = false;
    private TextView updateTimeText;
    private TextView digestText;
    private TextView noteContentText;
    private TextView noteText;
    private TextView noteTipText;
    private View noteLayout;
    private Context context;

    public BookNoteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Silences lint's API-level check for the three-argument LinearLayout constructor.
     */
    @SuppressLint("NewApi")
    public BookNoteItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root attaches the inflated layout straight to this
        // LinearLayout. The returned root is this view, so each findViewById searches its new
        // children.
        View root = layoutInflater.inflate(R.layout.booknote_item, BookNoteItem.this);
        updateTimeText = (TextView) root.findViewById(R.id.booknote_updatetime_text);
        digestText = (TextView) root.findViewById(R.id.booknote_digest_text);
        noteContentText = (TextView) root.findViewById(R.id.booknote_notecontent_text);
        noteText = (TextView) root.findViewById(R.id.booknote_note_text);
        noteLayout = root.findViewById(R.id.booknote_note_layout);
        noteTipText = (TextView) root.findViewById(R.id.booknote_note_tip);

        digestText.setLineSpacing(0, 1.25F);
        noteContentText.setLineSpacing(0, 1.25F);
        noteText.setLineSpacing(0, 1.25F);

    }

}
