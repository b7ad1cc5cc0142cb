/*
 * Click listener for the chapter group buttons. It activates the clicked view and deactivates the
 * one selected before it. It filters the chapter list by the clicked view's text while grouping is
 * on and otherwise refreshes the full adapter. It then records the clicked view as the current
 * selection.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 章节过滤按钮点击监听
 */
@NBSInstrumented
final class ChapterFilterClickListener implements View.OnClickListener {
	final ChapterGridView gridView;

	ChapterFilterClickListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 点押按钮激活
		v.setActivated(true);
		// 上一个激活的按钮取消激活状态
		if (gridView.selectedGroupItem != null) {
			// Clicking the same view again does not deactivate it.
			if (gridView.selectedGroupItem != v) {
				gridView.selectedGroupItem.setActivated(false);
			}
		}

		// The grouped flag follows the clicked view's activated state, which was just set to true.
		gridView.grouped = v.isActivated();

		if (gridView.grouped) {
			// The filter key is the button's label text, so the view must be a TextView.
			ChapterGridView.updateChapterListViewByGroup(gridView, String.valueOf(((TextView) v).getText()));
		} else {
			ChapterGridView.refreshChapterAdapter(gridView);
		}

		gridView.selectedGroupItem = v;
		NBSEventTraceEngine.onClickEventExit();
	}
}
