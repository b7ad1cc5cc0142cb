/*
 * Click listener that toggles the chapter order. It flips reversedOrder and swaps the order label
 * and icon. It rebuilds the group items when grouping is on, and passes the new order to the
 * chapter adapter.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.utils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

/**
 * 章节排序切换点击监听
 */
@NBSInstrumented
final class ChapterOrderToggleListener implements View.OnClickListener {
	final ChapterGridView gridView;

	ChapterOrderToggleListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 更改排序方式
		gridView.reversedOrder = !gridView.reversedOrder;
		// 改变箭头样式
		if (!gridView.reversedOrder) {
			gridView.orderText.setText(R.string.comic_download_manager_reverse);
			ViewUtils.setBackgroundResource(gridView.orderIcon, R.drawable.rd_ic_reverse_n);
		} else {
			gridView.orderText.setText(R.string.comic_download_manager_order);
			ViewUtils.setBackgroundResource(gridView.orderIcon, R.drawable.rd_ic_order_n);
		}
		
		//更新界面
		if(gridView.grouped){
			// Group items are rebuilt before the adapter gets the flag, so both use the new order.
			ChapterGridView.reCreateGroupListItems(gridView);
		}
		gridView.chapterAdapter.setReversed(gridView.reversedOrder);
		NBSEventTraceEngine.onClickEventExit();
	}
}
