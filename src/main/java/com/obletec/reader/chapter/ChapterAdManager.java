/*
 * Decides whether a chapter shows an ad and obtains each chapter's ad flag. fetchChapterAd passes
 * a flag already held on the chapter info straight to the listener. Otherwise it sends a network
 * request, and the reply goes to an AdInfoCallback built around this manager. shouldShowAd applies
 * a window that counts chapter ids. The window is active only after enableAdCheck and is emptied
 * by reset.
 */
package com.obletec.reader.chapter;

import android.content.Context;
import android.os.Bundle;

import com.obletec.reader.ad.AdViewFactory;
import com.obletec.reader.presenter.GetChapterShowADPresenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.GetChapterShowADRsp;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节广告管理器：负责广告插入决策和广告数据获取
 */
public final class ChapterAdManager {
    /** 获取广告的回调接口 */
    public interface AdListener {
        void onAdReady(String contentId, String chapterId, String isFreeWithAD);
        void onNoAd(String contentId, String chapterId);
    }

    private Context context;
    AdListener listener;
    /**
     * The size of the counting window. The constructor replaces the 3 with the stored free chapter
     * count.
     */
    private int adInterval = 3;

    private boolean adEnabled = false;
    /**
     * Distinct chapter ids seen since the window last filled, in order of first visit.
     */
    private List<String> recentChapterIds = new ArrayList<>();
    /**
     * Time in milliseconds at which fetchChapterAd last sent a network ad request; 0 until the
     * first one.
     */
    long lastRequestTime = 0;
    private RequestCallback adResultCallback = new AdInfoCallback(this);

    public ChapterAdManager(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
        this.adInterval = AppPreferences.getFreeChapterNum();
    }

    /**
     * 获取章节插入广告
     * 已有广告标记时直接回调，否则发起网络请求
     */
    public final void fetchChapterAd(String contentId, String chapterId, ChapterInfo2Rsp cachedAdInfo) {
        if (cachedAdInfo != null && cachedAdInfo.getIsFreeWithAD() != null) {
            // 已有广告标记
            try {
                if (listener != null) {
                    listener.onAdReady(contentId, chapterId, cachedAdInfo.getIsFreeWithAD());
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            // 发起网络请求
            lastRequestTime = System.currentTimeMillis();
            // The cached info, which may be null or may lack a flag, is handed to the request
            // along with the callback.
            GetChapterShowADPresenter presenter = new GetChapterShowADPresenter(
                    129, adResultCallback, GetChapterShowADRsp.class, cachedAdInfo);
            Bundle params = new Bundle();
            params.putString("contentID", contentId);
            params.putString("chapterID", chapterId);
            presenter.sendRequest(params);
        }
    }

    /**
     * 判断是否显示广告：启用检查后，只有累计满 adInterval 个章节时的最新章节才显示
     */
    public final boolean shouldShowAd(String chapterId, String isFreeWithAD) {
        boolean shouldShow = "1".equals(isFreeWithAD);
        // The window is updated even when the flag is not "1". With adInterval 3 and flag "1",
        // visiting A, B, C returns false, false, true. Revisiting C returns true, but revisiting B
        // returns false because it is not the last id. A new D clears the full window, restarts it
        // as [D] and returns false. Without enableAdCheck the flag alone decides.
        if (adEnabled) {
            if (recentChapterIds.contains(chapterId)) {
                if (recentChapterIds.indexOf(chapterId) != recentChapterIds.size() - 1) {
                    shouldShow = false;
                }
            } else {
                if (recentChapterIds.size() >= adInterval) {
                    recentChapterIds.clear();
                }
                recentChapterIds.add(chapterId);
                if (recentChapterIds.size() < adInterval) {
                    shouldShow = false;
                }
            }
        }
        return shouldShow;
    }

    /**
     * 重置广告状态
     */
    public final void reset() {
        adEnabled = false;
        recentChapterIds.clear();
    }

    /**
     * 启用广告检查
     */
    public final void enableAdCheck() {
        adEnabled = true;
    }

    /**
     * 对免费带广告的章节初始化广告，并标记为已请求
     */
    public final void showAdTipOnce(ChapterInfo2Rsp chapterInfo) {
        if (chapterInfo != null && "1".equals(chapterInfo.getIsFreeWithAD())) {
            // The second argument is true only on the first call for this chapter info, because
            // the requested mark is set right after.
            AdViewFactory.initAds(context, !chapterInfo.isAdRequested());
            chapterInfo.setAdRequested(true);
        }
    }
}
