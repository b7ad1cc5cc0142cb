package com.obletec.bplusc.plugin;

import android.support.v4.app.FragmentActivity;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Dialog dismiss button: just closes the dialog.
 */
final class FontDialogDismissListener implements CommonReaderDialog.DialogClickListener {
    final FontManagement fontManagement;

    FontDialogDismissListener(FontManagement manager) {
        this.fontManagement = manager;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // Only closes the dialog. Unlike the confirm listener, no index is delivered to
        // PluginActionListener.
        dialog.dismiss();
        FragmentActivity dialogActivity = dialog.getActivity();
        if (dialogActivity != null && dialogActivity instanceof PluginActionListener) {
            dialog.getActivity();
        }
    }
}
