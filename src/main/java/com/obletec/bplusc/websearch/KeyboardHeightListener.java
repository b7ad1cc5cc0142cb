/*
 * On each global layout, takes the part of the root view that lies outside the visible window
 * frame as the keyboard height and stores it on the activity. Above 300 px it shows the voice bar
 * and places it just above the covered area. Otherwise it hides the bar and clears the voice
 * icon's animation. In both cases it sends message 12 to the voice search view's handler, with
 * half the keyboard-plus-bar height, or 0 when the keyboard is hidden.
 */
package com.obletec.bplusc.websearch;

import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.SystemInfo;
import com.cynoza.view.ViewPropertyHelper;

final class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private WebSearchActivity activity;

    private int heightDifference;

    KeyboardHeightListener(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        View view = this.activity.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getRootView().getHeight();
        // Example: a root height of 1920 with a visible frame from 0 to 1100 gives a difference of
        // 820.
        this.heightDifference = screenHeight - (r.bottom - r.top);
        this.activity.keyboardHeight = this.heightDifference;
        new StringBuilder("heightDifference ").append(this.heightDifference).append("  screenHeight ").append(
                screenHeight).append(" r.bottom  ").append(r.bottom).append(" r.top").append(r.top);
        // Differences of 300 or less are treated as no keyboard shown.
        if (this.heightDifference > 300) {
            this.activity.voiceBar.setVisibility(View.VISIBLE);
            int statusBarHeight = 0;
            // The stored status bar height is added back on API 19 and 20 on any device, and on
            // API 21 and 22 only when the hasHuaweiEmui check passes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                            SystemInfo.hasHuaweiEmui()) &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                statusBarHeight = AppPreferences.getStatusBarHeight();
            }
            // Example: with the 820 difference, a 120 px bar and no status bar offset, Y = 1920 -
            // 820 - 120 = 980, so the bar's bottom meets the keyboard's top.
            ViewPropertyHelper.setY(this.activity.voiceBar, screenHeight - this.heightDifference -
                    this.activity.voiceBar.getMeasuredHeight() + statusBarHeight);
            if (this.activity.voiceSearchView != null && this.activity.voiceSearchView.handler != null) {
                Message message = this.activity.voiceSearchView.handler.obtainMessage();
                message.what = 12;
                // Example: (820 + 120) / 2 = 470.
                message.arg1 = (this.heightDifference +
                        this.activity.voiceBar.getMeasuredHeight()) / 2;
                this.activity.voiceSearchView.handler.sendMessage(message);
            }
        } else {
            this.activity.voiceBar.setVisibility(View.GONE);
            this.activity.voiceIcon.clearAnimation();
            if (this.activity.voiceSearchView != null && this.activity.voiceSearchView.handler != null) {
                Message message2 =
                        this.activity.voiceSearchView.handler.obtainMessage();
                message2.what = 12;
                message2.arg1 = 0;
                this.activity.voiceSearchView.handler.sendMessage(message2);
            }
        }
    }
}
