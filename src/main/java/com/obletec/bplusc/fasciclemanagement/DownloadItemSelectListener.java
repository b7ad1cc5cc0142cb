package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DownloadItemSelectListener
  implements AdapterView.OnItemClickListener
{
  final ComicDownloadManager manager;

  DownloadItemSelectListener(ComicDownloadManager paramComicDownloadManager)
  {
    this.manager = paramComicDownloadManager;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    NBSEventTraceEngine.onItemClickEnter(paramView, paramInt, this);
    // Toggles the item first, then restyles only the tapped view, then updates the select-all and
    // download buttons to match the new selection.
    this.manager.chapterAdapter.toggleItemSelected(paramInt);
    this.manager.chapterAdapter.updateItemDisplay(paramView, paramInt);
    this.manager.updateSelectAllButton();
    this.manager.updateDownloadButton();
    NBSEventTraceEngine.onItemClickExit();
  }
}
