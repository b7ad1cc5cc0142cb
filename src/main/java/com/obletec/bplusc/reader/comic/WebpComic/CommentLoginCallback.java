package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Login callback of the comment button: after login the reader stays as it is and the pop view
 * closes, as the comment button does.
 */
final class CommentLoginCallback extends LoginCallback {
    final ComicReaderWebp reader;

    CommentLoginCallback(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (reader.toolsBar != null) {
            reader.toolsBar.hidePopView();
        }
    }
}
