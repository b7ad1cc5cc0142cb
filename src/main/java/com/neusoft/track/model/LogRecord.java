package com.neusoft.track.model;

/** The send result callback (com.neusoft.track.record.LogRecord) under the name some callers use. */
public interface LogRecord extends com.neusoft.track.record.LogRecord {
}
