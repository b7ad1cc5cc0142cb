/*
 * Handles page-loading callbacks from the comic player for one ComicReaderWebp and writes the
 * results into the reader's shared fields. onProgress and onMarkerProgress report an error code to
 * CMTrackLog and pass the failing object to reader.onComicError. onChapterChanged completes a
 * load: it hides the loading view, injects volume items, updates the status bar and can scroll to
 * a page. The isInitLoad flag links the two paths, because onProgress clears it and
 * onChapterChanged consumes it to skip refreshVolInfo once.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;
import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.utils.ComicException;

//加载页面监听
final class PageLoadListener extends ComicListener.ComicListenerAdapter {
    /**
     * Every callback reads and writes this reader's flags, handler and views; it is set once in
     * the constructor.
     */
    final ComicReaderWebp reader;

    PageLoadListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onProgress(Object obj, ComicException error) {
        new StringBuilder("onInitPagesLoadError volPage:").append(obj);
        // The parentheses add 13 to the base before the sum is appended as digits to the string
        // prefix, which keeps this code apart from the +14 code that onMarkerProgress reports.
        String errorCode = ReturnCodes.CODE_PREFIX + (ReturnCodes.CODE_COMIC_BASE + 13);
        String errorMsg = "onInitPagesLoadError volPage:" + obj;
        CMTrackLog.getInstance().trackError(errorCode, errorMsg);
        this.reader.isInitLoad = false;
        // This is reset first so that errorVolMarker holds a marker only when obj is a
        // VolumeMarker; any other object leaves it null.
        this.reader.errorVolMarker = null;
        if (obj instanceof VolumeMarker) {
            VolumeMarker volumeMarker = (VolumeMarker) obj;
            this.reader.errorVolMarker = volumeMarker;
            new StringBuilder("onInitPagesLoadError getVolId:").append(volumeMarker.getVolId());
        }
        // The true flag is what separates this path from onMarkerProgress, which passes false for
        // the same call.
        this.reader.onComicError(obj, error, true);
        // Any exception from hideLoading is swallowed, so reporting the error never throws back
        // into the player.
        try {
            this.reader.hideLoading();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onMarkerProgress(VolumeMarker volumeMarker, ComicException error) {
        new StringBuilder("onVolPageLoadError getVolId:").append(volumeMarker.getVolId());
        String errorCode = ReturnCodes.CODE_PREFIX + (ReturnCodes.CODE_COMIC_BASE + 14);
        String errorMsg = "onVolPageLoadError getVolId:" + volumeMarker.getVolId();
        CMTrackLog.getInstance().trackError(errorCode, errorMsg);
        // Null or silent errors, and markers with a null volume id, are only tracked:
        // errorVolMarker is left untouched and onComicError is not called.
        if (error != null && !error.isSilent()) {
            String volId = volumeMarker.getVolId();
            if (volId != null) {
                this.reader.errorVolMarker = volumeMarker;
                this.reader.onComicError(volumeMarker, error, false);
            }
        }
    }

    @Override
    public final void onChanged() {
    }

    @Override
    public final void onChapterChanged(Chapter chapter) {
        // After the reader is released, late callbacks do no UI work.
        if (!this.reader.isReleased) {
            new StringBuilder("onInitPagesLoadFinish getVolId:").append(chapter.getCover().getVolId());
            boolean refreshNeeded = true;
            // Only the first finished load after an initial load skips refreshVolInfo, because the
            // flag is consumed here. Every later load refreshes.
            if (this.reader.isInitLoad) {
                this.reader.isInitLoad = false;
                refreshNeeded = false;
            }
            try {
                this.reader.hideLoading();
            } catch (Exception e) {
            }
            // When the chapter has no extra data, message 1 is posted to the reader's handler with
            // an 80 ms delay.
            if (chapter.getExtra() == null && this.reader.messageHandler != null) {
                this.reader.messageHandler.sendEmptyMessageDelayed(1, 80);
            }
            this.reader.injectVolItem();
            if (refreshNeeded) {
                this.reader.refreshVolInfo();
            }
            this.reader.isLoadingPages = false;
            // The status bar follows batteryShown. The step is skipped when there is no tools bar
            // or no status bar.
            if (this.reader.toolsBar == null || this.reader.toolsBar.statusBar == null) {
                // no status bar to show the page tip in
            } else if (this.reader.batteryShown) {
                this.reader.toolsBar.statusBar.setVisibility(View.VISIBLE);
            } else {
                this.reader.toolsBar.statusBar.setVisibility(View.GONE);
            }
            // scrollFirstPage is one-shot: it is cleared after every finished load, whether or not
            // scrollToPage ran.
            if (this.reader.scrollFirstPage) {
                this.reader.scrollToPage();
            }
            this.reader.scrollFirstPage = false;
        }
    }
}
