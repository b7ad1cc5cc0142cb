/*
 * Renders one block of styled subtitle text in a TextView that it adds to a RelativeLayout the
 * caller supplies. Create builds the hidden TextView and an empty SpannableStringBuilder. AddText
 * wraps each piece in a SpannableString, SetSpan turns a CharStyle into colour, decoration,
 * weight, script, typeface and size spans, and SetAlign moves the view according to the same
 * style. Text builds up until CleanText, while Display and Hide only change visibility. Every
 * public method except UpdateRelativeLayout and the timestamp accessors returns early until Create
 * has succeeded.
 */
package com.obletec.bplusc.reader.playmedia;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 字幕信息的展现类
 */
public class SubtitleView {
	/* class SubtitleView Tag */
	private final String TAG = "SubtitleView";

	private Activity activity = null;
	private RelativeLayout rl = null;
	/**
	 * One LayoutParams object serves every SetAlign call, so the rules it gains stack up: nothing
	 * here removes a rule that an earlier style added.
	 */
	private RelativeLayout.LayoutParams layoutParams = null;
	private TextView textView = null;
	private SpannableStringBuilder stringBuilder = null;
	/**
	 * The start and end timestamps are only stored and returned; this class never compares them
	 * with a playback time.
	 */
	private int startTS = 0;
	private int endTS = 0;

	/**
	 * Returns false and changes nothing when either argument is null. The view starts GONE, so
	 * nothing shows until Display is called. A second call adds a second TextView and drops this
	 * object's references to the first.
	 */
	public boolean Create(PEPlayerActivity pepa, RelativeLayout rl) {
		if (pepa == null || rl == null)
			return false;

		this.activity = pepa;
		this.rl = rl;

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		textView = new TextView(activity);

		textView.setVisibility(View.GONE);

		textView.setLayoutParams(this.layoutParams);

		this.rl.addView(textView);

		stringBuilder = new SpannableStringBuilder("");

		textView.setText(stringBuilder);

		return true;
	}

	/**
	 * Replaces only the layout reference, which SetAlign uses to size margins and Destroy uses for
	 * removeView. The TextView stays in the layout that Create added it to.
	 */
	public void UpdateRelativeLayout(RelativeLayout rl) {
		if (rl != null)
			this.rl = rl;
	}

	/**
	 * Does nothing if Create never ran or Destroy already ran, because the fields checked here are
	 * the ones it clears. activity and rl are kept.
	 */
	public void Destroy() {
		if (layoutParams == null || stringBuilder == null || textView == null) {
			return;
		}

		this.rl.removeView(textView);
		textView = null;
		layoutParams = null;
		stringBuilder = null;
	}

	public void Display() {
		if (textView == null)
			return;

		textView.setVisibility(View.VISIBLE);
	}

	public void Hide() {
		if (textView == null)
			return;

		textView.setVisibility(View.GONE);
	}

	/**
	 * SetSpan styles only this piece before it is appended, so successive calls build one mixed
	 * line. For example, "Hello " in red followed by "world" in bold shows both runs together
	 * until CleanText is called.
	 */
	public void AddText(CharSequence charSequence, CharStyle style) {
		if (stringBuilder == null || textView == null) {
			return;
		}

		SpannableString spannableString = new SpannableString(charSequence);

		SetSpan(spannableString, style);

		stringBuilder.append(spannableString);

		// The TextView is given the whole builder again each time, not just the new piece.
		textView.setText(stringBuilder);
	}

	public void CleanText() {
		if (stringBuilder == null || textView == null) {
			return;
		}
		// Clearing the builder drops its spans along with its characters, and the TextView is
		// emptied as well.
		stringBuilder.clear();
		textView.setText(null);
	}

	public int getEndTS() {
		return endTS;
	}

	public void setEndTS(int endTS) {
		this.endTS = endTS;
	}

	public int getStartTS() {
		return startTS;
	}

	public void setStartTS(int startTS) {
		this.startTS = startTS;
	}

