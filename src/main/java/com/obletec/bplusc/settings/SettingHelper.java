package com.obletec.bplusc.settings;

/**
 * Kept by the settings screen from its creation until it is destroyed.
 */
final class SettingHelper {
    final SettingCustomer customer;

    SettingHelper(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }
}
