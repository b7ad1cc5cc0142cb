/*
 * Click handler for the "all" entry of the file-type popup. It restores the full file list in the
 * activity together with its count, the "all" title and refreshed import buttons, then closes the
 * popup.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击"全部"后显示全部文档并关闭弹出窗口的响应事件
 */
@NBSInstrumented
final class ShowAllClickListener implements View.OnClickListener {
	
	final FileStylePopupWindow popup;
	
	ShowAllClickListener(final FileStylePopupWindow param) {
		popup = param;
	}
	
    @Override
    public final void onClick(final android.view.View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // 点击全部按钮，
    	popup.activity.setFileItems(popup.files);
    	// The count and title follow the full list, undoing any type filter applied earlier.
    	popup.activity.showScanCount(popup.files.size());
        popup.activity.setFolderTitle(popup.context
                .getString(R.string.local_file_style_all));
        popup.activity.updateImportButtons();

        if (popup.isShowing()) {
            popup.dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
