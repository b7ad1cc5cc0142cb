/*
 * Dialog click handler that stores the user's choices and closes the listening screen. A checked
 * box turns off background radio play, and the exit-dialog negative flag is set to false. The
 * dialog is dismissed, and in mode 2 a CommonWebPage opens before activity.exit() runs.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.widget.CheckBox;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;

final class ListeningConfirmDialogListener implements CommonReaderDialog.OnDialogClickListener {
    
    final ListeningBookActivity activity;
    final CheckBox checkBox;
    final int mode;
    
    ListeningConfirmDialogListener(final ListeningBookActivity activity, CheckBox checkBox, final int mode) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.mode = mode;
    }
    
    @Override
    public final void onClick(CommonReaderDialog pDialog) {
        if (checkBox.isChecked()) {
            AppPreferences.setRadioPlayInBackground(false);
        }
        AppPreferences.setRadioExitDialogNegative(false);
        pDialog.dismiss();
        if (mode == 2) {
            // 打开网页
            Intent intent = new Intent(activity.context, CommonWebPage.class);
            // The URL is UrlConfig.bookVideoUrl with the activity's contentId appended. exit()
            // runs in every mode, and in mode 2 only after the page has been started.
            intent.putExtra("URL", UrlConfig.bookVideoUrl + activity.contentId);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            activity.startActivity(intent);
        }
        activity.exit();
    }
    
}
