package com.obletec.bplusc.reader.listeningbook;

import com.obletec.config.action.ReaderAction;
import com.obletec.listenbook.ListeningBookToolsView;
import com.obletec.listenbook.speed.ListeningLanguageSpeed;
import com.obletec.utils.preferences.AppPreferences;

/**
 * The tools of the listening screen: download opens the download manager for the book, share
 * the share choice, comment the book's page (where its comments are), speed the speed chooser,
 * whose speed picked the players play at. The tools popup closes afterwards.
 */
final class ToolsClickListener implements ListeningBookToolsView.ToolsListener, android.view.View.OnClickListener,
        ListeningLanguageSpeed.OnSpeedChangeListener
{
    final ListeningBookActivity activity;

    /** The speed chooser, made at the speed button's first tap and shown again at each. */
    private ListeningLanguageSpeed languageSpeed;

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
            case LISTENSPEED:
                if (languageSpeed == null)
                {
                    languageSpeed = new ListeningLanguageSpeed(activity);
                }
                languageSpeed.setOnSpeedChangeListener(this);
                activity.toolsView.showPopup(languageSpeed, null);
                break;
            default:
                break;
        }
    }

    /** A speed picked: the players play at it, the next chapters too, and the speed button shows it. */
    @Override
    public void onSpeedChanged(float level)
    {
        PlayerEngine players = ListeningBookManager.getInstance().getController();
        if (players.getOnlinePlayer() != null)
        {
            players.getOnlinePlayer().setPlaybackSpeed(level);
        }
        if (players.getOfflinePlayer() != null)
        {
            players.getOfflinePlayer().setSpeed(level);
        }
        AppPreferences.setListeningLanguageSpeed(level);
        activity.toolsView.setSpeedText(level + "X");
        activity.toolsView.dismissPopup();
    }
}
