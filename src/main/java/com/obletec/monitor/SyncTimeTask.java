/*
 * Pool task that initialize queues once to run BiMonitor.syncNetTime.
 */
package com.obletec.monitor;

final class SyncTimeTask implements Runnable
{
  @Override
  public final void run()
  {
    BiMonitor.syncNetTime();
  }
}
