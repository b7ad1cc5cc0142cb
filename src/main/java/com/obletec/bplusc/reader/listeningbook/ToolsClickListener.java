package com.obletec.bplusc.reader.listeningbook;

import com.obletec.config.action.ReaderAction;
import com.obletec.listenbook.ListeningBookToolsView;

/**
 * The tools of the listening screen: download opens the download manager for the book, share
 * the share choice, comment the book's page (where its comments are). The tools popup closes
 * afterwards.
 */
final class ToolsClickListener implements ListeningBookToolsView.ToolsListener
{
    final ListeningBookActivity activity;

    ToolsClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onToolClick(ReaderAction action)
    {
        activity.refreshToolsView();
        switch (action)
        {
            case LISTENDOWNLOAD:
                if (activity.currentChapter != null)
                {
                    ListeningBookActivity.startDownloadManager(activity, activity.currentChapter);
                }
                break;
            case LISTENSHARE:
                ListeningBookActivity.showDownloadDialog(activity);
                break;
            case LISTENCOMMENT:
                ListeningBookActivity.showBackgroundPlayDialogFor(activity, activity, 2);
                break;
            default:
                break;
        }
    }
}
