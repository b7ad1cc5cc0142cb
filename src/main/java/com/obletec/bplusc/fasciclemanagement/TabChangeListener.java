/*
 * Keeps the underlines and the edit state in step with the tab. Tab 0 shows the first underline
 * and ends editing, and any other tab shows the second and resets the chapter selection. The empty
 * state is refreshed either way.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.renvilia.reader.ui.R;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final ComicDownloadManager manager;

    TabChangeListener(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onTabChanged(String s) {
        // The index from the tab host decides the branch, and tab widget children 0 and 1 must
        // both exist for the underline lookups.
        int currentTab = manager.tabHost.getCurrentTab();
        TabWidget tabWidget = manager.tabHost.getTabWidget();
        ImageView downloadingTab = (ImageView) tabWidget.getChildAt(0)
                .findViewById(R.id.tab_label_under_line);
        ImageView downloadedTab = (ImageView) tabWidget.getChildAt(1)
                .findViewById(R.id.tab_label_under_line);

        if (currentTab == 0) {
            downloadingTab.setVisibility(ImageView.VISIBLE);
            downloadedTab.setVisibility(ImageView.GONE);
            ComicDownloadManager.finishEditing(manager);
        } else {
            downloadingTab.setVisibility(ImageView.GONE);
            downloadedTab.setVisibility(ImageView.VISIBLE);
            ComicDownloadManager.resetChapterSelection(manager);
        }
        manager.updateEmptyState();
    }
}
