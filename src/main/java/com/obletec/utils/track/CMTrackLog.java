package com.obletec.utils.track;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obletec.utils.AppConfig;

public class CMTrackLog extends com.neusoft.track.b.a_2
{
  private Context appContext = null;
  /**
   * True means device info has not been loaded yet; the first record or flush loads it and clears
   * this.
   */
  private boolean initialized = true;
  private boolean logEnabled = true;
  private final String logTag = "CMTrackLog";
  private String extraInfo = "";
  private static long lastFlushTime = 0L;

  private CMTrackLog(Context paramContext)
  {
    super(paramContext);
    this.appContext = paramContext;
    a(this.logEnabled, AppConfig.getClientVersion());
  }

  /**
   * Constructs under the class lock only while a is null, then returns a cast to CMTrackLog.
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
   * paramErrorInfo. paramTrackEvent must be non-null.
   */
  /** Logs an error with its throwable: logEvent under the name the network callers use. */
  public final void logErrorWithThrowable(TrackEvent paramTrackEvent, ErrorInfo paramErrorInfo, Throwable paramThrowable)
  {
    logEvent(paramTrackEvent, paramErrorInfo, paramThrowable);
  }

  public final void logEvent(TrackEvent paramTrackEvent, ErrorInfo paramErrorInfo, Throwable paramThrowable)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      String str1;
      String str2;
      if (paramThrowable != null)
      {
        str1 = "2";
        str2 = com.neusoft.track.a.d.a(paramThrowable);
      }
      else
      {
        str1 = "3";
        str2 = null;
      }
      String str3 = paramTrackEvent.eventId;
      String str4 = paramTrackEvent.detail;
      String str5;
      String str6;
      String str7;
      if (paramErrorInfo != null)
      {
        str5 = paramErrorInfo.code;
        str6 = paramErrorInfo.message;
        str7 = paramErrorInfo.detail;
      }
      else
      {
        str7 = null;
        str6 = null;
        str5 = null;
      }
      super.a(str1, str3, str2, str4, str5, str6, str7);
    }
  }

  public final void logInfoEvent(TrackEvent paramTrackEvent, String paramString)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      String str1 = paramTrackEvent.eventId;
      String str2 = paramTrackEvent.detail;
      // Event "0230008" is also passed to com.neusoft.track.g.d.b with the current time before the
      // record.
      if ((str1 != null) && (str1.equals("0230008")))
      {
        com.neusoft.track.g.d.b("dev_0230008", "CMTrack get imei  success cmtrackLog infoLog , CurrentTime : " + System.currentTimeMillis() + "messageId= " + str1);
      }
      super.c("3", str1, paramString, str2, null, null, null);
    }
  }

  /**
   * Same as the throwable variant but always level "3", with paramString passed through as given.
   */
  public final void logEvent(TrackEvent paramTrackEvent, ErrorInfo paramErrorInfo, String paramString)
  {
    String str1 = null;
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      String str3 = paramTrackEvent.eventId;
      String str5 = paramTrackEvent.detail;
      String str4;
      String str2;
      if (paramErrorInfo != null)
      {
        str4 = paramErrorInfo.code;
        str2 = paramErrorInfo.message;
        str1 = paramErrorInfo.detail;
      }
      else
      {
        str2 = null;
        str4 = null;
      }
      super.b("3", str3, paramString, str5, str4, str2, str1);
    }
  }

  public final void logMessage(String paramString1, String paramString2)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      super.a("3", paramString1, paramString2, null, null, null, null);
    }
  }

  public final void logMessageFlat(String paramString1, String paramString2)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      super.a("3", paramString1, paramString2);
    }
  }

  public final void logMessageAlt(String paramString1, String paramString2)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      super.b("3", paramString1, paramString2, null, null, null, null);
    }
  }

  public final void logMessageSimple(String paramString1, String paramString2)
  {
    if (this.logEnabled)
    {
      if (this.initialized)
      {
        initDeviceInfo();
        this.initialized = false;
      }
      super.c("3", paramString1, paramString2, null, null, null, null);
    }
  }

  // Flushes at most once every two seconds
  @Override
  public final void b()
  {
    // lastFlushTime is static, so the window covers all instances. It is updated even when logging
    // is off, so a skipped call still starts a new two-second window.
    if (System.currentTimeMillis() - lastFlushTime >= 2000L)
    {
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

  /**
   * Copies the channel ID, user agent and readImei result into inherited fields and passes
   * extraInfo to c. Does nothing when logging is off.
   */
  private void initDeviceInfo()
  {
    if (this.logEnabled)
    {
      this.w = AppConfig.getChannelId();
      this.v = AppConfig.buildUserAgent();
      this.t = readImei();
      c(this.extraInfo);
    }
  }

  /**
   * Returns "" with no context or when the lookup throws, for example without phone permission.
   */
  private String readImei()
  {
    if (this.appContext != null)
    {
      try
      {
        return ((TelephonyManager)this.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      }
      catch (Exception localException)
      {
        new StringBuilder("getIMEI, ").append(localException.getMessage());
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
      super.a(level, eventId, message, detail, errorCode, errorMessage, null);
    }
  }
}
