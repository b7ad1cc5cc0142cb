/*
 * Dispatches reader menu actions to the owning MagazineReader. onButtonClicked first hides the
 * reader menu for every action except MOREBUTTON, then runs the matching action: leave, add to
 * shelf, abstract page, bookmark, share, more panel or catalog. Bookmark and share are both
 * network-checked and tracked. onButtonPressed handles the catalog, font, progress and day/night
 * buttons. The font and progress panels are set up only when the menu is hidden or is showing
 * another action, so pressing the same button again just shows the panel again.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ButtonActionListener;
import com.obletec.config.action.ReaderAction;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;

final class ReaderButtonHandler
    implements ButtonActionListener
{
    ReaderButtonHandler(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onButtonClicked(ReaderAction action)
    {
        // MOREBUTTON leaves the menu open because its case shows the more panel inside it.
        if (action != ReaderAction.MOREBUTTON)
        {
            reader.readerMenu.hide();
        }
        
        switch (action)
        {
            case LEAVEREADERPAGE:
                reader.leaveReaderPage();
                break;
            case ADDTOBOOKSHELF:
                reader.readerMenu.hide();
                reader.addToBookshelf();
                break;
            case ABSTRACTPAGE:
                reader.showAbstractPage();
                break;
            case BOOKMARKBUTTON:
                reader.startTrackOnEvent("magz_click_boMaIco", "");
                // Offline taps still record the tracking event above and then get the error toast.
                if (NetworkMonitor.getInstance().isConnected())
                {
                    LoginManager.requireLogin(reader.context, reader.bookMarkAgent);
                }
                else
                {
                    ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                }
                break;
            case SHAREBUTTON:
                reader.startTrackOnEvent("magz_more_share", "");
                if (NetworkMonitor.getInstance().isConnected())
                {
                    reader.readerMenu.hide();
                    reader.shareMagazine();
                }
                else
                {
                    ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                }
                break;
            case MOREBUTTON:
                reader.readerMenu.showPanel(reader.morePanel, action);
                reader.updateScreenState();
                break;
            case CHAPTERANDBOOKMARK:
                reader.startTrackOnEvent("magz_click_listIcon", "");
                // This matches the CONTENTSBUTTON press below, with a tracking event added.
                reader.pageView.catalogView.showCatalog();
                reader.setCatalogVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onButtonPressed(ReaderAction action)
    {
        switch (action) 
        {
            case CONTENTSBUTTON:
                reader.pageView.catalogView.showCatalog();
                reader.setCatalogVisible(true);
                break;
                
            case FONTSIZE:
                // This step is skipped when the font panel is already showing, so its progress is
                // not reset.
                if (!reader.readerMenu.isShowing() || reader.readerMenu.currentAction != action) 
                {
                    reader.prepareFontPanel();
                    // 数值不超过30时按0处理
                    if (AppPreferences.getNightSetting() <= 30) 
                    {
                        reader.fontPanel.setProgress(0);
                    }
                    else 
                    {
                        reader.fontPanel.setProgress(AppPreferences.getNightSetting());
                    }
                }
                reader.readerMenu.showPanel(reader.fontPanel, action);
                break;
                
            case PROGRESSBUTTON:
                if (!reader.readerMenu.isShowing() || reader.readerMenu.currentAction != action)
                {
                    // The back control is enabled only when the current page differs from
                    // startPage: with startPage 5, current page 5 disables it and current page 9
                    // enables it.
                    if (reader.startPage == reader.pageView.getCurrentPage()) 
                    {
                        reader.progressPanel.setBackEnabled(false);
                    }
                    else 
                    {
                        reader.progressPanel.setBackEnabled(true);
                    }
                }
                reader.readerMenu.showPanel(reader.progressPanel, action);
                break;
                
            case DAYMODEBUTTON:
                // isday holds isNightTheme, so true means the night theme is on now. The false
                // branch is therefore the switch to night and tracks "magz_click_night".
                boolean isday = AppPreferences.isNightTheme();
                if (!isday)
                {
                    reader.startTrackOnEvent("magz_click_night", "");
                }
                else
                {
                    reader.startTrackOnEvent("magz_click_day", "");
                }
                
                // Going to night calls showOverlayIfDisallowed and going to day calls
                // applyDisplayMode; both happen before changeTheme.
                if (!isday) {
                    FloatingWindowManager.getInstance().showOverlayIfDisallowed();
                } else {
                    FloatingWindowManager.getInstance().applyDisplayMode();
                }
                reader.readerMenu.hide();
                reader.changeTheme();
                break;
                
            default:
                break;
        }
    }

}
