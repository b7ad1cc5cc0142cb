package com.obletec.message.ui;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 消息中心清空弹框点击监听器
 */
final class ClearTabDialogListener implements
                            CommonReaderDialog.DialogClickListener {
    
    final MessageCenterActivity activity;
    
    ClearTabDialogListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(CommonReaderDialog commonReaderDialog) {
        commonReaderDialog.dismiss();
        // Only the tab currently shown is cleared, after the dialog is dismissed: the server deletes
        // its messages and the tab empties on its yes. An index outside 0 to 2 clears nothing.
        int index = activity.viewPager.getCurrentItem();
        if (index == 0) {
            activity.firstTabFragment.requestTypeList();
        } else if (index == 1) {
            activity.secondTabFragment.requestTypeList();
        } else if (index == 2) {
            activity.thirdTabFragment.loadMessages();
        }
    }
    
}
