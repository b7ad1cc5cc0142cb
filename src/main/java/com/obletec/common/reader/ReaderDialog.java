/*
 * A cancelable dialog anchored to the bottom of the screen, with a dimmed background and the
 * mystyle window animation. onCreate sizes the window. release dismisses the dialog and drops its
 * view references after detaching their click listeners and backgrounds.
 */
package com.obletec.common.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.common.R;

public final class ReaderDialog extends Dialog {

	private Context context;
	private LayoutInflater inflater;
	private TextView titleView;
	private LinearLayout contentLayout;
	private LinearLayout bottomLayout;
	private Button positiveButton;
	private Button negativeButton;

	protected ReaderDialog(Context context) {
		super(context);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		Context c = getContext().getApplicationContext();
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// Uses the shorter screen side so the width is the same in either orientation: 1080x1920
		// and 1920x1080 both give 1080. setAttributes then applies the edited params back to the
		// window.
		p.width = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
		getWindow().setAttributes(p);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

		setCanceledOnTouchOutside(true);
		this.setCancelable(true);
	}

	/**
	 * Dismisses before clearing anything, then null-checks each view field, so the call works when
	 * a field was never assigned or when release runs a second time.
	 */
	public final void release() {
		this.dismiss();

		context = null;
		inflater = null;

		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.setBackgroundDrawable(null);
			contentLayout = null;
		}
		titleView = null;
		if (bottomLayout != null) {
			bottomLayout.removeAllViews();
			bottomLayout.setBackgroundDrawable(null);
			bottomLayout = null;
		}
		if (positiveButton != null) {
			positiveButton.setBackgroundDrawable(null);
			positiveButton.setOnClickListener(null);
			positiveButton = null;
		}
		if (negativeButton != null) {
			negativeButton.setBackgroundDrawable(null);
			negativeButton.setOnClickListener(null);
			negativeButton = null;
		}
	}
}
