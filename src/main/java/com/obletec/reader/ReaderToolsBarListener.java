package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderMenuListener;

/**
 * The tool bar of the online reader (as LocalToolsBarListener is the local reader's): its bottom
 * buttons open the chapter list and the display settings, start or pause reading aloud and switch
 * day and night; the title bar's buttons report as long clicks, and its back button leaves the
 * reader as the back key does.
 */
final class ReaderToolsBarListener implements ReaderMenuListener {
    final BookReader reader;

    ReaderToolsBarListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onButtonClick(ReaderAction action) {
        switch (action) {
            case CONTENTSBUTTON:
                // the chapter list comes over the page with the tool bar closed
                reader.toolsBar.dismissPopupAndProgress();
                if (!reader.toolsBar.isToolsHidden()) {
                    reader.toolsBar.toggle();
                }
                reader.openChapterList();
                break;
            case FONTSIZE:
                // the display settings are built once, with the theme chosen then
                if (reader.displaySettingView == null) {
                    reader.displaySettingView = new ReaderDisplaySettingView(reader.context);
                    reader.displaySettingView.selectTheme(reader.themeIndex);
                    reader.displaySettingView.setListener(reader.displayListener);
                }
                reader.bottomBar.showPopup(reader.displaySettingView);
                break;
            case TTSBUTTON:
                BookReader.toggleTts(reader);
                break;
            case DAYMODEBUTTON:
                reader.applyNightViews(!reader.nightMode);
                reader.applyDayNightMode(reader.nightMode);
                reader.relayout();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onButtonLongClick(ReaderAction action) {
        reader.toolsBar.dismissPopupAndProgress();
        if (action == ReaderAction.LEAVEREADERPAGE) {
            reader.checkBackToShelf();
        }
    }

    @Override
    public final void onToolsVisibilityChanged(boolean visible, int state) {
    }

    @Override
    public final void onMenuDismiss() {
    }
}
