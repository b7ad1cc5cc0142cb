package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;

/**
 * Closing the quality choice: the quality icon shows the quality playing again.
 */
final class QualityDismissListener implements DialogInterface.OnDismissListener
{
    final ListeningBookActivity activity;

    QualityDismissListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        ListeningBookActivity.updateSoundQualityIconFor(activity, activity.currentQuality);
    }
}
