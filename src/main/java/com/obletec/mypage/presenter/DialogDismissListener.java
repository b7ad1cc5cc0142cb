/*
 * Confirm-button handler passed by MyPagePresenter.showDialog; a click only dismisses the dialog
 * and does not change the page.
 */
package com.obletec.mypage.presenter;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogDismissListener implements CommonReaderDialog.DialogClickListener{
	final private MyPagePresenter presenter;
    DialogDismissListener(MyPagePresenter pagePresenter){
        presenter = pagePresenter;
    }
    
    public final void onClick(CommonReaderDialog dialog)
    {
        dialog.dismiss();
    }
}
