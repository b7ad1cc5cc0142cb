/*
 * Toggles the reader's eye-protection theme on a click. When the stored preference says it is on,
 * the click switches the floating window to its alternate display mode, clears the checkbox, saves
 * the preference as off and shows the closing toast. When it is off, the click asks the activity's
 * permission check with mode 1, the mode EyeProtectionPermissionCallback treats as the
 * eye-protection switch.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.settings.R;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EyeProtectionClickListener implements View.OnClickListener {
    final ReaderSettingMoreActivity activity;

    EyeProtectionClickListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The trace enter and exit calls bracket both branches, so the click is recorded whichever
        // way the toggle goes.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (AppPreferences.isEyeProtectionTheme()) {
            FloatingWindowManager.getInstance().applyAltDisplayMode();
            activity.eyeProtectCheckBox.setSelected(false);
            AppPreferences.setEyeProtectionTheme(false);
            // The commit comes right after the setter, so the off state is persisted before the
            // toast is shown.
            AppPreferences.commitEditor();
            ToastUtil.showToast(activity.activityContext, activity.getString(R.string.eye_protection_close));
        } else {
            // Turning eye protection on first goes through the permission check
            ReaderSettingMoreActivity.checkPermissionOnTopActivity(activity, 1);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
