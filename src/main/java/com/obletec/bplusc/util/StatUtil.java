package com.obletec.bplusc.util;

/**
 * The app's event tracking (AnalyticsLogger) under the name these callers use.
 */
public class StatUtil extends AnalyticsLogger {
}
