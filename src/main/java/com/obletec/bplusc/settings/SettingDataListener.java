package com.obletec.bplusc.settings;

import com.obletec.utils.data.DataListener;

/**
 * The data listener of the settings screen.
 */
final class SettingDataListener implements DataListener {
    final SettingCustomer customer;

    SettingDataListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }
}
