/*
 * Reader dialog click listener whose only action is to dismiss the dialog passed to onClick.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class DismissDialogListener implements CommonReaderDialog.DialogClickListener
{
    DismissDialogListener(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onClick(CommonReaderDialog dialog)
    {
        dialog.dismiss();
    }
}
