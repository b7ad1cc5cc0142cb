package com.obletec.settings.systemsetting;

import com.obletec.utils.net.Refreshable;

/**
 * refresh() forwards to access$6800 on the page.
 */
final class SystemSettingActionCallback implements Refreshable {
    final SystemSettingPage page;

    SystemSettingActionCallback(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void refresh() {
        SystemSettingPage.access$6800(this.page);
    }
}
