/*
 * Upgrade dialog click handler that only dismisses the clicked dialog. onClick does not consult
 * the stored owner.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 升级更新对话框监听器
 * 
 */
final class UpgradeDialogListener implements CommonReaderDialog.DialogClickListener {
	
	final LocalMainActivity.UpgradeDialogOwner owner;
	
	UpgradeDialogListener (LocalMainActivity.UpgradeDialogOwner top) {
		owner = top;
	}
	
	@Override
    public void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }
}
