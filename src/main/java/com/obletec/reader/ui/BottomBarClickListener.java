/*
 * Routes clicks on bottom bar buttons to the bar's callback, passing each button's tag as the
 * ReaderAction. A click whose tag is FONTSIZE also hides the settings hint and clears its stored
 * preference before the callback runs.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BottomBarClickListener implements View.OnClickListener
{
  final ReaderBottomBar bar;

  BottomBarClickListener(ReaderBottomBar bottomBar)
  {
    this.bar = bottomBar;
  }

  @Override
  public final void onClick(View view)
  {
	    NBSEventTraceEngine.onClickEventEnter(view, this);
    if (view.getTag() == ReaderAction.FONTSIZE)
    {
      this.bar.settingsNewHint.setVisibility(View.INVISIBLE);
      AppPreferences.clearSettingsNewSwitch();
    }
    if (this.bar.callback != null)
      this.bar.callback.onButtonClick((ReaderAction)view.getTag());
    NBSEventTraceEngine.onClickEventExit();
  }
}
