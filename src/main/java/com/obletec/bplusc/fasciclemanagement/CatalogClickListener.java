/*
 * Click handler for the catalog screen. Each click asks the activity to start the download
 * manager, then logs a download-start event tagged "catalog".
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CatalogClickListener
  implements View.OnClickListener
{
  final ComicChapterCatalogActivity activity;

  CatalogClickListener(ComicChapterCatalogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // The download manager is started before the tracking event is logged.
    this.activity.startDownloadManager();
    DownloadStatTracker.trackDownloadStart(this.activity, "catalog");
    NBSEventTraceEngine.onClickEventExit();
  }
}
