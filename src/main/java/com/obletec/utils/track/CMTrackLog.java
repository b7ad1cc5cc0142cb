/*
 * Singleton that sends tracking records through an inherited base class, at level "2" for errors
 * with a throwable and level "3" otherwise. Every logging method first checks logEnabled. On the
 * first call that passes, it fills in device details (channel id, user agent, IMEI and extraInfo)
 * and then clears the initialized flag, so this happens once per instance. The methods differ only
 * in which inherited call they use and which fields they pass. Several are aliases under other
 * names. Flushing through b is throttled by a static timestamp shared by all instances.
 */
package com.obletec.utils.track;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obletec.utils.AppConfig;

public class CMTrackLog extends com.neusoft.track.b.a_2
{
  private Context appContext = null;
  /**
   * True means device details are still pending. It is cleared after the first initDeviceInfo
   * call.
   */
  private boolean initialized = true;
  private boolean logEnabled = true;
  private final String logTag = "CMTrackLog";
  private String extraInfo = "";
  /**
   * The value is static, so the two-second flush window covers every instance. Starting at 0 lets
   * the first flush through.
   */
  private static long lastFlushTime = 0L;

  private CMTrackLog(Context context)
  {
    // The context is kept so readImei can reach the telephony service.
    super(context);
    this.appContext = context;
    a(this.logEnabled, AppConfig.getClientVersion());
  }

  /**
   * Constructs an instance with AppConfig's context only while the inherited static a is null,
   * checking again under the class lock, and returns a cast to CMTrackLog.
   */
  public static CMTrackLog getInstance()
  {
    if (a == null)
    {
      synchronized (CMTrackLog.class)
      {
        if (a == null)
          new CMTrackLog(AppConfig.getContext());
      }
    }
    return (CMTrackLog)a;
  }

  @Override
  public final void a(String paramString)
  {
    super.a(paramString);
  }

  /**
   * Level "2" when a throwable is given and "3" otherwise. Error fields stay null without
   * errorInfo. event must be non-null.
   */
  /** Logs an error with its throwable: logEvent under the name the network callers use. */
  public final void logErrorWithThrowable(TrackEvent event, ErrorInfo errorInfo, Throwable throwable)
  {
    logEvent(event, errorInfo, throwable);
  }

  public final void logEvent(TrackEvent event, ErrorInfo errorInfo, Throwable throwable)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      String level;
      String stackTrace;
      if (throwable != null)
      {
        level = "2";
        // The helper's result for the throwable goes in the third argument. Without a throwable,
        // that argument is null.
        stackTrace = com.neusoft.track.a.d.a(throwable);
      }
      else
      {
        level = "3";
        stackTrace = null;
      }
      // A null event throws NullPointerException here.
      String eventId = event.eventId;
      String detail = event.detail;
      String errorCode;
      String errorMessage;
      String errorDetail;
      if (errorInfo != null)
      {
        errorCode = errorInfo.code;
        errorMessage = errorInfo.message;
        errorDetail = errorInfo.detail;
      }
      else
      {
        errorDetail = null;
        errorMessage = null;
        errorCode = null;
      }
      super.a(level, eventId, stackTrace, detail, errorCode, errorMessage, errorDetail);
    }
  }

  public final void logInfoEvent(TrackEvent event, String message)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      String eventId = event.eventId;
      String detail = event.detail;
      // Event "0230008" is also passed to Logger.info with the current time before the
      // record.
      if ((eventId != null) && (eventId.equals("0230008")))
      {
        com.neusoft.track.util.Logger.info("dev_0230008", "CMTrack get imei  success cmtrackLog infoLog , CurrentTime : " + System.currentTimeMillis() + "messageId= " + eventId);
      }
      super.c("3", eventId, message, detail, null, null, null);
    }
  }

  /**
   * Same as the throwable variant but always level "3", with message passed through as given.
   */
  public final void logEvent(TrackEvent event, ErrorInfo errorInfo, String message)
  {
    // The value is declared before the check so it stays null when errorInfo is null. The other
    // error fields are nulled in the else branch.
    String errorDetail = null;
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      String eventId = event.eventId;
      String detail = event.detail;
      String errorCode;
      String errorMessage;
      if (errorInfo != null)
      {
        errorCode = errorInfo.code;
        errorMessage = errorInfo.message;
        errorDetail = errorInfo.detail;
      }
      else
      {
        errorMessage = null;
        errorCode = null;
      }
      // This variant uses the inherited b, whereas the throwable variant uses a.
      super.b("3", eventId, message, detail, errorCode, errorMessage, errorDetail);
    }
  }

  public final void logMessage(String eventId, String message)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      // Only the event id and message are sent; detail and every error field are null.
      super.a("3", eventId, message, null, null, null, null);
    }
  }

  public final void logMessageFlat(String eventId, String message)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      // This is the three-argument form of the inherited a, with no detail or error fields.
      super.a("3", eventId, message);
    }
  }

  public final void logMessageAlt(String eventId, String message)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      super.b("3", eventId, message, null, null, null, null);
    }
  }

  public final void logMessageSimple(String eventId, String message)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      // Goes through the inherited c, the same call logInfoEvent makes, without a detail.
      super.c("3", eventId, message, null, null, null, null);
    }
  }

  // Flushes at most once every two seconds
  @Override
  public final void b()
  {
    if (System.currentTimeMillis() - lastFlushTime >= 2000L)
    {
      // The timestamp is updated before logEnabled is checked, so even a disabled call starts a
      // new two-second window.
      lastFlushTime = System.currentTimeMillis();
      if (this.logEnabled)
      {
        if (this.initialized)
        {
          initDeviceInfo();
          this.initialized = false;
        }
        super.b();
      }
    }
  }

  private void initDeviceInfo()
  {
    if (this.logEnabled)
    {
      // Copies channel id, user agent and IMEI into the inherited fields w, v and t, then passes
      // extraInfo to c.
      this.w = AppConfig.getChannelId();
      this.v = AppConfig.buildUserAgent();
      this.t = readImei();
      c(this.extraInfo);
    }
  }

  private String readImei()
  {
    if (this.appContext != null)
    {
      try
      {
        // Returns "" when there is no context or when the lookup throws, for example when
        // permission is missing. The value from getDeviceId is returned as it is.
        return ((TelephonyManager)this.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      }
      catch (Exception e)
      {
        new StringBuilder("getIMEI, ").append(e.getMessage());
      }
    }
    return "";
  }

  /** 当前登录用户的手机号码和登录方式, 供上报时读取 */
  public String msisdn;
  public String lastLoginType;

  /** An error message: logMessage under the names some callers use. */
  public final void error(String code, String message)
  {
    logMessage(code, message);
  }

  public final void trackError(String code, String message)
  {
    logMessage(code, message);
  }

  /** An information message: logMessageSimple under the name some callers use. */
  public final void info(String code, String message)
  {
    logMessageSimple(code, message);
  }

  /** 立即发送缓存的日志 */
  public final void report()
  {
    // Goes through the throttled b, so within two seconds of the last flush this call does
    // nothing.
    b();
  }

  /**
   * A full record: source ("System" or "Service"), event id, message, detail, error code, error
   * message, and level ("2" error, "3" information).
   */
  public final void logEventDetail(String source, String eventId, String message, String detail,
      String errorCode, String errorMessage, String level)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      // The level is passed as given, and the last field is always null.
      super.a(level, eventId, message, detail, errorCode, errorMessage, null);
    }
  }
}
