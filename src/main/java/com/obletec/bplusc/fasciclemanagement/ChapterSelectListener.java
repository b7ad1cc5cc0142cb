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

  ChapterSelectListener(ComicChapterCatalogActivity paramComicChapterCatalogActivity)
  {
    this.activity = paramComicChapterCatalogActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // Only one group view stays activated. The tapped view is activated, the previously tapped
    // view (if different) is cleared, and the tapped view is remembered for the next tap.
    paramView.setActivated(true);
    if ((this.activity.selectedGroupView != null) && (this.activity.selectedGroupView != paramView))
      this.activity.selectedGroupView.setActivated(false);
    this.activity.isGroupSelected = paramView.isActivated();
    if (this.activity.isGroupSelected)
      this.activity.updateChapterListByGroup(String.valueOf(((TextView)paramView).getText()));
    else
      this.activity.refreshAdapterData();
    this.activity.selectedGroupView = paramView;
    NBSEventTraceEngine.onClickEventExit();
  }
}
