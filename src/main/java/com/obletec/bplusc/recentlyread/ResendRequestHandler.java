/*
 * Resend hook that BookmarkLoadCallback hands to the error dialog for status 7071. It acts only
 * when the dialog passes true, the failed request was the bookmark fetch (type 37) and the screen
 * is not destroyed. It then puts a new GetNewBookmarkPresenter on the shared presenterCallback and
 * sends it with an empty bundle.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;

import com.obletec.bookshelf.presenter.model.GetNewBookmarkRsp;
import com.obletec.common.presenter.GetNewBookmarkPresenter;
import com.obletec.utils.ResendListener;

final class ResendRequestHandler implements ResendListener {
    final BookmarkLoadCallback callback;
    final int requestType;

    ResendRequestHandler(BookmarkLoadCallback callback, int requestType) {
        this.callback = callback;
        this.requestType = requestType;
    }

    @Override
    public final void resendRequest(boolean flag) {
        if (flag && requestType == 37 && !callback.recentlyRead.isDestroyed) {
            if (callback.recentlyRead.bookmarkPresenter != null) {
                // The old presenter is destroyed and cleared before the replacement is stored in
                // the same field.
                callback.recentlyRead.bookmarkPresenter.destroy();
                callback.recentlyRead.bookmarkPresenter = null;
            }
            callback.recentlyRead.bookmarkPresenter = new GetNewBookmarkPresenter(37, callback.recentlyRead.presenterCallback, GetNewBookmarkRsp.class);
            Bundle bundle = new Bundle();
            callback.recentlyRead.bookmarkPresenter.sendRequest(bundle);
        }
    }
}
