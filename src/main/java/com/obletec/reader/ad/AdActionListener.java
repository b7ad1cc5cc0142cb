/*
 * Callback contract through which an ad reports being clicked or closed.
 */
package com.obletec.reader.ad;

public abstract interface AdActionListener
{
    public abstract void onAdClicked();

    public abstract void onAdClosed();
}
