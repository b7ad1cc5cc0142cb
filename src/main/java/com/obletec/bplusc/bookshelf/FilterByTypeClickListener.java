/*
 * Click handler for a type entry in the file-type popup. It rebuilds the popup's filtered list
 * from the full list, keeping items whose extension exactly matches type (case-sensitive). It then
 * updates the activity's list, count, title and import buttons and closes the popup.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击文档类型后筛选该类型文档并关闭弹出窗口的响应事件
 */
@NBSInstrumented
final class FilterByTypeClickListener implements View.OnClickListener {

	final FileStylePopupWindow popup;
	
	final String type;
	
	FilterByTypeClickListener(final FileStylePopupWindow param, final String param2) {
		popup = param;
		type = param2;
	}
	
    @Override
    public final void onClick(final android.view.View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // 点击类型按钮，筛选对应类型的文档
        popup.filteredFiles.clear();
        for (int i = 0; i < popup.files.size(); i++) {
            String fileType = popup.files.get(i).getType();
            if (fileType.equals(type)) {
                popup.filteredFiles.add(popup.files.get(i));
            }
			popup.activity.setFileItems(popup.filteredFiles);
        }
        // The count shown is the number of matches, which can be zero.
        popup.activity.showScanCount(popup.filteredFiles.size());
        // The title shows the type in upper case, e.g. "epub" becomes "EPUB".
        popup.activity.setFolderTitle(type.toUpperCase());
        popup.activity.updateImportButtons();

        if (popup.isShowing()) {
            popup.dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
