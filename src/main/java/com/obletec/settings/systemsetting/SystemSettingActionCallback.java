/*
 * Adapts the page to the Refreshable interface, so code that holds only that interface triggers
 * the page's loadSettings.
 */
package com.obletec.settings.systemsetting;

import com.obletec.utils.net.Refreshable;

/**
 * refresh() reloads the page's settings.
 */
final class SystemSettingActionCallback implements Refreshable {
    final SystemSettingPage page;

    SystemSettingActionCallback(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void refresh() {
        this.page.loadSettings();
    }
}
