/*
 * Task that BiMonitor.logEventDelayed runs on the pool. It first calls initialize so that device
 * data and the request queue exist. If BiSwitch.enabled is set, it then wraps the params and
 * callback in an HttpEvent and runs it as an EventTask on the pool, not on a worker thread. The
 * time field receives the category argument.
 */
package com.obletec.monitor;

import android.content.Context;

import com.obletec.bi.event.HttpEvent;
import com.obletec.bi.event.StatEvent;
import com.obletec.bi.pool.ThreadPool;
import com.obletec.bi.thread.EventTask;
import com.obletec.bi.util.Logger;

import java.util.Map;

final class SubmitEventTask implements Runnable
{
  private final Context context;
  private final long time;
  private final Map params;
  private final StatEvent.Listener callback;

  SubmitEventTask(final Context context, final long time, final Map params, final StatEvent.Listener callback)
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
      HttpEvent event = new HttpEvent(time, params, callback);
      ThreadPool.execute(new EventTask(event));
    } else {
      Logger.debug("BIMonitor", "the BISwitch is closed");
    }
  }
}
