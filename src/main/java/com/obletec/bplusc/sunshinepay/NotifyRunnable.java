/*
 * When a pay listener is registered, asks it to query the result of the current order id for the
 * manager's chapter; otherwise does nothing.
 */
package com.obletec.bplusc.sunshinepay;

final class NotifyRunnable implements Runnable
{
    final SunshinePayManager util;

    NotifyRunnable(SunshinePayManager util)
    {
        this.util = util;
    }

    @Override
    public final void run()
    {
        if (null != SunshinePayManager.payListener)
        {
            SunshinePayManager.payListener.queryResult(SunshinePayManager.currentOrderId, util.chapter);
        }
    }
}