	private void SetSpan(SpannableString spannableString, CharStyle style) {
		// Only the five exact ARGB values listed here produce a background span. Any other value,
		// transparent included, leaves the background unstyled. The foreground switch below uses
		// the same table.
		switch (style.bgColor) {
		case 0xFF000000:
			spannableString.setSpan(new BackgroundColorSpan(0xFF000000), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0xFFFF0000:
			spannableString.setSpan(new BackgroundColorSpan(0xFFFF0000), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0xFF008000:
			spannableString.setSpan(new BackgroundColorSpan(0xFF00FF00), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0xFF0000FF:
			spannableString.setSpan(new BackgroundColorSpan(0xFF0000FF), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0xFFFFFFFF:
			spannableString.setSpan(new BackgroundColorSpan(0xFFFFFFFF), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		default:
			break;
		}

		switch (style.fgColor) {
		case 0xFF000000:
			spannableString.setSpan(new ForegroundColorSpan(0xFF000000), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0xFFFF0000:
			spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0xFF008000:
			spannableString.setSpan(new ForegroundColorSpan(0xFF00FF00), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0xFF0000FF:
			spannableString.setSpan(new ForegroundColorSpan(0xFF0000FF), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0xFFFFFFFF:
			spannableString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		default:
			break;
		}

		if (style.underline != 0) {
			spannableString.setSpan(new UnderlineSpan(), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (style.strikethrough != 0) {
			spannableString.setSpan(new StrikethroughSpan(), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// When both flags are zero no StyleSpan is added, so the text keeps the TextView's normal
		// style.
		if (style.bold != 0 && style.italic != 0) {
			spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (style.bold == 0
				&& style.italic != 0) {
			spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (style.bold != 0
				&& style.italic == 0) {
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// If both subscript and superscript are set, neither span is applied.
		if (style.subscript != 0
				&& style.superscript == 0) {
			spannableString.setSpan(new SubscriptSpan(), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (style.subscript == 0
				&& style.superscript != 0) {
			spannableString.setSpan(new SuperscriptSpan(), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Typeface codes other than 1, 2 and 3 add no TypefaceSpan.
		switch (style.typeface) {
		case 0x01:
			spannableString.setSpan(new TypefaceSpan("monospace"), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0x02:
			spannableString.setSpan(new TypefaceSpan("serif"), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;

		case 0x03:
			spannableString.setSpan(new TypefaceSpan("san serif"), 0,
					spannableString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		}

		// The size span is always added. For example, a relativeSize of 1.5 draws the piece at one
		// and a half times the TextView's text size.
		spannableString.setSpan(new RelativeSizeSpan(style.relativeSize), 0,
				spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Alignment runs again for every piece added, so the style of the last piece decides where
		// the whole block sits.
		SetAlign(style);
	}

	private void SetAlign(CharStyle style) {
		if (layoutParams == null)
			return;

		// Margins are percentages of the parent's current size in integer arithmetic, and getWidth
		// and getHeight return 0 before layout, which gives zero margins. For example, a width of
		// 1080 and a leftMargin of 10 give 1080*10/100 = 108 px.
		switch (style.align.horizontal) {
		case 1:
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			break;
		case 2:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			layoutParams.leftMargin = rl.getWidth() * style.leftMargin / 100;
			break;
		case 3:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			// The sign is flipped. A width of 1080 and a leftMargin of -10 give a rightMargin of
			// 108 px.
			layoutParams.rightMargin = rl.getWidth() * style.leftMargin * (-1)
					/ 100;
			break;
		default:
			break;
		}

		switch (style.align.vertical) {
		case 1:
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			break;
		case 4:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			layoutParams.topMargin = rl.getHeight() * style.topMargin / 100;
			break;
		case 5:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			// The same flip applies here. A height of 1920 and a topMargin of -5 give a
			// bottomMargin of 96 px.
			layoutParams.bottomMargin = rl.getHeight() * style.topMargin * (-1)
					/ 100;
			break;
		default:
			break;
		}

		textView.setLayoutParams(layoutParams);
	}
}
