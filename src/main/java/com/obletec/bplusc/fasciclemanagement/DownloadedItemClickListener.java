package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * A tap on a downloaded chapter: in edit mode it marks the chapter for deletion (or unmarks it),
 * otherwise it opens the chapter in the comic reader.
 */
@NBSInstrumented
final class DownloadedItemClickListener implements AdapterView.OnItemClickListener {
    final ComicDownloadManager manager;

    DownloadedItemClickListener(ComicDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        ChapterItem item = manager.downloadedChapters.get(position);
        if (manager.editMode) {
            item.isSelected = !item.isSelected;
            manager.downloadedAdapter.notifyDataSetChanged();
            manager.updateDeleteButton();
        } else {
            ComicDownloadManager.startReader(manager, item);
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
