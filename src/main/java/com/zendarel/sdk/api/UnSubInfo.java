package com.zendarel.sdk.api;

import java.io.Serializable;

/** A subscription to cancel, handed as it is to the SDK's inner class. */
public class UnSubInfo implements Serializable {
}
