package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.sms.NetworkManager;

/**
 * Sign-in and web-refresh broadcasts: while the chapter content is not loaded yet, the network
 * label is refreshed and the content is requested again.
 */
final class AccountChangeReceiver extends BroadcastReceiver {
    final ComicReaderWebp reader;

    AccountChangeReceiver(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!reader.contentUpdated) {
            if (reader.toolsBar != null && reader.toolsBar.statusBar != null
                    && reader.toolsBar.statusBar.networkType != null) {
                reader.toolsBar.statusBar.networkType.setText(NetworkManager.getInstance().getNetworkName());
            }
            reader.requestChapterContent();
        }
    }
}
