/*
 * Cancel handler for the recently-read screen: it sets the shared isCancelled flag, which
 * BookmarkLoadCallback.onSuccess checks first to drop the next response, then calls
 * stopRefreshing.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;

final class ActivityRefreshHandler implements SuperAbstractActivity.Callback2 {
    final RecentlyReadMore recentlyRead;

    ActivityRefreshHandler(RecentlyReadMore recentlyRead) {
        this.recentlyRead = recentlyRead;
    }

    @Override
    public final void onCancel() {
        recentlyRead.isCancelled = true;
        recentlyRead.stopRefreshing();
    }
}
