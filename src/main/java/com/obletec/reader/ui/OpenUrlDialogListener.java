/*
 * Dialog button handler that opens its stored URL with an ACTION_VIEW intent, letting the system
 * choose the app, and then closes the dialog. It is the accept choice of the ad download prompt.
 */
package com.obletec.reader.ui;

import android.content.Intent;
import android.net.Uri;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class OpenUrlDialogListener implements CommonReaderDialog.DialogClickListener {
    private final ReaderNoteController outer;
    private final String url;

    OpenUrlDialogListener(ReaderNoteController outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        outer.context.startActivity(intent);
        dialog.dismiss();
    }
}
