/*
 * Task that recordEvent runs on the pool. It stores the version, channel id and ua on StatEvent,
 * then calls BiMonitor.initialize with the given context's application context.
 */
package com.obletec.monitor;

import android.content.Context;

import com.obletec.bi.event.StatEvent;

final class RecordEventTask implements Runnable
{
  private final String version;
  private final String channelId;
  private final String ua;
  private final Context context;

  RecordEventTask(final String version, final String channelId, final String ua, final Context context)
  {
    this.version = version;
    this.channelId = channelId;
    this.ua = ua;
    this.context = context;
  }

  @Override
  public final void run()
  {
    StatEvent.setVersion(version);
    StatEvent.setChannelId(channelId);
    StatEvent.setUa(ua);
    BiMonitor.initialize(context.getApplicationContext());
  }
}
