package com.obletec.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 无标题的弹出框, 内容为调用者给出的视图.
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** @param unused 不用 */
    public PopupDialog(Context context, byte unused) {
        this(context);
    }

    /** 设置弹出框的内容. */
    public void setContent(View content) {
        setContentView(content);
    }

    public void setDialogView(View content) {
        setContentView(content);
    }

    /** 关闭弹出框 (显示中时). */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
