package com.obletec.uilib.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 显示带提示文字的等待框.
 */
public final class ProgressDialogHelper {

    private ProgressDialogHelper() {
    }

    /**
     * 立即显示等待框并返回它, 页面已不能显示对话框时返回 null.
     *
     * @param indeterminate 进度不定; 等待框总是转圈
     * @param cancelable 能否用返回键取消
     */
    public static Dialog showProgressDialog(Context context, String message, boolean indeterminate,
            boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.showDialog();
        return dialog.isShowing() ? dialog : null;
    }
}
