/*
 * Empty interface that declares no methods; AdWebChromeClient takes one in its constructor.
 */
package com.zendarel.voiceads.utils.browser.webclient;

public abstract interface WebClientListener
{
}
