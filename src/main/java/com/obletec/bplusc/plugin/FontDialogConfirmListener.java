package com.obletec.bplusc.plugin;

import android.support.v4.app.FragmentActivity;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Dialog confirm button: delegates to the PluginActionListener screen.
 */
final class FontDialogConfirmListener implements CommonReaderDialog.DialogClickListener {
    final int index;
    final FontManagement fontManagement;

    FontDialogConfirmListener(FontManagement manager, int index) {
        this.fontManagement = manager;
        this.index = index;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // Dismisses first, then passes the index only when the hosting activity implements
        // PluginActionListener. Otherwise confirming just closes the dialog.
        dialog.dismiss();
        FragmentActivity dialogActivity = dialog.getActivity();
        if (dialogActivity != null && dialogActivity instanceof PluginActionListener) {
            ((PluginActionListener) dialog.getActivity()).onActionSelected(index);
        }
    }
}
