/*
 * Permission callback that, on grant, runs one action on the shared overlay manager, chosen by the
 * type given to the constructor; denial and never-ask do nothing.
 */
package com.obletec.uilib.activity;

import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.uilib.permission.PermissionCallback;

/**
 * Runs a FloatingWindowManager action once the requested permission is
 * granted (applyDisplayMode, showOverlayIfDisallowed or showDimmedOverlay),
 * chosen by the request type.
 */
final class PermissionResultHandler implements PermissionCallback {
    final CMActivity activity;
    final int type;

    PermissionResultHandler(CMActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onGranted() {
        try {
            // Type 1 applies the display mode, 2 shows the split overlay unless eye protection is
            // on, and 3 shows the dimmed overlay; other values do nothing.
            if (type == 1) {
                // applyDisplayMode
                FloatingWindowManager.getInstance().applyDisplayMode();
            } else if (type == 2) {
                // showOverlayIfDisallowed
                FloatingWindowManager.getInstance().showOverlayIfDisallowed();
            } else if (type == 3) {
                // showDimmedOverlay
                FloatingWindowManager.getInstance().showDimmedOverlay();
            }
        } catch (Exception e) {
            // Exceptions and errors from the overlay call are printed and not passed on to the
            // caller.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDenied() {
    }

    @Override
    public final void onNeverAsk() {
    }
}
