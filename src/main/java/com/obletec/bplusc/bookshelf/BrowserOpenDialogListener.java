/*
 * Dialog button handler on the welcome page: it closes the dialog, finishes every activity on the
 * ActivityStack, then opens a fixed web address through a system chooser.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.net.Uri;

import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.web.R;

/**
 * 浏览器弹框点击事件监听器。
 */
final class BrowserOpenDialogListener implements CommonReaderDialog.DialogClickListener {

    /**
     * 外围类引用。
     */
    final WelcomePageFragment fragment;
    
    /**
     * 构造方法。
     * 
     * @param welcomePageFragment 欢迎页面Fragment
     */
    BrowserOpenDialogListener(WelcomePageFragment welcomePageFragment) {
        // 保存外围类引用
        this.fragment = welcomePageFragment;
    }
    
    /**
     * 弹框点击事件。
     * 
     * @param dialog 弹框实例
     */
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        // The getInstance result is discarded; finishAll is called statically.
        ActivityStack.getInstance();
        ActivityStack.finishAll();
        // The parsed address becomes the data of an ACTION_VIEW intent.
        Uri uri = Uri.parse("http://wap.bookapp.example");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // createChooser always shows a picker, titled with the chooose_brower string, even when a
        // default handler is set.
        fragment.startActivity(Intent.createChooser(intent,
                fragment.getResources().getString(R.string.chooose_brower)));
    }
}
