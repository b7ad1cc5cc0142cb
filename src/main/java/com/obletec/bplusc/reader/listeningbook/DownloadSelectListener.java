/*
 * Chapter list callback that passes each loaded response to
 * ListeningContentsActivity.showChapterList for its activity. It ignores the flag and the two int
 * arguments.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.model.ResponseInfo;

final class DownloadSelectListener implements ChapterListLoader.ChapterListCallback {
    final ListeningContentsActivity activity;

    DownloadSelectListener(ListeningContentsActivity listeningcontentsactivity) {
        activity = listeningcontentsactivity;
    }

    @Override
    public final void onChapterListLoaded(ResponseInfo responseinfo, boolean flag, int i, int j) {
        ListeningContentsActivity.showChapterList(activity, responseinfo);
    }
}
