package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DownloadItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ComicDownloadManager manager;

  DownloadItemClickListener(ComicDownloadManager paramComicDownloadManager)
  {
    this.manager = paramComicDownloadManager;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    NBSEventTraceEngine.onItemClickEnter(paramView, paramInt, this);
    new StringBuilder("onItemClick, ").append(paramAdapterView).append(", ").append(paramView).append(", ").append(paramInt).append(", ").append(paramLong);
    // In edit mode a tap only toggles selection and refreshes the edit bar. Otherwise an item id
    // of 1 opens the book at this position in downloadBooks, and any other id opens the download
    // item at this position.
    if (this.manager.isEditMode)
    {
      this.manager.downloadAdapter.toggleSelection(paramInt, paramLong, paramView);
      this.manager.updateEditBar();
    }
    else if (paramLong == 1L)
    {
      ComicDownloadManager.openBook(this.manager, this.manager.downloadBooks.get(paramInt));
    }
    else
    {
      ComicDownloadManager.openDownloadItem(this.manager, paramInt);
    }
    NBSEventTraceEngine.onItemClickExit();
  }
}
