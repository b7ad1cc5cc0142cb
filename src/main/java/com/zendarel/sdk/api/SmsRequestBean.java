package com.zendarel.sdk.api;

import java.io.Serializable;

/** A request for an SMS code, handed as it is to the SDK's inner class. */
public class SmsRequestBean implements Serializable {
}
