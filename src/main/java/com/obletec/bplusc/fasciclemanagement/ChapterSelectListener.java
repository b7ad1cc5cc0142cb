/*
 * Click handler for group buttons on the catalog screen. It activates the tapped view, deactivates
 * the one tapped before, filters the chapter list by the tapped group's text, and remembers the
 * tapped view.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterSelectListener
  implements View.OnClickListener
{
  final ComicChapterCatalogActivity activity;

  ChapterSelectListener(ComicChapterCatalogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    view.setActivated(true);
    // Keeps at most one group view activated: the earlier one is turned off unless it is the same
    // view.
    if ((this.activity.selectedGroupView != null) && (this.activity.selectedGroupView != view))
      this.activity.selectedGroupView.setActivated(false);
    this.activity.isGroupSelected = view.isActivated();
    if (this.activity.isGroupSelected)
      this.activity.updateChapterListByGroup(String.valueOf(((TextView)view).getText()));
    else
      this.activity.refreshAdapterData();
    this.activity.selectedGroupView = view;
    NBSEventTraceEngine.onClickEventExit();
  }
}
