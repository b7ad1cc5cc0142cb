package com.obletec.bplusc.settings;

import android.content.DialogInterface;

/**
 * The user closed the loading dialog of the push settings: the page forgets it, so the next
 * request shows a new one.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {

    final PushMessageManager manager;

    LoadingCancelListener(PushMessageManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        PushMessageManager.clearLoadingDialog(manager);
    }
}
