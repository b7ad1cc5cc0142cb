/*
 * Toggles whether the list layout selects all chapters, using the select-all view's text as the
 * state. The select-all text selects everything and switches to cancel-all; any other text
 * deselects everything and switches back.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;

import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SelectAllClickListener
  implements View.OnClickListener
{
  final ListeningDownloadManagerActivity activity;

  SelectAllClickListener(ListeningDownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    if (this.activity.chapterListLayout != null)
    {
      // A download count of zero makes the click a no-op and leaves the text unchanged; the early
      // return still ends the trace.
      if (this.activity.chapterListLayout.getDownloadCount() == 0)
      {
        NBSEventTraceEngine.onClickEventExit();
        return;
      }
      if (this.activity.selectAllView.getText().toString().equals(this.activity.getResources().getString(R.string.chapterlist_download_select_all)))
      {
        this.activity.chapterListLayout.setSelectAll(true);
        this.activity.selectAllView.setText(R.string.chapterlist_download_cacel_all);
      }
      else
      {
        this.activity.chapterListLayout.setSelectAll(false);
        this.activity.selectAllView.setText(R.string.chapterlist_download_select_all);
      }
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
