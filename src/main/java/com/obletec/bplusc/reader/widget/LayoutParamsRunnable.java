/*
 * When run, applies a stored set of RelativeLayout parameters to the indicator bar's tip text, and
 * does nothing if the tip text is null at that moment.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RelativeLayout;

final class LayoutParamsRunnable implements Runnable {
	final AbsScrollableIndicatorBar bar;
	final RelativeLayout.LayoutParams layoutParams;
	LayoutParamsRunnable(AbsScrollableIndicatorBar v, RelativeLayout.LayoutParams params) {
		this.bar = v;
		this.layoutParams = params;
	}

	@Override
	public final void run() {
		if (bar.tipText != null) {
			bar.tipText.setLayoutParams(layoutParams);
		}
	}
}
