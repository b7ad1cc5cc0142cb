/*
 * Toggles the first error-type check box when its label is clicked. Because setChecked changes the
 * box's state, the box's own check-change listener then fires just as it would for a direct tap.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ErrorType1ClickListener implements View.OnClickListener
{
  final ReaderCorrectionView view;

  ErrorType1ClickListener(ReaderCorrectionView correctionView)
  {
    this.view = correctionView;
  }

  @Override
  public final void onClick(View clickedView) {
    NBSEventTraceEngine.onClickEventEnter(clickedView, this);
    this.view.errorType1Box.setChecked(!this.view.errorType1Box.isChecked());
    NBSEventTraceEngine.onClickEventExit();
  }
}
