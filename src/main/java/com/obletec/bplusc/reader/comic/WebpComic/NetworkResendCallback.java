/*
 * Acts on the user's answer to a retry prompt for a request of the given type. Accepting repeats
 * the chapter-content request with a progress dialog for type 3, or loads the reader's chapterId
 * again for type 10; other types do nothing. Declining logs a bad-network event when autoDownload
 * is on, warns if offline, and then always exits the reader.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

final class NetworkResendCallback implements ResendListener {

    NetworkResendCallback(ComicReaderWebp comicReaderWebp, int i){
        reader = comicReaderWebp;
        type = i;
    }

    @Override
    public final void resendRequest(boolean accepted) {
        // 接受重试
        if (accepted) {
            if (type == 3) {
                reader.requestChapterContent();
                reader.showProgressDialog();
            }
            else if (type == 10) {
                reader.loadChapter(reader.chapterId);
            }
        }
        else {
            if (ComicReaderWebp.autoDownload) {
                //统计网络不可用.
                PerformanceTracker.trackEventWithLabel(reader.context,
                        "successRate_comic_online", "bad_network");
            }

            // 网络不可用
            if (!NetworkMonitor.getInstance().isConnected() && null != reader.context) {
                ToastUtil.showToastWithDuration(reader.context,
                        reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            }

            // 退出阅读
            reader.exitReader();
        }
    }
    final ComicReaderWebp reader;
    final int type;

}
