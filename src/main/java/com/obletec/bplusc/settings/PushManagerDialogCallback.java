/*
 * Forwards the timeout dialog's confirm action to PushMessageManager.confirmPendingSwitches for
 * the manager this callback was built with.
 */
package com.obletec.bplusc.settings;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class PushManagerDialogCallback implements
        TimeoutDialogManager.ShowListener
{

    final PushMessageManager manager;

    /**
     * 构造函数.
     * 
     * @param pushMessageManager PushMessageManager
     * 不进行任何操作.
     */
    PushManagerDialogCallback(PushMessageManager pushMessageManager)
    {
        this.manager = pushMessageManager;
    }

    @Override
    public final void onConfirm()
    {
        PushMessageManager.confirmPendingSwitches(manager);
    }

}
