/*
 * Dialog button handler that dismisses the dialog and opens the system settings screen so the user
 * can turn on the network.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Intent;
import android.os.Build;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class NetworkSettingsClickListener implements CommonReaderDialog.DialogClickListener {
    final ChapterListViewBook book;

    NetworkSettingsClickListener( ChapterListViewBook page ) {
        super();
        book = page;
    }

    @Override
    public final void onClick( CommonReaderDialog commonreaderdialog ) {
        commonreaderdialog.dismiss();
        // Above API level 10 the general settings screen opens; at level 10 or below it is the
        // wireless settings screen.
        if ( Build.VERSION.SDK_INT > 10 ) {
            book.context.startActivity( new Intent( "android.settings.SETTINGS" ) );
        } else {
            book.context.startActivity( new Intent( "android.settings.WIRELESS_SETTINGS" ) );
        }
    }
}
