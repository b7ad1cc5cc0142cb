/*
 * Callback run when the dialog from MyPagePresenter.showDialog is created: it clears the title and
 * sets equal padding on all four sides from the cmreader_dialog_text_padding dimension.
 */
package com.obletec.mypage.presenter;

import com.obletec.mypage.R;
import com.obletec.uilib.dialog.CommonReaderDialog;

final class DialogCreatedListener implements CommonReaderDialog.OnDialogCreatedListener{
	final private MyPagePresenter presenter;
	DialogCreatedListener(MyPagePresenter pagePresenter){
        presenter = pagePresenter;
    }
    
    public final void onDialogCreated(CommonReaderDialog dialog) {
        dialog.setTitle(null);
        // getDimension returns pixels as a float, and the int cast truncates, so 15.75 becomes 15.
        dialog.setPadding((int) presenter.context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding),
                (int) presenter.context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding),
                (int) presenter.context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding),
                (int) presenter.context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding));
    }
}
