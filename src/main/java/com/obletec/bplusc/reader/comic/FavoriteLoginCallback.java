package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * The collection button, once logged in: keeps the comic on the bookshelf with its reading
 * record, as the more menu's add-to-bookshelf button (favoriteClickListener) does.
 */
final class FavoriteLoginCallback extends LoginCallback {
    final ComicReader reader;

    FavoriteLoginCallback(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        ComicReader.saveRecordWithPaging(reader);
    }
}
