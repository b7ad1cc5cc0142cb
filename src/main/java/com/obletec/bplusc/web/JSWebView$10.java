/*
 * Click handler that flips the given check box, so tapping a related view toggles the box as a
 * direct tap would.
 */
package com.obletec.bplusc.web;

import android.view.View;
import android.widget.CheckBox;

class JSWebView$10 implements View.OnClickListener {
	final JSWebView webView;
	final CheckBox box;

	JSWebView$10(JSWebView webview, CheckBox checkbox) {
		webView = webview;
		box = checkbox;
	}

	@Override
	public void onClick(View view) {
		if (box.isChecked())
			box.setChecked(false);
		else
			box.setChecked(true);
	}

}
