/*
 * Runs cache work on the handler's thread. WHAT_DOWNLOAD starts a background DownloadRunnable with
 * an ImageDownloadTask for a URL, unless that URL is already in ImageCache2.pendingUrls.
 * WHAT_DOWNLOAD_COMPLETE removes the URL from that set and, when arg1 is -1, drops the
 * SpecialConfig for that URL. Because the set is filled here and emptied only by the completion
 * message, at most one download per URL is started until its completion arrives.
 */
package com.obletec.reader.ad;

import android.os.Handler;
import android.os.Message;

import com.obletec.common.thread.DownloadRunnable;
import com.obletec.utils.AppConfig;

/**
 * 图片缓存处理器
 *
 */
final class CacheHandler extends Handler {

    public static final int WHAT_DOWNLOAD = 1;
    public static final int WHAT_DOWNLOAD_COMPLETE = 0;

    @Override
    public final void handleMessage(Message message) {
        String url;
        SpecialConfigManager configManager;
        switch (message.what) {
            case WHAT_DOWNLOAD:
                if ((message.obj == null) || !(message.obj instanceof String)) return;
                url = (String)message.obj;
                // A repeat request for a URL that is still downloading is dropped here rather than
                // starting a second thread.
                if (ImageCache2.pendingUrls.contains(url)) return;
                if (url != null) {
                	ImageCache2.pendingUrls.add(url);
                	DownloadRunnable downTask = new DownloadRunnable(AppConfig.getContext(), url, new ImageDownloadTask(url));
                	new Thread(downTask).start();
                }
                break;
            case WHAT_DOWNLOAD_COMPLETE:
                if ((message.obj == null) || !(message.obj instanceof String)) return;
                url = (String)message.obj;
                ImageCache2.pendingUrls.remove(url);
                // ImageDownloadTask sends -1 from onProgress and 0 from onFinish, so only the
                // onProgress path removes the config.
                if (message.arg1 == -1) {
                    configManager = SpecialConfigManager.getInstance();
                    if (configManager != null) {
						configManager.removeConfig(url);
                    }
                }
                break;
            default: break;
        }
    }
}
