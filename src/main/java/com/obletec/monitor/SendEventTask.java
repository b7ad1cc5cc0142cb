/*
 * Task that BiMonitor.logEvent runs on the pool. It first calls initialize, which creates
 * commonEventThread on first use. If BiSwitch.enabled is set, it then wraps the params and
 * callback in a LogFileEvent and posts it to that thread; otherwise it only logs. The time field
 * receives logEvent's category argument.
 */
package com.obletec.monitor;

import android.content.Context;

import com.obletec.bi.event.LogFileEvent;
import com.obletec.bi.event.StatEvent;
import com.obletec.bi.thread.EventRunnable;
import com.obletec.bi.util.Logger;

import java.util.Map;

final class SendEventTask implements Runnable
{
  private final Context context;
  private final long time;
  private final Map params;
  private final StatEvent.Listener callback;

  SendEventTask(final Context context, final long time, final Map params, final StatEvent.Listener callback)
  {
    this.context = context;
    this.time = time;
    this.params = params;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    BiMonitor.initialize(context);
    if (BiSwitch.enabled) {
    	LogFileEvent logFileEvent = new LogFileEvent(time, params, callback);
        BiMonitor.commonEventThread.post(new EventRunnable(logFileEvent));
    } else {
      Logger.debug("BIMonitor", "the BISwitch is closed");
    }
  }
}
