package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * Closing of the tools bar's popup: the shown view is taken out of the dialog so that it can be
 * shown again later.
 */
final class ToolsDismissListener implements DialogInterface.OnDismissListener {

    final ListeningBookToolsView toolsView;
    final View view;

    ToolsDismissListener(ListeningBookToolsView toolsView, View view) {
        this.toolsView = toolsView;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
