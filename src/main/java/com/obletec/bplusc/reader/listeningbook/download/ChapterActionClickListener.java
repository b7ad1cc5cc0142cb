/*
 * Handles the action button on a download row by its download state. A starting or waiting chapter
 * goes to the layout's onItemComplete. A paused or failed chapter is restarted through onItemStart
 * when connected, with a network hint toast otherwise. Other states do nothing.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterActionClickListener implements View.OnClickListener {
	final ListeningChapterListLayout.ChapterListAdapter owner;
	final DownloadItem chapter;

	ChapterActionClickListener(ListeningChapterListLayout.ChapterListAdapter owner, DownloadItem chapter) {
		this.owner = owner;
		this.chapter = chapter;
	}

	@Override
	public final void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Exceptions from the layout callbacks are printed and swallowed, so the trace exit call
		// below still runs.
		try {
			int statusIndex = chapter.statusIndex;
			if (statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal()
					|| statusIndex == DownloadState.DOWNLOAD_WAIT.ordinal()) {
				owner.layout.onItemComplete(chapter);

			} else if (statusIndex == DownloadState.DOWNLOAD_PAUSE.ordinal()
					|| statusIndex == DownloadState.DOWNLOAD_FAIL.ordinal()) {
				// When offline, only the toast is shown and the chapter's state is left unchanged.
				if (!NetworkMonitor.getInstance().isConnected()) {
					ToastUtil.showToast(owner.context, owner.context
							.getResources().getString(
									R.string.network_error_hint));
				} else {
					owner.layout.onItemStart(chapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
