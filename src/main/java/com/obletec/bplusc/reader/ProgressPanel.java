/*
 * Overlay view that inflates progress_panel as its own children and appears or disappears with a
 * 500 ms alpha fade. show and hide act only when the visibility would actually change, so repeated
 * calls don't restart the fade. layoutParams gives callers a wrap-content, top-left placement
 * inside a FrameLayout.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.R;

public final class ProgressPanel extends RelativeLayout {
	public FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
			FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
	Context context;
	/**
	 * The byte parameter only separates this signature from the public one. Inflating with attach
	 * set to true adds the layout under this panel.
	 */
	private ProgressPanel(Context c, byte variant) {
		super(c, null);
		context = c;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.progress_panel, this, true);
	}

	public ProgressPanel(Context c) {
		this(c, (byte) 0);
		context = c;
	}

	public final void show() {
		if(getVisibility() != VISIBLE)
			fadeTo(VISIBLE, 0.0F, 1.0F);
	}

	public final void hide() {
		if(getVisibility() == VISIBLE)
			fadeTo(GONE, 1.0F, 0.0F);
	}
	
	private void fadeTo(int visibility, float from, float to) {
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(from, to);
		localAlphaAnimation.setDuration(500L);
		startAnimation(localAlphaAnimation);
		// Visibility is switched as soon as the fade starts, not when it ends.
		setVisibility(visibility);
	}
}
