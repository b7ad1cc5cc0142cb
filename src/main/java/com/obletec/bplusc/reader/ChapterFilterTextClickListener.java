/*
 * Click listener for the text-style chapter group buttons, with the same flow as the group button
 * listener. It activates the clicked TextView, deactivates the previous selection, filters
 * chapters by the view's text when grouped and stores the view as the selection.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 章节过滤样式按钮点击监听
 */
@NBSInstrumented
final class ChapterFilterTextClickListener implements View.OnClickListener {
	final ChapterGridView gridView;

	ChapterFilterTextClickListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	@Override
	public void onClick(View view){
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// 点押按钮激活
		view.setActivated(true);
		// 上一个激活的按钮取消激活状态
		if (gridView.selectedGroupItem != null) {
			// Deactivating only a different view keeps a repeated click on the same button active.
			if (gridView.selectedGroupItem != view) {
				gridView.selectedGroupItem.setActivated(false);
			}
		}

		gridView.grouped = view.isActivated();

		if (gridView.grouped) {

			ChapterGridView.updateChapterListViewByGroup(gridView, String.valueOf(((TextView) view).getText()));
		} else {

			ChapterGridView.refreshChapterAdapter(gridView);
		}

		// The selection is stored last, so the next click can find this view and deactivate it.
		gridView.selectedGroupItem = view;
		NBSEventTraceEngine.onClickEventExit();
	}
}
