package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

/**
 * After logging in from the listening screen, the bookshelf state of the book is read again, as
 * the logged-in account may hold it.
 */
final class FavoriteLoginCallback extends LoginCallback
{
    final ListeningBookActivity activity;

    FavoriteLoginCallback(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void execute()
    {
        activity.refreshBookshelfState();
    }
}
