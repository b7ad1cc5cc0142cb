/*
 * Listens for the timeout dialog being shown and, when it is, passes the page to
 * SystemSettingPage.access$8900.
 */
package com.obletec.settings.systemsetting;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class SystemSettingRefreshCallback implements TimeoutDialogManager.ShowListener {
    final SystemSettingPage page;

    SystemSettingRefreshCallback(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onShow() {
        SystemSettingPage.access$8900(this.page);
    }
}
