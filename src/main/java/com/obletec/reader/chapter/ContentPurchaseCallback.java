/*
 * Applies chapter request outcomes from ChapterRequestManager to ChapterLoader's page state. A
 * failure cancels the reader hook and the download, and loaded content resets the state flags and
 * is forwarded. A product page is acted on only for the first page request (pageReady set) or
 * after the product was opened (isPageStateDone set). In the first case a node-fee URL starts a
 * fee check; otherwise the product is opened through ReaderService.
 */
package com.obletec.reader.chapter;

import android.text.TextUtils;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 章节请求结果阅读器实现：通过 ReaderService 接口与阅读器核心交互 */
final class ContentPurchaseCallback implements ChapterRequestManager.ChapterRequestCallback {

    private final ChapterLoader outer;

    ContentPurchaseCallback(ChapterLoader loader) {
        this.outer = loader;
    }

    @Override
    public void onRequestFailed() {
        // The download is cancelled even when there is no reader hook.
        if (outer.fileBaseFlag != null) {
            outer.fileBaseFlag.onCancelled();
        }
        outer.cancelDownload();
    }

    @Override
    public void onChapterLoaded(ChapterInfo2Rsp chapterInfo) {
        // The page request of startChapter is over and no product page is pending.
        outer.pageReady = false;
        // With all four flags reset, a later product answer is ignored unless pageReady is set
        // again.
        outer.preloadingChapterId = null;
        outer.isPageStateDone = false;
        outer.isNodeFee = false;
        if (outer.fileBaseFlag != null) {
            outer.fileBaseFlag.onChapterResult(chapterInfo);
        }
    }

    @Override
    public void onProductLoaded(String chapterId, ContentProductInfo productInfo) {
        outer.preloadingChapterId = null;
        // pageReady marks the first page request of startChapter, before any product page.
        if (outer.pageReady) {
            outer.pageReady = false;
            // A null product on the first page stops loading and cancels the download.
            if (productInfo != null) {
                String nodeFeeUrl = productInfo.noodFeeUrl;
                // For example, a non-empty noodFeeUrl stops the loading indicator and passes the
                // URL to checkNodeFee instead of opening the product.
                if (!TextUtils.isEmpty(nodeFeeUrl)) {
                    if (outer.fileBaseFlag != null) {
                        outer.fileBaseFlag.onLoadingChanged(false);
                    }
                    outer.isNodeFee = true;
                    outer.checkNodeFee(nodeFeeUrl);
                } else if (outer.context != null
                        && ReaderService.getInstance() != null) {
                    // Without a context or a ReaderService instance this branch is skipped, and
                    // every flag stays false.
                    outer.isPageStateDone = true;
                    // preloadingChapterId is set again here after the reset at the start of the
                    // method.
                    outer.preloadingChapterId = chapterId;
                    ReaderService.getInstance().openProduct(
                            productInfo, chapterId,
                            outer.currentPageIndex, outer.currentOffset);
                }
            } else {
                if (outer.fileBaseFlag != null) {
                    outer.fileBaseFlag.onLoadingChanged(false);
                }
                outer.cancelDownload();
            }
        } else if (outer.isPageStateDone) {
            if (outer.fileBaseFlag != null) {
                outer.fileBaseFlag.onLoadingChanged(false);
            }
            outer.cancelDownload();
        }
    }
}
