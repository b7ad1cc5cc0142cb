package com.obletec.utils.track;

import android.content.Context;

public class CMTrack extends TrackBase
{
  private static CMTrack instance = null;
  private final String trackTag = "CMTrack";

  private CMTrack()
  {
  }

  /**
   * Lazily creates the single instance, taking the class lock only while it is still null.
   */
  public static CMTrack getInstance()
  {
    if (instance == null)
    {
      synchronized (CMTrack.class)
      {
        if (instance == null)
          instance = new CMTrack();
      }
    }
    return instance;
  }

  public static void logEvent(Context paramContext, String paramString1, String paramString2)
  {
    // Does nothing unless the static TrackBase.enabled flag is set and a context is given.
    if ((enabled) && (paramContext != null))
    {
      try
      {
        new StringBuilder("event = ").append(paramString1).append(",value = ").append(paramString2);
        if (paramString2 != null)
          paramString2.equals("");
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
