package com.obletec.bplusc.reader.listeningbook;

/**
 * Ends the refresh of the chapter page that coming back from the download manager started.
 */
final class DiscRefreshTask implements Runnable
{
    final ListeningDiscView view;

    DiscRefreshTask(ListeningDiscView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        view.setRefreshing(false);
    }
}
