/*
 * Item-click handler for the local search result list. It looks up the clicked DownloadItem and
 * treats its updateText as a file path.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

/**
 * 搜索结果项单击事件
 */
@NBSInstrumented
final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

	final LocalSearchResultFascicleActivity activity;

	SearchResultItemClickListener (LocalSearchResultFascicleActivity topActivity) {
		activity = topActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, index, this);
		DownloadItem item = activity.adapter.getItemAt(index);
		// If no file exists at that path, the lost-file alert toast is shown. Otherwise the
		// activity builds a shortcut intent, and a null intent means nothing is started.
		File file = new File(item.updateText);
		if (!file.exists()) {
			ToastUtil.showToast(activity.context,activity.context.getString(R.string.download_complete_file_lost_alert_msg));
		} else {
			Intent intent = activity.getShortCutIntent(item);
			if (intent != null) {
				// Launching goes through the activity's context, and the tracing exit hook below
				// runs after either branch.
				activity.context.startActivity(intent);
			}
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
