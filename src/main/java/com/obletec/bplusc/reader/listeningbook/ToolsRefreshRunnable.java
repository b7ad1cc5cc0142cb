package com.obletec.bplusc.reader.listeningbook;

/**
 * Closes the tools popup a moment after a downloaded chapter was shown again.
 */
final class ToolsRefreshRunnable implements Runnable
{
    final ListeningBookActivity activity;

    ToolsRefreshRunnable(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.refreshToolsView();
    }
}
