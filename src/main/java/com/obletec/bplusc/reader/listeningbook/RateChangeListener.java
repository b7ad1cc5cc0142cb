package com.obletec.bplusc.reader.listeningbook;

import com.obletec.config.action.ReaderAction;
import com.obletec.listenbook.ListeningBookRate;

/**
 * A quality picked in the quality choice: the chapter plays on at that bit rate from where it
 * was.
 */
final class RateChangeListener implements ListeningBookRate.RateListener
{
    final ListeningBookActivity activity;

    RateChangeListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onQualitySelected(ReaderAction action)
    {
        int quality;
        switch (action)
        {
            case LISTENTQUALITYL:
                quality = 32;
                break;
            case LISTENTQUALITYH:
                quality = 64;
                break;
            case LISTENTQUALITYS:
                quality = 128;
                break;
            default:
                return;
        }
        if (quality != activity.currentQuality)
        {
            activity.currentQuality = quality;
            ListeningBookActivity.switchQuality(activity);
            ListeningBookActivity.updateSoundQualityIconFor(activity, quality);
        }
        activity.refreshToolsView();
    }
}
