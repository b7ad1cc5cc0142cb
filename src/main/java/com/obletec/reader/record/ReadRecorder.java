package com.obletec.reader.record;

/** Records what the user reads. */
public class ReadRecorder {
}
