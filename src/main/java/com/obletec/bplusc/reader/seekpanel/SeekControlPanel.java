package com.obletec.bplusc.reader.seekpanel;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.widget.ProgressCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;

/**
 * Bottom seek panel with previous/next buttons, page text and a drag tip. Pages are 1-based and
 * pageCount is at least 1 once set.
 */
public final class SeekControlPanel extends RelativeLayout {
	Context context;
	SeekBar seekBar;
	Button prevButton;
	Button nextButton;
	TextView pageText;
	public FrameLayout.LayoutParams fullWidthParams;
	LinearLayout.LayoutParams panelParams;
	int pageCount;
	int currentPage;
	int savedProgress;
	int maxProgress;
	int panelWidth;
	boolean isFree;
	String payFlag;
	ProgressCallback controller;
	TextView tipsText;

	private SeekControlPanel(Context context, ProgressCallback progressCallback, byte unused) {
		super(context, null);
		// Full width, wrapped height, anchored bottom-centre.
		fullWidthParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		maxProgress = 0;
		currentPage = 1;
		savedProgress = 0;
		payFlag = null;
		controller = progressCallback;
		this.context = context;
		setLayoutParams(fullWidthParams);
		((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(com.renvilia.reader.ui.R.layout.booklist_seek_panel, this, true);
		this.prevButton = (Button) findViewById(com.renvilia.reader.ui.R.id.seek_control_panel_prev_chapter);
		this.nextButton = (Button) findViewById(com.renvilia.reader.ui.R.id.seek_control_panel_next_chapter);
		this.pageText = (TextView) findViewById(com.renvilia.reader.ui.R.id.seek_control_panel_curr_page);
		this.seekBar = (SeekBar) findViewById(com.renvilia.reader.ui.R.id.seek_control_panel_seekbar);
		this.tipsText = (TextView) findViewById(com.renvilia.reader.ui.R.id.seekbar_tips_text);
		this.prevButton.setOnClickListener(new PrevChapterClickListener(this));
		this.nextButton.setOnClickListener(new NextChapterClickListener(this));
		this.nextButton.setOnTouchListener(touchListener);
		this.prevButton.setOnTouchListener(touchListener);
		// maxProgress must be read after inflation, because it is taken from the inflated SeekBar.
		this.maxProgress = this.seekBar.getMax();
		this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		// The extra seek bar padding is applied on API level 7 only.
		if (Build.VERSION.SDK_INT == 7)
			this.seekBar.setPadding(
					(int) this.context.getResources().getDimension(R.dimen.seek_bar_padding_left), 0,
					(int) this.context.getResources().getDimension(R.dimen.seek_bar_padding_right), 0);
	}

	public final void setPageCount(int count) {
		// Zero or negative counts become 1, so the "page/count" text and page mapping always have
		// a positive count.
		this.pageCount = (count <= 0 ? 1 : count);
	}

	public SeekControlPanel(Context context, ProgressCallback progressCallback) {
		this(context, progressCallback, (byte) 0);
	}

	public final void showButtons() {
		this.prevButton.setVisibility(View.VISIBLE);
		this.nextButton.setVisibility(View.VISIBLE);
	}

	public final void setButtonsEnabled(boolean prevEnabled, boolean nextEnabled) {
		this.prevButton.setEnabled(prevEnabled);
		this.nextButton.setEnabled(nextEnabled);
		// Disabled buttons get text alpha 20 of 255. Background alpha (255 or 62) is changed only
		// outside reader mode.
		if (prevEnabled) {
			this.prevButton.setTextColor(Color.argb(255, 255, 255, 255));
		} else {
			this.prevButton.setTextColor(Color.argb(20, 255, 255, 255));
		}
		if (nextEnabled) {
			this.nextButton.setTextColor(Color.argb(255, 255, 255, 255));
		} else {
			this.nextButton.setTextColor(Color.argb(20, 255, 255, 255));
		}
		if (prevEnabled) {
			if (!AppPreferences.isReaderMode())
				this.prevButton.getBackground().setAlpha(255);
		} else if (!AppPreferences.isReaderMode()) {
			this.prevButton.getBackground().setAlpha(62);
		}
		if (nextEnabled) {
			if (!AppPreferences.isReaderMode()) {
				this.nextButton.getBackground().setAlpha(255);
			}
		} else if (!AppPreferences.isReaderMode())
			this.nextButton.getBackground().setAlpha(62);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * buttons are wired.
	 */
	private View.OnTouchListener touchListener = new ButtonTouchListener(this);

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so taps on the panel never reach views beneath it.
		return true;
	}

	public final void showPage(int page) {
		this.pageText.setText(page + "/" + this.pageCount);
		syncSeekBar(page);
		this.currentPage = page;
	}

	// Places the thumb midway between the start and end of the given page's range
	final void syncSeekBar(int page) {
		if (page <= 1) {
			// With a single page the thumb sits in the middle. Otherwise page 1 sits at 0.
			if (this.pageCount == 1)
				this.seekBar.setProgress(this.maxProgress / 2);
			else
				this.seekBar.setProgress(0);
		} else if (page >= this.pageCount) {
			this.seekBar.setProgress(this.maxProgress);
		} else {
			double pageValue = page;
			double pages = this.pageCount;
			double max = this.maxProgress;
			double prevPageValue = (page - 1);
			double prevPages = this.pageCount;
			double prevMax = this.maxProgress;
			// Example: pageCount 4, max 100, page 2 gives (50 + 25) / 2 = 37, truncated by integer
			// division.
			this.seekBar.setProgress((int) (pageValue / pages * max + prevPageValue / prevPages * prevMax) / 2);
		}
	}

	public final void setPanelWidth(int width) {
		this.panelWidth = width;
	}

	/**
	 * Drops views and callbacks. Listeners that read controller, seekBar or tipsText would then
	 * see null, so call this only once the panel is no longer used.
	 */
	public final void release() {
		this.fullWidthParams = null;
		this.controller = null;
		this.panelParams = null;
		if (prevButton != null) {
			this.prevButton.setBackgroundDrawable(null);
			this.prevButton = null;
		}
		if (nextButton != null) {
			this.nextButton.setBackgroundDrawable(null);
			this.nextButton = null;
		}
		if (seekBar != null) {
			this.seekBar.setProgressDrawable(null);
			this.seekBar.setBackgroundDrawable(null);
			this.seekBar = null;
		}
		this.pageText = null;
		this.tipsText = null;
		this.context = null;
		removeAllViews();
		setBackgroundDrawable(null);
	}

}
