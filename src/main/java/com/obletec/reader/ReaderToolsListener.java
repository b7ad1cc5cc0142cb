/*
 * Routes display setting actions from the reader's tool panels to the reader. Primary, secondary,
 * tertiary and left actions are forwarded to static LocalBookReader handlers. Dismiss and
 * navigation callbacks close the bottom slide view when it exists, and some then show or hide the
 * scroll control. The text and line space callbacks build their panels once, keep them on the
 * reader, and show them in the bottom slide view.
 */
package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.DisplaySettingListener;
import com.obletec.reader.ui.LineSpaceSettingView;
import com.obletec.reader.ui.ReaderFormatLayout;

final class ReaderToolsListener implements DisplaySettingListener {
    final LocalBookReader reader;

    ReaderToolsListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPrimaryAction(ReaderAction type) {
        LocalBookReader.handlePrimaryAction(this.reader, type);
    }

    @Override
    public final void onSecondaryAction(ReaderAction type) {
        LocalBookReader.handleSecondaryAction(this.reader, type);
    }

    @Override
    public final void onTertiaryAction(ReaderAction type) {
        LocalBookReader.handleTertiaryAction(this.reader, type);
    }

    @Override
    public final void onDismiss() {
        // Closing passes no follow-up action; dismissPopup does the same.
        if (this.reader.bottomSlideView != null) {
            this.reader.bottomSlideView.dismissThen(null);
        }
    }

    @Override
    public final void onLeftAction(ReaderAction type) {
        LocalBookReader.adjustFontSize(this.reader, type);
    }

    @Override
    public final void showTextSettings() {
        // The format layout is created once and reused. Its four spacing progress values and its
        // listener are set again on every call, so it shows the reader's current values.
        if (this.reader.formatLayout == null) {
            this.reader.formatLayout = new ReaderFormatLayout(this.reader.activityContext);
        }
        this.reader.formatLayout.setSpaceProgress(this.reader.lineSpaceProgress, this.reader.paragraphSpaceProgress, this.reader.verticalSpaceProgress, this.reader.horizontalSpaceProgress);
        this.reader.formatLayout.setSpaceListener(this.reader.spaceChangeListener);
        // Each progress becomes a space value, with the index 0 to 3 following the order line,
        // paragraph, vertical, horizontal used for the progress fields. All four values are
        // applied before the panel shows.
        float spaceValue = ReaderFormatLayout.getSpaceValue(this.reader.activityContext, 0, this.reader.lineSpaceProgress);
        float spaceValue2 = ReaderFormatLayout.getSpaceValue(this.reader.activityContext, 1, this.reader.paragraphSpaceProgress);
        float spaceValue3 = ReaderFormatLayout.getSpaceValue(this.reader.activityContext, 2, this.reader.verticalSpaceProgress);
        float spaceValue4 = ReaderFormatLayout.getSpaceValue(this.reader.activityContext, 3, this.reader.horizontalSpaceProgress);
        this.reader.applySpacing(spaceValue, spaceValue2, spaceValue3, spaceValue4);
        // bottomSlideView has no null check here, so it must exist before this panel is shown.
        this.reader.bottomSlideView.showView(this.reader.formatLayout);
    }

    @Override
    public final void dismissPopup() {
        if (this.reader.bottomSlideView != null) {
            this.reader.bottomSlideView.dismissThen(null);
        }
    }

    @Override
    public final void onReturnToMenu() {
        if (this.reader.bottomSlideView != null) {
            this.reader.bottomSlideView.dismissThen(null);
        }
        // Returning to the menu shows the scroll control again.
        this.reader.scrollController.showScroll();
    }

    @Override
    public final void onOpenContents() {
        if (this.reader.bottomSlideView != null) {
            this.reader.bottomSlideView.dismissThen(null);
        }
        // Opening the contents hides the scroll control only when it is idle.
        this.reader.scrollController.hideScrollIfIdle();
    }

    @Override
    public final void onValueChanged(int value) {
        if (this.reader.pageView != null) {
            // The value goes straight to the page view as its scroll speed, with no range check
            // here.
            this.reader.pageView.setScrollSpeed(value);
        }
    }

    @Override
    public final void showFontPicker() {
        // The view is created on first use with this listener and the reader's line space type and
        // value. Later calls reuse it without setting its format again, and bottomSlideView must
        // already exist.
        if (this.reader.lineSpaceSettingView == null) {
            this.reader.lineSpaceSettingView = new LineSpaceSettingView(this.reader.activityContext);
            this.reader.lineSpaceSettingView.setListener(this);
            this.reader.lineSpaceSettingView.setFormat(this.reader.lineSpaceType, this.reader.lineSpaceValue);
        }
        this.reader.bottomSlideView.showView(this.reader.lineSpaceSettingView);
    }
}
