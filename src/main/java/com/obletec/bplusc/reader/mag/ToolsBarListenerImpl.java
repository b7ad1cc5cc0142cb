package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.reader.BottomBarListener;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.sms.NetworkManager;

/**
 * The magazine's title and bottom bar buttons: the bottom bar's panels (progress, font size), the
 * day/night switch and the catalog, and the title bar's actions.
 */
final class ToolsBarListenerImpl implements BottomBarListener {
    final MagazineReader reader;

    ToolsBarListenerImpl(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonPressed(ReaderAction action) {
        switch (action) {
        case PROGRESSBUTTON:
            reader.toolsBar.bottomBar.highlightButton(action);
            reader.toolsBar.showPopupView(reader.progressBar, action, true);
            break;
        case FONTSIZE:
            reader.toolsBar.bottomBar.highlightButton(action);
            reader.updateFontButtons();
            reader.toolsBar.showPopupView(reader.fontSizeBar, action, true);
            break;
        case DAYMODEBUTTON:
            reader.startTrackOnEvent(reader.nightMode ? "magz_click_day" : "magz_click_night", "");
            reader.toolsBar.hideAllPopups();
            MagazineReader.toggleNightMode(reader);
            break;
        case CONTENTSBUTTON:
            reader.startTrackOnEvent("magz_click_listIcon", "");
            reader.toolsBar.hideAllPopups();
            if (reader.magazineView != null && reader.magazineView.vmag != null
                    && reader.magazineView.vmag.isHasCatalog()) {
                reader.magazineView.vmag.showCatalog();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onButtonClicked(ReaderAction action) {
        // The bottom bar reports its buttons as clicks: its panels and switches are handled above.
        switch (action) {
        case PROGRESSBUTTON:
        case FONTSIZE:
        case DAYMODEBUTTON:
        case CONTENTSBUTTON:
            onButtonPressed(action);
            return;
        default:
            break;
        }
        // MOREBUTTON opens its panel; every other click closes the open panel first.
        if (action != ReaderAction.MOREBUTTON) {
            reader.toolsBar.hideAllPopups();
        }
        switch (action) {
        case LEAVEREADERPAGE:
            reader.onBackPressedExit();
            break;
        case MOREBUTTON:
            reader.toolsBar.showPopupView(reader.moreView, action, true);
            break;
        case ADDTOBOOKSHELF:
            MagazineReader.addToBookshelf(reader);
            break;
        case DOWNLOAD:
            LoginHelper3.checkLogin(reader, reader.loginCallbackSecondary);
            break;
        case BOOKMARKBUTTON:
        case ADDBOOKMARK:
            reader.startTrackOnEvent("magz_click_boMaIco", "");
            // Bookmarks and sharing need the network; offline only a toast is shown.
            if (NetworkManager.getInstance().isConnected()) {
                LoginHelper3.checkLogin(reader, reader.loginCallbackPrimary);
            } else {
                ToastUtils.show(reader.appContext, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
            }
            break;
        case SHAREBUTTON:
            reader.startTrackOnEvent("magz_more_share", "");
            if (NetworkManager.getInstance().isConnected()) {
                LoginHelper3.checkLogin(reader, reader.loginCallbackFourth);
            } else {
                ToastUtils.show(reader.appContext, reader.getString(com.obletec.web.R.string.network_error_hint), 1);
            }
            break;
        default:
            break;
        }
    }
}
