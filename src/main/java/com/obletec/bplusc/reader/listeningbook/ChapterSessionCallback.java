package com.obletec.bplusc.reader.listeningbook;

import com.obletec.listenbook.ListenBookInfo;
import com.obletec.listenbook.ListeningSessionCallback;

/**
 * The listening screen's side of the session: shows a chapter that got ready, opens the charge
 * page for one that must be bought, and handles a chapter that could not be loaded.
 */
final class ChapterSessionCallback implements ListeningSessionCallback
{
    final ListeningBookActivity activity;

    ChapterSessionCallback(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChapterReady(ListenBookInfo chapter)
    {
        activity.chapterLoadFailed = false;
        activity.dismissLoadingDialog();
        ListeningBookActivity.updateChapterInfo(activity, chapter);
        activity.refreshPlayerUi();
        ListeningBookActivity.requestChapterPlayFor(activity, chapter);
    }

    @Override
    public void onNeedPurchase(ListenBookInfo chapter, String chapterId)
    {
        activity.dismissLoadingDialog();
        ListeningBookActivity.startChargeActivity(activity, chapter, chapterId);
    }

    @Override
    public void onChapterError(ListenBookInfo chapter, int code, String result, String chapterId)
    {
        activity.chapterLoadFailed = true;
        activity.dismissLoadingDialog();
        activity.handleChapterError(result);
    }
}
