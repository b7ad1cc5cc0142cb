package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Once logged in, the chapter that has to be bought goes to the charge page.
 */
final class ChargeLoginCallback extends LoginCallback
{
    final ListeningBookActivity activity;

    ChargeLoginCallback(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void execute()
    {
        if (activity.currentChapter != null)
        {
            ListeningBookActivity.startChargeActivity(activity, activity.currentChapter,
                    activity.currentChapter.getChapterId());
        }
    }
}
