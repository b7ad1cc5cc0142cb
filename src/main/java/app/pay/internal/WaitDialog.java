/*
 * Blocking wait dialog in the TransparentDialog style, which is found by name. Back cannot dismiss
 * it, so the code that shows it must also dismiss it.
 */
package app.pay.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.cmcc.util.ResourceUtil;

/**
 * 等待框
 */
public final class WaitDialog extends Dialog {

    private boolean flag = false;

    public WaitDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "TransparentDialog"));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);

    }

}
