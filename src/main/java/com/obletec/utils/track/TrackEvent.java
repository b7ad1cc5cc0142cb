package com.obletec.utils.track;

public class TrackEvent
{
  public String source;
  public String eventId;
  public String detail;

  public TrackEvent(String source, String eventId)
  {
    // Any source other than "System", ignoring case and including null, is stored as "Service".
    this.source = !"System".equalsIgnoreCase(source) ? "Service" : "System";
    this.eventId = eventId;
    this.detail = null;
  }
}
