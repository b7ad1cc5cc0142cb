/*
 * Dialog click handler that closes the listening screen after setting the exit-dialog negative
 * flag to true. A checked box turns off background radio play and the dialog is dismissed. In mode
 * 2 it may clear preloaded playback and then opens a CommonWebPage. exit() follows in every mode.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.widget.CheckBox;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;

final class ListeningPurchaseDialogListener implements CommonReaderDialog.OnDialogClickListener {
    
    final ListeningBookActivity activity;
    final CheckBox checkBox;
    final int mode;
    
    ListeningPurchaseDialogListener(final ListeningBookActivity activity, CheckBox checkBox, final int mode) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.mode = mode;
    }
    
    @Override
    public final void onClick(CommonReaderDialog pDialog) {
        if (checkBox.isChecked()) {
            AppPreferences.setRadioPlayInBackground(false);
        }
        AppPreferences.setRadioExitDialogNegative(true);
        pDialog.dismiss();
        if (mode == 2) {
            // The negative preference was set to true just above, so whether clearReady runs
            // mainly depends on isPreloading().
            if (ListeningBookActivity.getPlaybackManager().isPreloading()
                    && AppPreferences.isRadioExitDialogNegative()) {
                ListeningBookActivity.getPlaybackManager().clearReady();
            }
            // 打开网页
            Intent intent = new Intent(activity.context, CommonWebPage.class);
            // The page URL is UrlConfig.bookVideoUrl followed by the activity's contentId.
            intent.putExtra("URL", UrlConfig.bookVideoUrl + activity.contentId);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            activity.startActivity(intent);
        }
        activity.exit();
    }
    
}
