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

/**
 * Listens to download manager events; when a tracked URL finishes downloading, it sends that
 * entry's start and finish report URLs.
 */
@NBSInstrumented
public final class DownloadMonitor implements DownloadManager.DownloadListener2
{
  /**
   * Shared dialog callback. Each dialog click handler notifies it at most once and then sets it
   * back to null.
   */
  static DialogCallback listener;
  private Context context;
  private Handler handler;
  private ArrayList<DownloadMonitor.MonitorEntry> monitors = new ArrayList<DownloadMonitor.MonitorEntry>();

  /**
   * Sends one report request per array element. Synchronized so concurrent calls don't interleave.
   * An element that can't be read as a string is skipped and the rest still go out.
   */
  private synchronized void reportUrls(JSONArray paramJSONArray)
  {
    if (paramJSONArray == null)
    {
      DebugLog.debug("Ad_Android_SDK", "monitor: no valid url");
      return;
    }
    int i = paramJSONArray.length();
    for (int j = 0; j < i; j++)
    {
      try
      {
        String str = paramJSONArray.getString(j);
        ReportRequest localReportRequest = new ReportRequest();
        localReportRequest.prepare();
        localReportRequest.setUrl(str);
        localReportRequest.send();
        DebugLog.trace("Ad_Android_SDK", "report url: " + str);
      }
      catch (JSONException localJSONException)
      {
      }
    }
  }

  /**
   * Replaces any callback still pending from an earlier dialog.
   */
  public static void setListener(DialogCallback paramDialogCallback)
  {
    listener = paramDialogCallback;
  }

  /**
   * Shows the download confirmation on the UI thread. An invalid URL or a null activity is ignored
   * silently.
   */
  public static void showDownloadDialog(Activity paramActivity, String paramString)
  {
    if ((!URLUtil.isValidUrl(paramString)) || (paramActivity == null))
      return;
    paramActivity.runOnUiThread(new DownloadDialogTask(paramActivity, paramString));
  }

  @Override
  public final void onErrorCode(int paramInt)
  {
    DebugLog.debug("Ad_Android_SDK", "downloadError  errorCode = " + paramInt);
  }

  @Override
  public final void onIntent(Intent paramIntent)
  {
    if (paramIntent == null)
      return;
    String str = paramIntent.getStringExtra("url");
    // Only the finished action is handled. Any other broadcast action returns before the entries
    // are touched.
    if (!"com.zendarel.download.finished".equals(paramIntent.getAction()))
      return;
    DebugLog.debug("Ad_Android_SDK", "download finished");
    Iterator localIterator = this.monitors.iterator();
    while (localIterator.hasNext())
    {
      DownloadMonitor.MonitorEntry localMonitorEntry = (DownloadMonitor.MonitorEntry)localIterator.next();
      // Every entry with a matching url is marked and reported, so two entries for one URL report
      // twice.
      if (!str.equals(localMonitorEntry.url))
        continue;
      // Status 1 marks the entry as finished.
      localMonitorEntry.status = 1;
      // Start reports go out before finish reports.
      reportUrls(localMonitorEntry.startReports);
      reportUrls(localMonitorEntry.finishReports);
      DebugLog.debug("Ad_Android_SDK", "下载完成监控");
      DebugLog.showMessage(this.context, "监控：下载完成", 2);
    }
    DebugLog.debug("Ad_Android_SDK", "移除广播 start");
    // Removing pending message 0 first leaves only one queued, so each finished broadcast restarts
    // the 60000 ms (60 s) delay.
    if (this.handler != null)
    {
      this.handler.removeMessages(0);
      this.handler.sendEmptyMessageDelayed(0, 60000L);
    }
  }

  public static abstract interface ConfirmListener
  {
    public abstract void onConfirm();
  }

  /**
   * One tracked download: its URL, its status and its two report URL arrays.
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
