/*
 * Item click handler for the download manager's list. In edit mode a tap toggles the row's
 * selection in the download adapter and refreshes the edit bar; otherwise the row id decides what
 * to open.
 */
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

  DownloadItemClickListener(ComicDownloadManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    NBSEventTraceEngine.onItemClickEnter(view, position, this);
    new StringBuilder("onItemClick, ").append(parent).append(", ").append(view).append(", ").append(position).append(", ").append(id);
    if (this.manager.isEditMode)
    {
      this.manager.downloadAdapter.toggleSelection(position, id, view);
      this.manager.updateEditBar();
    }
    else if (id == 1L)
    {
      // An id of 1 opens the book at this position in downloadBooks; any other id opens the
      // download item at this position.
      ComicDownloadManager.openBook(this.manager, this.manager.downloadBooks.get(position));
    }
    else
    {
      ComicDownloadManager.openDownloadItem(this.manager, position);
    }
    NBSEventTraceEngine.onItemClickExit();
  }
}
