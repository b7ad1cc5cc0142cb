/*
 * Shows the download confirmation dialog through a static entry point and sends report requests
 * when downloads finish. setListener stores a single static DialogCallback that the dialog button
 * handlers notify once and then clear. When a finished-download intent arrives, every MonitorEntry
 * whose url matches the intent's "url" extra gets status 1, and its start reports are sent before
 * its finish reports. Handler message 0 is then rescheduled.
 */
package com.zendarel.voiceads.utils.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.URLUtil;

import com.zendarel.voiceads.utils.DebugLog;
import com.zendarel.voiceads.utils.DialogCallback;
import com.zendarel.voiceads.utils.ReportRequest;
import com.zendarel.voiceads.utils.download.task.DownloadManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public final class DownloadMonitor implements DownloadManager.DownloadListener2
{
  /**
   * Only one callback is held at a time; a new setListener call replaces any pending one.
   */
  static DialogCallback listener;
  private Context context;
  private Handler handler;
  private ArrayList<DownloadMonitor.MonitorEntry> monitors = new ArrayList<DownloadMonitor.MonitorEntry>();

  /**
   * Synchronized on this instance, so two report batches sent through the same monitor do not
   * interleave.
   */
  private synchronized void reportUrls(JSONArray urls)
  {
    if (urls == null)
    {
      DebugLog.debug("Ad_Android_SDK", "monitor: no valid url");
      return;
    }
    int i = urls.length();
    for (int j = 0; j < i; j++)
    {
      try
      {
        String url = urls.getString(j);
        ReportRequest request = new ReportRequest();
        request.prepare();
        request.setUrl(url);
        request.send();
        DebugLog.trace("Ad_Android_SDK", "report url: " + url);
      }
      catch (JSONException e)
      {
      }
    }
  }

  public static void setListener(DialogCallback callback)
  {
    listener = callback;
  }

  public static void showDownloadDialog(Activity activity, String url)
  {
    // An invalid URL or a null activity shows nothing.
    if ((!URLUtil.isValidUrl(url)) || (activity == null))
      return;
    activity.runOnUiThread(new DownloadDialogTask(activity, url));
  }

  @Override
  public final void onErrorCode(int errorCode)
  {
    DebugLog.debug("Ad_Android_SDK", "downloadError  errorCode = " + errorCode);
  }

  @Override
  public final void onIntent(Intent intent)
  {
    if (intent == null)
      return;
    String url = intent.getStringExtra("url");
    if (!"com.zendarel.download.finished".equals(intent.getAction()))
      return;
    DebugLog.debug("Ad_Android_SDK", "download finished");
    Iterator iterator = this.monitors.iterator();
    while (iterator.hasNext())
    {
      DownloadMonitor.MonitorEntry entry = (DownloadMonitor.MonitorEntry)iterator.next();
      if (!url.equals(entry.url))
        continue;
      entry.status = 1;
      reportUrls(entry.startReports);
      reportUrls(entry.finishReports);
      DebugLog.debug("Ad_Android_SDK", "下载完成监控");
      DebugLog.showMessage(this.context, "监控：下载完成", 2);
    }
    DebugLog.debug("Ad_Android_SDK", "移除广播 start");
    if (this.handler != null)
    {
      // Removing any pending message 0 first means repeated finishes push the single delayed
      // message back by a full 60000 ms each time.
      this.handler.removeMessages(0);
      this.handler.sendEmptyMessageDelayed(0, 60000L);
    }
  }

  public static abstract interface ConfirmListener
  {
    public abstract void onConfirm();
  }

  /**
   * onIntent sets status to 1 once this entry's download finishes, then sends startReports and
   * finishReports in that order.
   */
  private final class MonitorEntry
  {
    public JSONArray finishReports;
    public JSONArray startReports;
    public int status;
    public String url;

    private MonitorEntry()
    {
    }
  }
}
