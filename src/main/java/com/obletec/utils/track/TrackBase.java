/*
 * Shared state for trackers: the static enabled flag applies to all trackers, and forceEnabled
 * lets one instance act anyway. init marks the instance initialized once when a context is given.
 * resetState clears started and initialized so init can run again.
 */
package com.obletec.utils.track;

import android.content.Context;

public abstract class TrackBase
{
  public static boolean enabled = false;
  private final String baseTag = "CMTrackBase";
  protected String currentTag;
  public boolean forceEnabled = false;
  protected boolean initialized = false;
  protected boolean started = false;
  protected Context context = null;

  public final void init(Context paramContext)
  {
    if (((enabled) || (this.forceEnabled)) && (!this.initialized) && (paramContext != null))
    {
      try
      {
        this.initialized = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public final void reset()
  {
    if ((enabled) || (this.forceEnabled))
    {
      this.currentTag = null;
    }
  }

  public final void resetState()
  {
    this.started = false;
    this.initialized = false;
  }
}
