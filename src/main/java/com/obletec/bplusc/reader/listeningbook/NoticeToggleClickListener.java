package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.CheckBox;

/**
 * The do-not-remind row of the leave dialog: a tap anywhere on it flips its box.
 */
final class NoticeToggleClickListener implements View.OnClickListener
{
    final ListeningBookActivity activity;

    final CheckBox checkBox;

    NoticeToggleClickListener(ListeningBookActivity activity, CheckBox checkBox)
    {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v)
    {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
