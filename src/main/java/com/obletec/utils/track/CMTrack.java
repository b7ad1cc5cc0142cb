/*
 * Singleton event tracker built on TrackBase. Its static logEvent acts only when tracking is
 * enabled and a context is given.
 */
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
   * The instance is created lazily. The second null check, made under the class lock, stops two
   * threads from each creating one.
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

  public static void logEvent(Context context, String event, String value)
  {
    if ((enabled) && (context != null))
    {
      try
      {
        new StringBuilder("event = ").append(event).append(",value = ").append(value);
        if (value != null)
          value.equals("");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
