/*
 * Item click handler for the chapter selection grid. It toggles the tapped chapter, restyles that
 * row, then refreshes the select-all and download buttons from the new selection.
 */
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

  DownloadItemSelectListener(ComicDownloadManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    NBSEventTraceEngine.onItemClickEnter(view, position, this);
    this.manager.chapterAdapter.toggleItemSelected(position);
    // Restyles only the tapped row, because toggleItemSelected does not notify the adapter.
    this.manager.chapterAdapter.updateItemDisplay(view, position);
    this.manager.updateSelectAllButton();
    this.manager.updateDownloadButton();
    NBSEventTraceEngine.onItemClickExit();
  }
}
