/*
 * Click handler that flips the catalog activity's reverse-order flag and lets updateOrderViews
 * redraw to match. ChapterLoadListener sets the same flag from a non-empty order flag.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SortToggleListener
  implements View.OnClickListener
{
  final ComicChapterCatalogActivity activity;

  SortToggleListener(ComicChapterCatalogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    this.activity.isReverseOrder = !this.activity.isReverseOrder;
    this.activity.updateOrderViews();
    NBSEventTraceEngine.onClickEventExit();
  }
}
