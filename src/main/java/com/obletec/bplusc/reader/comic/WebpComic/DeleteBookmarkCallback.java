/*
 * Finishes a bookmark-delete request. If the reader is still alive, it closes the loading dialog
 * and then either confirms the deletion, refreshes the bookmark view and reports the deleted
 * bookmark, or shows the reader's stored error string.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.common.bookmark.BookMark;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

final class DeleteBookmarkCallback extends RequestCallback {
    DeleteBookmarkCallback(ComicReaderWebp comicReaderWebp){
        reader = comicReaderWebp;
    }

    @Override
    public final void onSuccess(int requestId, String httpCode, Object data, Bundle extras) {
        if(!reader.isDestroyed){
            reader.dismissLoadingDialog();
            // Only a parsed value of 0 counts as success; any other value shows the error toast.
            switch (StringUtils2.parseInt(httpCode)) {
                case 0:
                    ToastUtil.showAppToastWithDuration(reader.getString(R.string.comic_download_manager_delete_successful), 0);
                    reader.bookmarkView.refresh();
                    // extras must carry the deleted BookMark under "bookMark"; a null extras
                    // Bundle would throw here.
                    BookMark bookMark = (BookMark)extras.getSerializable("bookMark");
                    reader.onBookmarkDeleted(bookMark);
                    break;
                default:
                    ToastUtil.showAppToastWithDuration(AppConfig.getStringById(reader.errorCode), 0);
                    break;
            }
        }
    }
    final ComicReaderWebp reader;
}
