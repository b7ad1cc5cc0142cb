package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.listenbook.ListeningBookRate;

/**
 * The sound quality button: shows the qualities the chapter comes in (the others disabled), the
 * one playing marked.
 * Choosing one goes to the screen's rate listener; closing the choice to its dismiss listener.
 */
final class QualityClickListener implements View.OnClickListener
{
    final ListeningBookActivity activity;

    QualityClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (!activity.hasMultipleQualities() || activity.toolsView == null)
        {
            return;
        }
        if (activity.rateView == null)
        {
            activity.rateView = new ListeningBookRate(activity);
        }
        activity.rateView.setQualityListener(activity.rateListener);
        activity.setupQualityOptions();
        activity.toolsView.showPopup(activity.rateView, activity.dismissListener);
    }
}
