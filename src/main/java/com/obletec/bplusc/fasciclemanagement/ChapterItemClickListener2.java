package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterItemClickListener2
  implements AdapterView.OnItemClickListener
{
  final ComicChapterCatalogActivity activity;

  ChapterItemClickListener2(ComicChapterCatalogActivity paramComicChapterCatalogActivity)
  {
    this.activity = paramComicChapterCatalogActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    NBSEventTraceEngine.onItemClickEnter(paramView, paramInt, this);
    // The chapter comes from catalogAdapter at the clicked position and is cast to ChapterItem, so
    // that adapter must hold ChapterItem entries.
    this.activity.openChapter((ChapterItem)this.activity.adapter.getItem(paramInt));
    NBSEventTraceEngine.onItemClickExit();
  }
}
