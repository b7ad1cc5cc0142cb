/*
 * Compound view offering three playback qualities, each a row inflated from listenbook_rate. Each
 * row carries a ReaderAction in its tag, and one shared click listener reads that tag back and
 * passes it to the registered OnQualitySelectListener. Callers pass the integer codes 32, 64 and
 * 128 (the normal, clear and high rows) to highlight a row or to show a single row, while enabling
 * a row works by ReaderAction. release drops every view reference, so the display methods must not
 * be called after it.
 */
package com.obletec.listenbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;

public class ListeningBookRate extends RelativeLayout {
	private Context context = null;
	private RelativeLayout normalLayout, clearLayout, highLayout;
	private TextView normalText, clearText, highText;
	private TextView normalSpeedText, clearSpeedText, highSpeedText;
	private ImageView normalIcon, clearIcon, highIcon;
	private ImageView normalCheckBox, clearCheckBox, highCheckBox;
	private RelativeLayout contentLayout;
	public interface OnQualitySelectListener {
		void onQualitySelected(ReaderAction ac);
	}
	/**
	 * Package-visible and may be null; while it is null, row clicks are ignored.
	 */
	OnQualitySelectListener qualityListener;

	public ListeningBookRate(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ListeningBookRate(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initViews();
	}

	/**
	 * Inflates into this layout itself, so the rows become children of this view and findViewById
	 * can find them; the row lookups must come after the inflate call.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.listenbook_rate, this);

		normalLayout = (RelativeLayout) findViewById(R.id.rate_normal_layout);
		clearLayout = (RelativeLayout) findViewById(R.id.rate_clear_layout);
		highLayout = (RelativeLayout) findViewById(R.id.rate_high_layout);

		normalText = (TextView) findViewById(R.id.rate_normal_text);
		clearText = (TextView) findViewById(R.id.rate_clear_text);
		highText = (TextView) findViewById(R.id.rate_high_text);

		normalSpeedText = (TextView) findViewById(R.id.rate_normal_text_speed);
		clearSpeedText = (TextView) findViewById(R.id.rate_clear_text_speed);
		highSpeedText = (TextView) findViewById(R.id.rate_high_text_speed);

		normalCheckBox = (ImageView) findViewById(R.id.rate_normal_check_box);
		clearCheckBox = (ImageView) findViewById(R.id.rate_clear_check_box);
		highCheckBox = (ImageView) findViewById(R.id.rate_high_check_box);

		// The tag is what the click listener reports: normal maps to LISTENTQUALITYL, clear to
		// LISTENTQUALITYH and high to LISTENTQUALITYS.
		normalLayout.setTag(ReaderAction.LISTENTQUALITYL);
		clearLayout.setTag(ReaderAction.LISTENTQUALITYH);
		highLayout.setTag(ReaderAction.LISTENTQUALITYS);

		normalLayout.setOnClickListener(clickListener);
		clearLayout.setOnClickListener(clickListener);
		highLayout.setOnClickListener(clickListener);
	}

	/**
	 * Exactly one row gets the select colour on both texts and a visible check mark; the other two
	 * get the unselect colour and hidden check marks. For example, 64 highlights the clear row.
	 * Any other value leaves the current highlighting as it is. Colours are looked up from
	 * resources on every call.
	 */
	public final void setSelectedQuality(int quality) {
		int unselectColor = context.getResources().getColor(R.color.listening_hq_layout_textColor);
		int selectColor = context.getResources().getColor(R.color.color_3778FF);
		switch (quality) {
		case 32:
			normalText.setTextColor(selectColor);
			normalSpeedText.setTextColor(selectColor);
			normalCheckBox.setVisibility(View.VISIBLE);
			
			clearText.setTextColor(unselectColor);
			clearSpeedText.setTextColor(unselectColor);
			clearCheckBox.setVisibility(View.GONE);
			
			highText.setTextColor(unselectColor);
			highSpeedText.setTextColor(unselectColor);
			highCheckBox.setVisibility(View.GONE);
			break;
		case 64:
			normalText.setTextColor(unselectColor);
			normalSpeedText.setTextColor(unselectColor);
			normalCheckBox.setVisibility(View.GONE);
			
			clearText.setTextColor(selectColor);
			clearSpeedText.setTextColor(selectColor);
			clearCheckBox.setVisibility(View.VISIBLE);
			
			highText.setTextColor(unselectColor);
			highSpeedText.setTextColor(unselectColor);
			highCheckBox.setVisibility(View.GONE);
			break;
		case 128:
			normalText.setTextColor(unselectColor);
			normalSpeedText.setTextColor(unselectColor);
			normalCheckBox.setVisibility(View.GONE);
			
			clearText.setTextColor(unselectColor);
			clearSpeedText.setTextColor(unselectColor);
			clearCheckBox.setVisibility(View.GONE);
			
			highText.setTextColor(selectColor);
			highSpeedText.setTextColor(selectColor);
			highCheckBox.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * A disabled row stays visible but does not fire the click listener. Actions other than the
	 * three qualities are ignored.
	 */
	public final void setQualityEnabled(ReaderAction action, boolean enabled) {
		switch (action) {
		case LISTENTQUALITYL:
			if (enabled) {
				normalLayout.setEnabled(true);
			} else {
				normalLayout.setEnabled(false);
			}
			break;

		case LISTENTQUALITYH:
			if (enabled) {
				clearLayout.setEnabled(true);
			} else {
				clearLayout.setEnabled(false);
			}
			break;

		case LISTENTQUALITYS:
			if (enabled) {
				highLayout.setEnabled(true);
			} else {
				highLayout.setEnabled(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Undoes showOnlyQuality by making all three rows visible again.
	 */
	public final void showAllQualities() {
		normalLayout.setVisibility(View.VISIBLE);
		clearLayout.setVisibility(View.VISIBLE);
		highLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the other two rows with GONE, so they take no space. A value other than 32, 64 or 128
	 * changes nothing.
	 */
	public final void showOnlyQuality(int quality) {
		if (quality == 32) {
			normalLayout.setVisibility(View.VISIBLE);
			clearLayout.setVisibility(View.GONE);
			highLayout.setVisibility(View.GONE);
		} else if (quality == 64) {
			normalLayout.setVisibility(View.GONE);
			clearLayout.setVisibility(View.VISIBLE);
			highLayout.setVisibility(View.GONE);
		} else if (quality == 128) {
			normalLayout.setVisibility(View.GONE);
			clearLayout.setVisibility(View.GONE);
			highLayout.setVisibility(View.VISIBLE);
		}
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast relies on every row having a ReaderAction tag, set in initViews.
			ReaderAction ac = (ReaderAction) v.getTag();
			if (qualityListener != null) {
				qualityListener.onQualitySelected(ac);
			}
		}
	};

	public final void setQualityListener(OnQualitySelectListener listener) {
		this.qualityListener = listener;
	}

	/**
	 * Clears backgrounds and nulls the context, every view field and the click listener; each null
	 * check skips a field that holds no view. After this, setSelectedQuality and the show and
	 * enable methods would dereference null fields.
	 */
	public final void release() {
		this.context = null;
		if (normalLayout != null) {
			normalLayout.setBackgroundDrawable(null);
			normalLayout = null;
		}
		if (clearLayout != null) {
			clearLayout.setBackgroundDrawable(null);
			clearLayout = null;
		}
		if (highLayout != null) {
			highLayout.setBackgroundDrawable(null);
			highLayout = null;
		}
		normalText = null;
		clearText = null;
		highText = null;
		normalSpeedText = null;
		clearSpeedText = null;
		highSpeedText = null;
		if (highIcon != null) {
			highIcon.setBackgroundDrawable(null);
			highIcon = null;
		}
		if (highCheckBox != null) {
			highCheckBox.setBackgroundDrawable(null);
			highCheckBox = null;
		}
		if (clearIcon != null) {
			clearIcon.setBackgroundDrawable(null);
			clearIcon = null;
		}
		if (clearCheckBox != null) {
			clearCheckBox.setBackgroundDrawable(null);
			clearCheckBox = null;
		}
		if (normalIcon != null) {
			normalIcon.setBackgroundDrawable(null);
			normalIcon = null;
		}
		if (normalCheckBox != null) {
			normalCheckBox.setBackgroundDrawable(null);
			normalCheckBox = null;
		}
		this.clickListener = null;
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.setBackgroundDrawable(null);
			contentLayout = null;
		}
	}

	/** The quality listener as the listening screen names it. */
	public interface RateListener extends OnQualitySelectListener {
	}

	/** Offers only the one quality the chapter comes in. */
	public final void setSingleQuality(int quality) {
		// Only visibility changes here; the highlighted row is set separately through
		// setSelectedQuality.
		showOnlyQuality(quality);
	}
}
