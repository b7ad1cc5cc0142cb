package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The add-to-bookshelf button: stores a listening bookmark for the chapter, which puts the book
 * on the bookshelf, and shows the button as added.
 */
final class AddBookshelfClickListener implements View.OnClickListener
{
    final ListeningBookActivity activity;

    AddBookshelfClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (!activity.isInBookshelf)
        {
            ListeningBookActivity.saveBookmark(activity);
            activity.updateBookshelfButton();
        }
    }
}
