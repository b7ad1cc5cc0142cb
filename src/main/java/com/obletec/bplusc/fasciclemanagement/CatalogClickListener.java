package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CatalogClickListener
  implements View.OnClickListener
{
  final ComicChapterCatalogActivity activity;

  CatalogClickListener(ComicChapterCatalogActivity paramComicChapterCatalogActivity)
  {
    this.activity = paramComicChapterCatalogActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // Starts the download, then records a download-start event tagged "catalog".
    this.activity.startDownloadManager();
    DownloadStatTracker.trackDownloadStart(this.activity, "catalog");
    NBSEventTraceEngine.onClickEventExit();
  }
}
