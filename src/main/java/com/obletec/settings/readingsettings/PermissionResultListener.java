package com.obletec.settings.readingsettings;

import com.obletec.uilib.permission.PermissionCallback;

/**
 * Reacts to the result of a permission request. Only a denial does anything, showing the write
 * settings permission dialog; grant and never-ask are ignored.
 */
final class PermissionResultListener implements PermissionCallback {

    final ReaderSettingMoreActivity owner;

    PermissionResultListener(ReaderSettingMoreActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onGranted() {

    }

    @Override
    public final void onDenied() {

        ReaderSettingMoreActivity.showWriteSettingsPermissionDialog(owner);

    }

    @Override
    public final void onNeverAsk() {

    }
}
