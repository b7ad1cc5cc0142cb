package com.obletec.bplusc.reader.listeningbook;

import com.obletec.config.action.ReaderAction;
import com.obletec.listenbook.ListeningBookToolsView;

/**
 * The tools of the listening screen: download opens the download manager for the book, share
 * the share choice, comment the book's page (where its comments are). The tools popup closes
 * afterwards.
 */
final class ToolsClickListener implements ListeningBookToolsView.ToolsListener, android.view.View.OnClickListener
{
    final ListeningBookActivity activity;

    /** The buttons of this package's tools bar, when this listener serves one (else null). */
    final com.obletec.bplusc.reader.listeningbook.ListeningBookToolsView toolsBar;

    ToolsClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
        this.toolsBar = null;
    }

    /** The click listener of this package's tools bar: hands the button's action to its listener. */
    ToolsClickListener(com.obletec.bplusc.reader.listeningbook.ListeningBookToolsView toolsBar)
    {
        this.activity = null;
        this.toolsBar = toolsBar;
    }

    @Override
    public void onClick(android.view.View v)
    {
        if (toolsBar != null && toolsBar.listener != null && v.getTag() instanceof ReaderAction)
        {
            toolsBar.listener.onTool((ReaderAction) v.getTag());
        }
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
