package com.obletec.utils.statistics;

/** The event parameters (analytics.EventParams) under the name some callers use. */
public final class EventParams extends com.obletec.utils.analytics.EventParams {
}
