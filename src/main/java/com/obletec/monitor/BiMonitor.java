/*
 * Static entry point for statistics: each public call wraps its work in a Runnable and runs it on
 * ThreadPool, so callers return at once. The first task to reach initialize starts a time sync,
 * collects device data, starts two worker threads and sets up the request queue. logEvent sends
 * events through commonEventThread, logEventDelayed runs them on the pool, and flushPending posts
 * a FlushTask to sendThread. The clock offset that syncNetTime stores is what getCurrentTime adds,
 * so all of this shares the class's static fields.
 */
package com.obletec.monitor;

import android.content.Context;

import com.obletec.bi.event.StatEvent;
import com.obletec.monitor.http.RequestManager;
import com.obletec.bi.pool.ThreadPool;
import com.obletec.bi.thread.FlushTask;
import com.obletec.bi.thread.WorkerThread;
import com.obletec.bi.util.DeviceInfo;
import com.obletec.bi.util.Logger;
import com.obletec.bi.util.SystemUtil;
import com.obletec.bi.util.TimeFormatter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

@NBSInstrumented
public final class BiMonitor {
  /**
   * Null until the first initialize; SendEventTask posts file events here, so it must run after
   * initialize.
   */
  static WorkerThread commonEventThread = null;
  static WorkerThread sendThread = null;
  static boolean initialized = false;
  /**
   * Milliseconds added to the local clock: server time minus local time, forced to 0 when the
   * server sent no date or the gap is under 1000 ms.
   */
  static long timeOffset = 0L;
  /**
   * Set once syncNetTime finishes, whether or not the server answered.
   */
  static boolean timeSynced = false;

  /**
   * Only stores these values on StatEvent and initializes, on a pool thread.
   */
  public static void recordEvent(final Context context,
                                 final String version,
                                 final String channelId,
                                 final String ua) {
    ThreadPool.execute(new RecordEventTask(version, channelId, ua, context));
  }

  /**
   * 首次调用时校准时间、启动工作线程并初始化请求队列
   */
  static synchronized void initialize(final Context context) {
    // The lock plus the flag make the setup run once even when several pool tasks race to call
    // this.
    if (!initialized) {
      // The sync runs asynchronously, so events stamped before it ends use an offset of 0.
      ThreadPool.execute(new SyncTimeTask());
      StatEvent.setTerminalId(SystemUtil.getImei(context));
      DeviceInfo.collectDeviceInfo(context);

      if (commonEventThread == null) {
        commonEventThread = new WorkerThread("CommonEventThread");
      }
      commonEventThread.start();
      if (sendThread == null) {
        sendThread = new WorkerThread("sendThread");
      }
      sendThread.start();
      RequestManager.init(context);
      initialized = true;
    }
  }

  /**
   * Null is stored as an empty string.
   */
  public static void initMsisdn(String msisdn) {
    if (msisdn == null) {
      Logger.debug("BIMonitor", "initMsisdn msisdn is null");
      msisdn = "";
    }

    StatEvent.setMsisdn(msisdn);
  }

  /**
   * Only turns logging on; unlike flushPending it posts no FlushTask.
   */
  public static void flush() {
    Logger.enable();
  }

  /**
   * 保存统计事件
   *
   * @param context 上下文
   * @param category 事件类别
   * @param params 事件参数
   * @param statCallback 回调
   */
  public static void logEvent(final Context context,
                              final long category,
                              final Map<String,String> params,
                              final StatEvent.Listener statCallback) {
    ThreadPool.execute(new SendEventTask(context, category, params, statCallback));
  }

  /**
   * 保存统计事件，由线程池直接提交
   * 
   * @param context 上下文
   * @param category 事件类别
   * @param params 事件参数
   * @param statCallback 回调
   */
  public static void logEventDelayed(final Context context,
          final long category,
          final Map<String,String> params,
          final StatEvent.Listener statCallback) {
	  // Unlike logEvent, the event bypasses commonEventThread and runs as an HttpEvent on the
	  // pool.
	  ThreadPool.execute(new SubmitEventTask(context, category, params, statCallback));
  }
  
  public static void flushPending() {
    // Nothing is flushed while the switch is off or before initialize has created sendThread.
    if (BiSwitch.enabled) {
    	if (sendThread != null) {
    		sendThread.post(new FlushTask());
    	}
    } else {
      Logger.debug("BIMonitor", "the BISwitch is closed");
    }

  }
  
  /**
   * 获取按网络时间校准后的当前时间
   */
  public static String getCurrentTime() {
      // With an offset of 5000, a local 12:00:00 is formatted as 12:00:05.
      return TimeFormatter.formatDate(new Date(System.currentTimeMillis() - 0L + timeOffset));
  }

  /**
   * 读取服务器响应头中的时间，计算与本机时间的差值
   */
  static void syncNetTime() {
	// Changes the default time zone for the whole process, not only for this method.
	TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    try
    {
      // The time is read from the server that the "reader.server" setting names, this machine
      // when it is not set.
      String server = System.getProperty(com.obletec.utils.AppConfig.SERVER_PROPERTY, "127.0.0.1");
      URL url = new URL((server.startsWith("http") ? server : "http://" + server) + "/");
      URLConnection conn = NBSInstrumentation.openConnection(url.openConnection());
      conn.connect();
      //读取服务器时间
      long netTime= conn.getDate();
      
      long localTime = System.currentTimeMillis();
      Logger.debug("BIMonitor", "netTime is " + netTime + " LocalTime is " + localTime);
      // URLConnection.getDate returns 0 when the response has no Date header, and that case gives
      // an offset of 0.
      timeOffset = (netTime == 0) ? 0L : (netTime - localTime);
      
      Date netDate = new Date(netTime);
      Date phoneDate = new Date(localTime);

      Logger.error("BIMonitor", "timeInit is "+timeOffset +
    		  "netDate is "+netDate +"\n phone date is "+ 
    		  phoneDate );

      // For example, a server at 1,000,500 and a local clock at 1,000,000 give 500, which is
      // dropped as noise.
      if (Math.abs(timeOffset) < 1000) {
        timeOffset = 0;
      }

    } catch (IOException e) {
    	 Logger.error("BIMonitor", "get the netTime failed");
    	e.printStackTrace();
    } catch (SecurityException e) {
      Logger.error("BIMonitor", "get the netTime failed");
      e.printStackTrace();
    }

    timeSynced = true;
  }
}
