/*
 * Opens FontManagement's dialog for a long-pressed font row, choosing type 1 for PAUSE, INSTALLING
 * or CAN_INSTALL and type 2 for CAN_UPDATE, CAN_USE or USING.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

/**
 * Long-press on a font row: shows the font dialog of type 1 or 2 depending on the row's state.
 */
final class FontItemLongClickListener implements View.OnLongClickListener {
    final FontManagement fontManagement;

    FontItemLongClickListener(FontManagement manager) {
        this.fontManagement = manager;
    }

    @Override
    public final boolean onLongClick(View v) {
        PluginInfoData pluginInfo = (PluginInfoData) v.getTag();
        // An untagged row returns false, so the long press is not consumed.
        if (pluginInfo == null) return false;

        switch (pluginInfo.state) {
            case PAUSE:
            case INSTALLING:
            case CAN_INSTALL:
                // The row is stored before the dialog opens so that whatever the dialog triggers
                // can find the row it refers to.
                fontManagement.pendingLayout = (RelativeLayout) v;
                FontManagement.showDeleteDialog(fontManagement, 1);
                break;
            case CAN_UPDATE:
            case CAN_USE:
            case USING:
                fontManagement.pendingLayout = (RelativeLayout) v;
                FontManagement.showDeleteDialog(fontManagement, 2);
                break;
        }
        // Every tagged row consumes the press, even in states that open no dialog.
        return true;
    }
}
