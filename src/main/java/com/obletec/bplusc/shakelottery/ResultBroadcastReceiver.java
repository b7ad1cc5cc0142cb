/*
 * Reacts to broadcasts by acting on a ResultDialog and its webView. A web view refresh settles the
 * login and session flags, a city change reloads the dialog, and a voice search loads a keyword
 * query.
 */
package com.obletec.bplusc.shakelottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class ResultBroadcastReceiver extends BroadcastReceiver {
	final ResultDialog dialog;

	ResultBroadcastReceiver(ResultDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(action)) {
			// 登录成功处理
			if (dialog.webView.mLoginB) {
				dialog.webView.mLoginB = false;
			} else if (dialog.webView.sessionOut) {
				ResultDialog.setShouldRefresh(dialog);
				dialog.webView.sessionOut = false;
				if (dialog.webView.getSuccessUrl() != null
						&& !dialog.webView.getSuccessUrl().equalsIgnoreCase(""))
				{
					dialog.webView.clearCookies(dialog);
					ResultDialog.refreshLoad(dialog, dialog.webView
							.getSuccessUrl());
				}
			} else {
				ResultDialog.setShouldRefresh(dialog);
			}

		} else if ("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui".equals(action)) {
			dialog.reload();
		} else if ("VOICESEARCH".equals(action)) {

			String keyword = intent
					.getStringExtra("KEYWORD");
			String url = intent.getStringExtra("URL");
			// The keyword is appended after '&', so the URL extra is expected to carry a query
			// already; for example "s?x=1" with keyword "a b" loads "s?x=1&kw=a%20b".
			dialog.webView.loadUrl(url + "&kw=" + Uri.encode(keyword));

		}

	}
}
