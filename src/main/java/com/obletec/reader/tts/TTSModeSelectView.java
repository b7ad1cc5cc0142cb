/*
 * Vertical panel, inflated from a layout, that offers two rows for choosing the default or the
 * high-quality speech mode. Both rows share one click listener, and each row's tag holds the
 * ReaderAction it stands for.
 */
package com.obletec.reader.tts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;

public class TTSModeSelectView extends LinearLayout {

    private Context context;
    private LinearLayout defaultTtsView;
    private LinearLayout hqTtsView;
    
    TtsActionCallback modeListener;
    
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * rows get it.
     */
    private OnClickListener clickListener = new ModeSelectClickListener(this);

	public TTSModeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(this.context.getResources().getColor(R.color.reader_bottombar_bg));
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.book_reader_related_with_listening, this);
		defaultTtsView = (LinearLayout) findViewById(R.id.tts_mode_default_layout);
		hqTtsView = (LinearLayout) findViewById(R.id.tts_mode_hq_layout);
		defaultTtsView.setOnClickListener(clickListener);
		hqTtsView.setOnClickListener(clickListener);
		// The tags let the single shared listener tell which row was tapped.
		defaultTtsView.setTag(ReaderAction.DEFAULTTTS);
		hqTtsView.setTag(ReaderAction.HQTTS);
	}
}
