package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * A tap on a chapter being downloaded: in edit mode it marks the chapter for deletion (or unmarks
 * it), otherwise it pauses or resumes that chapter's download.
 */
@NBSInstrumented
final class DownloadingItemClickListener implements AdapterView.OnItemClickListener {
    final ComicDownloadManager manager;

    DownloadingItemClickListener(ComicDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if (manager.editMode) {
            ChapterItem item = manager.downloadingChapters.get(position);
            item.isSelected = !item.isSelected;
            manager.downloadingAdapter.notifyDataSetChanged();
            manager.updateDeleteButton();
        } else {
            ComicDownloadManager.toggleDownloadStatus(manager, position);
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
