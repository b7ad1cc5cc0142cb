package com.zendarel.sdk.api;

import java.io.Serializable;

/** A campaign of a pay policy, as the SDK's inner class hands it back. */
public class Campaigninfo implements Serializable {
}
