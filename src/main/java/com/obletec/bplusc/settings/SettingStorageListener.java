package com.obletec.bplusc.settings;

import com.obletec.utils.storage.MediaListener;

/**
 * The storage card events while the settings screen is open. The screen keeps nothing on the
 * card, so it has nothing to close or reload when the card goes or comes back.
 */
final class SettingStorageListener implements MediaListener {
    final SettingCustomer customer;

    SettingStorageListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public final void onMediaBadRemoval() {
    }

    @Override
    public final void onMediaMounted() {
    }

    @Override
    public final void onMediaShared() {
    }
}
