package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.font.LocalFontManager;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMenuListener;
import com.obletec.reader.ui.ReaderProgressView;
import com.obletec.utils.analytics.PerformanceTracker;

import java.util.HashMap;
import java.util.Map;

final class LocalToolsBarListener implements ReaderMenuListener {
    final LocalBookReader reader;

    LocalToolsBarListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onButtonClick(ReaderAction action) {
        boolean z = true;
        new StringBuilder("onBottomBarChecked() type = ").append(action);
        // Every button is handled only while catalogView is null or isEmpty() returns true;
        // otherwise the click is ignored.
        if (this.reader.catalogView == null || this.reader.catalogView.isEmpty()) {
            switch (action) {
                case CONTENTSBUTTON:
                    // 0 is View.VISIBLE, so the return-to-reader control appears with the catalog.
                    this.reader.backToReaderView.setVisibility(0);
                    // Any open popup or progress overlay is closed first, so it does not stay on
                    // top of the catalog.
                    if (this.reader.toolsBar.isOverlayShowing()) {
                        this.reader.toolsBar.dismissPopupAndProgress();
                    }
                    this.reader.catalogView.show();
                    return;
                case PROGRESSBUTTON:
                    // The progress view is found and wired once, on first use. After that, only
                    // its contents are refreshed.
                    if (this.reader.progressView == null) {
                        this.reader.progressView = (ReaderProgressView) this.reader.toolsBar.findViewById(R.id.reader_bottombar_progress);
                        ReaderProgressView.clearStatic();
                        this.reader.progressView.setProgressCallback(this.reader.progressListener);
                        this.reader.toolsBar.setProgressView(this.reader.progressView);
                        // The chapter list is passed in so the new progress view can map positions
                        // to chapters.
                        this.reader.applyCatalog(this.reader.bookParser.getChapterList());
                    }
                    // Progress is reloaded only when the overlay is hidden or shows another item.
                    // Pressing the button while this panel is already open leaves its state alone.
                    if (!this.reader.toolsBar.isOverlayShowing() || this.reader.toolsBar.getCurrentItem() != action) {
                        this.reader.progressView.updateProgress(this.reader.currentPosition, null, false, this.reader.bookInfo);
                        LocalBookReader.updateProgressView(this.reader);
                        // This clears the last progress action, so a new progress session starts
                        // without one.
                        this.reader.lastProgressAction = null;
                        ReaderProgressView.resetStatic();
                    }
                    return;
                case FONTSIZE:
                    if (this.reader.toolsBar != null) {
                        this.reader.toolsBar.showBars();
                    }
                    // The display settings view is built once and keeps the listener and theme it
                    // was given then. Later themeIndex changes are not re-applied here.
                    if (this.reader.displaySettingView == null) {
                        this.reader.displaySettingView = new ReaderDisplaySettingView(this.reader.context);
                        ReaderDisplaySettingView readerDisplaySettingView = this.reader.displaySettingView;
                        readerDisplaySettingView.selectTheme(this.reader.themeIndex);
                        this.reader.displaySettingView.setListener(this.reader.displayListener);
                    }
                    // The light panel is a child of displaySettingView, so it must be looked up
                    // after that view exists.
                    if (this.reader.lightSettingView == null) {
                        this.reader.lightSettingView = (ReaderLightSettingView) this.reader.displaySettingView.findViewById(R.id.light_setting_layout);
                        this.reader.lightSettingView.setLightSettingListener(this.reader.lightSettingListener);
                    }
                    // These refreshes run on every open, so the panel shows the current light
                    // level, fonts and settings.
                    this.reader.lightSettingView.refresh();
                    LocalFontManager.getInstance();
                    ReaderDisplaySettingView.reserved();
                    this.reader.updateDisplaySettingView();
                    this.reader.bottomSlideView.showView(this.reader.displaySettingView);
                    return;
                case TTSBUTTON:
                    // The "close" event is logged only when the TTS item is already the overlay
                    // shown. In every other case, including a null toolsBar, "open" is logged.
                    if (this.reader.toolsBar == null || !this.reader.toolsBar.isOverlayShowing() || this.reader.toolsBar.getCurrentItem() != ReaderAction.TTSBUTTON) {
                        Map hashMap = new HashMap();
                        hashMap.put("clickTTS", "clickTTS_open");
                        PerformanceTracker.trackEventWithParamsAndValue(this.reader.context, "bookReaderPage_clickTTS", hashMap, 0);
                    } else {
                        Map hashMap2 = new HashMap();
                        hashMap2.put("clickTTS", "clickTTS_close");
                        PerformanceTracker.trackEventWithParamsAndValue(this.reader.context, "bookReaderPage_clickTTS", hashMap2, 0);
                    }
                    this.reader.toolsBar.showBars();
                    LocalBookReader.toggleTts(this.reader);
                    return;
                case DAYMODEBUTTON:
                    // The mode is toggled first. applyNightMode then gets the inverse of the new
                    // value: switching from day to night passes false.
                    LocalBookReader.dispatchSetNightMode(this.reader, !this.reader.nightMode);
                    LocalBookReader localBookReader = this.reader;
                    if (this.reader.nightMode) {
                        z = false;
                    }
                    LocalBookReader.dispatchApplyTheme(localBookReader, z);
                    this.reader.refreshTheme();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final void onButtonLongClick(ReaderAction action) {
        // Any popup or progress overlay is closed before acting on a long press.
        this.reader.toolsBar.dismissPopupAndProgress();
        switch (action) {
            case CHAPTERANDBOOKMARK:
                this.reader.backToReaderView.setVisibility(0);
                this.reader.catalogView.show();
                this.reader.toolsBar.showBars();
                return;
            case LEAVEREADERPAGE:
                this.reader.leaveReader();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onToolsVisibilityChanged(boolean visible, int state) {
        try {
            // Only state 1 triggers work. Other states are ignored.
            if (state == 1) {
                // The layout request is posted so it runs after the current UI pass, not inside
                // this callback.
                this.reader.uiHandler.post(new LayoutRequester(this));
                if (visible) {
                    if (this.reader.ttsController != null) {
                        this.reader.ttsController.captureSelection();
                    }
                } else {
                    // When the tools hide, the bottom button is set back to the progress item.
                    LocalBookReader.showBottomButton(this.reader, ReaderAction.PROGRESSBUTTON);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onMenuDismiss() {
    }
}
