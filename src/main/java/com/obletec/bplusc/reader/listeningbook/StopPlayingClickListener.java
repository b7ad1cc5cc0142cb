package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.widget.CheckBox;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.NewCommonWebPage;
import com.obletec.config.AppConfig;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;

/**
 * "Stop" of the leave dialog: the chapter stops and the screen closes (type 2
 * opens the book's page first). A checked do-not-remind
 * box makes this the answer from then on.
 */
final class StopPlayingClickListener implements CommonReaderDialog.DialogClickListener
{
    final ListeningBookActivity activity;

    final CheckBox checkBox;

    final int type;

    StopPlayingClickListener(ListeningBookActivity activity, CheckBox checkBox, int type)
    {
        this.activity = activity;
        this.checkBox = checkBox;
        this.type = type;
    }

    @Override
    public void onClick(CommonReaderDialog dialog)
    {
        dialog.dismiss();
        AppPreferences.setRadioPlayInBackground(false);
        if (checkBox.isChecked())
        {
            AppPreferences.setRadioExitDialogNegative(true);
        }
        PlayerManager.getInstance().getPlayer().stop();
        if (type == 2)
        {
            Intent intent = new Intent(activity, NewCommonWebPage.class);
            intent.putExtra("URL", AppConfig.BOOK_DETAIL_URL + activity.currentContentId);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            activity.startActivity(intent);
        }
        activity.returnToLastView();
    }
}
