/*
 * Forwards download progress from a DownloadTask to its image downloader's page listener by
 * passing the percent to onPageSelected; nothing happens while no listener is set.
 */
package com.obletec.meb;

import com.obletec.meb.callback.PageListener;
import com.obletec.meb.callback.ProgressListener;

final class ProgressRelay implements ProgressListener {
    final ImageDownloader.DownloadTask owner;

    ProgressRelay(ImageDownloader.DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgress(int percent) {
        if (owner.imageDownloader.pageListener != null) {
            PageListener listener = owner.imageDownloader.pageListener;
            int index = owner.index;
            String name = owner.name;
            listener.onPageSelected(percent);
        }
    }
}
