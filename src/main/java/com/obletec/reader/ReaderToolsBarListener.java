package com.obletec.reader;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMenuListener;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.utils.preferences.AppPreferences;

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
                // the display settings are built once, with the theme chosen then; each open
                // takes the kept light level
                if (reader.displaySettingView == null) {
                    reader.displaySettingView = new ReaderDisplaySettingView(reader.context);
                    reader.displaySettingView.selectTheme(reader.themeIndex);
                    reader.displaySettingView.setListener(reader.displayListener);
                    reader.lightSettingView = (ReaderLightSettingView) reader.displaySettingView
                            .findViewById(R.id.light_setting_layout);
                    reader.lightSettingView.setLightSettingListener(new ReaderDisplayListener(reader));
                }
                reader.lightSettingView.refresh();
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
        if (action == ReaderAction.MOREBUTTON) {
            showMoreView();
            return;
        }
        reader.toolsBar.dismissPopupAndProgress();
        if (action == ReaderAction.LEAVEREADERPAGE) {
            reader.checkBackToShelf();
        } else if (action == ReaderAction.SHAREBUTTON) {
            BookReader.shareBook(reader);
        }
    }

    /**
     * The more panel under the title bar (a second tap closes it), set up as the first-commit
     * ReaderToolbarListener does: no present, and no ticket or reward, which only a chapter's end
     * view offers.
     */
    private void showMoreView() {
        if (reader.moreView == null) {
            reader.moreView = new ReaderMoreView(reader);
        }
        reader.moreView.setButtonVisibility(ReaderAction.DETAILBUTTON, View.VISIBLE);
        BookReader.updateDownloadState(reader);
        reader.moreView.setBookmarkAdded(reader.currentPage != null && reader.currentPage.isBookmarked());
        reader.moreView.setAddedToBookshelf(reader.actionHelper.isOnShelf(reader.contentId));
        reader.moreView.setButtonVisibility(ReaderAction.PRESENTBUTTON, View.GONE);
        reader.moreView.setButtonVisibility(ReaderAction.REWARD, View.GONE);
        reader.moreView.setButtonVisibility(ReaderAction.TICKETBUTTON, View.GONE);
        reader.moreView.setSwitchNotesText(AppPreferences.isShowNotesOrNot());
        reader.moreView.setButtonClickListener(reader.moreViewListener);
        reader.toolsBar.showPopup(reader.moreView, ReaderAction.MOREBUTTON);
    }

    @Override
    public final void onToolsVisibilityChanged(boolean visible, int state) {
    }

    @Override
    public final void onMenuDismiss() {
    }
}
