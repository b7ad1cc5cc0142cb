package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ReaderMoreView;

/** The buttons of the reader's more panel: bookmark, shelf and share. */
final class ReaderMoreViewListener implements ReaderMoreView.ButtonClickListener {
    final BookReader reader;

    ReaderMoreViewListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(ReaderAction action) {
        switch (action) {
            case ADDBOOKMARK:
                if (reader.currentPage != null) {
                    if (reader.currentPage.isBookmarked()) {
                        BookReader.deleteBookmark(reader);
                    } else {
                        BookReader.addBookmark(reader);
                    }
                }
                break;
            case ADDTOBOOKSHELF:
                BookReader.addToBookShelf(reader);
                break;
            case SHAREBUTTON:
                BookReader.shareBook(reader);
                break;
            default:
                break;
        }
    }
}
