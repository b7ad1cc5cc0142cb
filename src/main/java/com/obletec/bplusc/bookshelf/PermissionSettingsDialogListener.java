/*
 * Confirm-button handler for the welcome page's permission dialog. It opens the app's system
 * settings through PermissionHelper with the fragment's context, dismisses the dialog, then
 * records a tracking event.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * 权限申请设置弹框点击事件监听器。
 */
final class PermissionSettingsDialogListener implements CommonReaderDialog.DialogClickListener {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    PermissionSettingsDialogListener(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 权限申请设置弹框确定按钮点击事件。
     * 
     * @param dialog 弹框实例
     */
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        PermissionHelper.openAppSettings(fragment.context);
        dialog.dismiss();
        // The event name is a fixed string, the same for every click.
        PerformanceTracker.trackEvent(fragment.context, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE_Setting");
    }
}
