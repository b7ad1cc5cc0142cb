/*
 * Empty interface that declares no methods for implementers to supply.
 */
package com.zendarel.voiceads.utils.browser;

public abstract interface BrowserListener
{
}
