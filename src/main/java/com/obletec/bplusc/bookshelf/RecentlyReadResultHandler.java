package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.recentlyread.RecentlyReadLoader;
import com.obletec.utils.database.framework.entity.CacheRow;

import java.util.List;

/**
 * The wallet page's load of the recently read books (MyWalletPage.loadRecentlyRead) has ended: the
 * loader is dropped.
 */
final class RecentlyReadResultHandler implements RecentlyReadLoader.RecentlyReadCallback {
    final MyWalletPage page;

    RecentlyReadResultHandler(MyWalletPage page) {
        this.page = page;
    }

    @Override
    public final void onRecentlyReadLoaded(List<CacheRow> books) {
        page.recentReadLoader = null;
    }
}
