package com.obletec.reader;

import com.obletec.reader.request.ResponseHandler;
import com.obletec.utils.ToastUtil;

/**
 * Takes the answer to the reader's add-to-shelf request: the book is on the shelf, the user is
 * told and the more panel shows it added.
 */
final class AddShelfResponseHandler implements ResponseHandler {
    final BookReader reader;

    AddShelfResponseHandler(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onResponse(boolean success) {
        if (!success) {
            return;
        }
        if (reader.moreView != null) {
            reader.moreView.setAddedToBookshelf(true);
        }
        ToastUtil.showToast(reader, reader.getString(R.string.add_to_bookshelf_completed));
    }
}
