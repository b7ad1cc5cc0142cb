package com.obletec.utils.track;

public class TrackEvent
{
  public String source;
  public String eventId;
  public String detail;

  public TrackEvent(String paramString1, String paramString2)
  {
    // Any value other than "System", compared case-insensitively and including null, becomes
    // "Service".
    this.source = !"System".equalsIgnoreCase(paramString1) ? "Service" : "System";
    this.eventId = paramString2;
    this.detail = null;
  }
}
