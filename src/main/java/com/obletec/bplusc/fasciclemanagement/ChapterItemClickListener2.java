/*
 * Item click handler for the catalog grid. It opens the chapter shown at the tapped row through
 * the activity.
 */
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

  ChapterItemClickListener2(ComicChapterCatalogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    NBSEventTraceEngine.onItemClickEnter(view, position, this);
    // getItem maps the position through the adapter's reverse setting, so the opened chapter is
    // the one displayed at that row.
    this.activity.openChapter((ChapterItem)this.activity.adapter.getItem(position));
    NBSEventTraceEngine.onItemClickExit();
  }
}
