package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMenuListener;

/**
 * The tool bar of the local reader. Its bottom buttons open the chapter list, the progress panel
 * and the display settings, start or stop speech and switch day and night; the title bar's back
 * button leaves the reader.
 */
final class LocalToolsBarListener implements ReaderMenuListener {
    final LocalBookReader reader;

    LocalToolsBarListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onButtonClick(ReaderAction action) {
        switch (action) {
            case CONTENTSBUTTON:
                // The chapter list lies beneath the page; it is brought over it as the root's
                // popup, with the tool bar closed.
                if (reader.toolsBar.isOverlayShowing()) {
                    reader.toolsBar.dismissPopupAndProgress();
                }
                if (!reader.toolsBar.isToolsHidden()) {
                    reader.toolsBar.toggle();
                }
                if (reader.bookStatusView != null) {
                    reader.rootLayout.showPopup(reader.bookStatusView);
                }
                break;
            case PROGRESSBUTTON:
                LocalBookReader.showProgressView(reader, action);
                break;
            case FONTSIZE:
                // The display settings are built once, with the theme chosen then; later opens
                // refresh the light level and the font size buttons.
                if (reader.displaySettingView == null) {
                    reader.displaySettingView = new ReaderDisplaySettingView(reader.context);
                    reader.displaySettingView.selectTheme(reader.themeIndex);
                    reader.displaySettingView.setListener(reader.displayListener);
                }
                if (reader.lightSettingView == null) {
                    reader.lightSettingView = (ReaderLightSettingView) reader.displaySettingView
                            .findViewById(R.id.light_setting_layout);
                    if (reader.lightSettingView != null) {
                        reader.lightSettingView.setLightSettingListener(reader.readerEventListener);
                    }
                }
                if (reader.lightSettingView != null) {
                    reader.lightSettingView.refresh();
                }
                reader.updateFontSizeButtons();
                reader.rootLayout.showPopup(reader.displaySettingView);
                break;
            case TTSBUTTON:
                LocalBookReader.toggleTts(reader);
                break;
            case DAYMODEBUTTON:
                LocalBookReader.dispatchSetNightMode(reader, !reader.nightMode);
                LocalBookReader.dispatchApplyTheme(reader, reader.nightMode);
                reader.redrawPages();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onButtonLongClick(ReaderAction action) {
        reader.toolsBar.dismissPopupAndProgress();
        if (action == ReaderAction.LEAVEREADERPAGE) {
            reader.exitReader();
        }
    }

    @Override
    public final void onToolsVisibilityChanged(boolean visible, int state) {
    }

    @Override
    public final void onMenuDismiss() {
    }
}
