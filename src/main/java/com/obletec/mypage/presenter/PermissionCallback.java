/*
 * Handles the overlay permission result. When granted, it shows the floating windows, toggles the
 * stored night theme and refreshes the day/night label. A denial or a never-ask both show the
 * permission dialog over the current activity.
 */
package com.obletec.mypage.presenter;

import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.preferences.AppPreferences;

final class PermissionCallback implements com.obletec.uilib.permission.PermissionCallback {
	final PersonPageView page;

	PermissionCallback(PersonPageView page) {
		this.page = page;
	}

    @Override
    public final void onGranted() {
        FloatingWindowManager.getInstance().showOverlayWindows();
        // The stored flag is inverted rather than set, so each grant switches between day and
        // night.
        AppPreferences.setNightTheme(!AppPreferences.isNightTheme());
        page.updateDayNightText();
    }

    @Override
    public final void onDenied() {
        final PersonPageView p1 = page;
        ActivityStack.getInstance();
        p1.showPermissionDialog(ActivityStack.getCurrentActivity());
    }

    @Override
    public final void onNeverAsk() {
        final PersonPageView p1 = page;
        ActivityStack.getInstance();
        p1.showPermissionDialog(ActivityStack.getCurrentActivity());
    }
}
