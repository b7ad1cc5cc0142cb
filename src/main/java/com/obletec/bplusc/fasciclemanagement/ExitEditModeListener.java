/*
 * Leaves edit mode: it restores the edit button, hides the delete bar, resets the delete button to
 * a count of zero on a grey background, and refreshes the empty state and the downloading list.
 * Unlike entering, leaving is never blocked by an operation in progress.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.obletec.utils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class ExitEditModeListener implements View.OnClickListener {
    final ComicDownloadManager manager;

    ExitEditModeListener(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        manager.editMode = false;
        manager.editButton.setVisibility(View.VISIBLE);
        manager.bottomBarDelete.setVisibility(View.GONE);

        // 清空已经选择的数目，删除按钮灰掉
        manager.deleteButton.setText(String.format(
                manager.getString(R.string.comic_download_manager_delete_number), 0));
        manager.deleteButton.setBackgroundColor(ViewUtils
                .getColor2(R.color.comic_download_manager_button_background_grey));

        // 数据适配器刷新
        manager.updateEmptyState();
        // Only the downloading list is notified here; the chapter grid is not redrawn.
        manager.downloadingAdapter.notifyDataSetChanged();
        NBSEventTraceEngine.onClickEventExit();
    }
}
