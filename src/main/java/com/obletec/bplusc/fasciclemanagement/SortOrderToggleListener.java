/*
 * Click handler for the download manager's order switch. It flips reverseOrder, updates the label
 * and icon, ends edit mode if it is on, and tells the chapter adapter to reverse.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.obletec.utils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class SortOrderToggleListener
  implements View.OnClickListener
{
  final ComicDownloadManager manager;

  SortOrderToggleListener(ComicDownloadManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // With no adapter there is nothing to reorder, so the flag is left unchanged; the trace exit
    // call is still made before returning.
    if (this.manager.chapterAdapter == null)
    {
      NBSEventTraceEngine.onClickEventExit();
      return;
    }
    this.manager.reverseOrder = !this.manager.reverseOrder;
    // The label and icon show the order now in use, as updateOrderViews sets them when the chapters
    // load.
    if (this.manager.reverseOrder)
    {
      this.manager.listOrderText.setText(R.string.comic_download_manager_reverse);
      ViewUtils.setBackgroundResource(this.manager.listOrderIcon, R.drawable.rd_ic_reverse_n);
    }
    else
    {
      this.manager.listOrderText.setText(R.string.comic_download_manager_order);
      ViewUtils.setBackgroundResource(this.manager.listOrderIcon, R.drawable.rd_ic_order_n);
    }
    // Edit mode is ended before the adapter is reversed.
    if (this.manager.editMode)
      ComicDownloadManager.finishEditing(this.manager);
    // setReversed notifies the adapter, so the grid redraws with positions mapped from the end.
    this.manager.chapterAdapter.setReversed(this.manager.reverseOrder);
    NBSEventTraceEngine.onClickEventExit();
  }
}
