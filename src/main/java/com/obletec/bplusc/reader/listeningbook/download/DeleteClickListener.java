/*
 * Handles the delete button. When the chapter list exists and at least one chapter is selected, it
 * opens a confirm dialog with delete and cancel labels and passes DeleteConfirmListener as its
 * listener.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;

import com.obletec.uilib.dialog.CommonDialogs;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class DeleteClickListener
  implements View.OnClickListener
{
  final ListeningDownloadManagerActivity activity;

  DeleteClickListener(ListeningDownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    if (this.activity.chapterListLayout != null)
    {
      // With nothing selected the click does nothing, not even a dialog; the early return still
      // ends the trace.
      if (this.activity.chapterListLayout.getSelectedCount() == 0)
      {
        NBSEventTraceEngine.onClickEventExit();
        return;
      }
      CommonDialogs.showFullDialog(this.activity, "", this.activity.getString(R.string.whether_to_del_the_selected_listening_chapter), this.activity.getString(R.string.delete), this.activity.getString(com.obletec.web.R.string.button_cancel), new DeleteConfirmListener(this), null, null);
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
