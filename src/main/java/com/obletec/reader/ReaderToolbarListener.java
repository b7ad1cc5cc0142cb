/*
 * Handles the reader's bottom toolbar: taps, long taps, visibility changes and menu dismissal.
 * Each action is mapped to a case number by ordinal through SwitchMapHolder.actionSwitchMap. Taps
 * cover the catalog, progress, display settings, TTS and day/night; long taps cover sharing, the
 * catalog, bookmarks, comments, the "more" panel and several pages. The progress and display
 * panels are created on first use and kept on the reader, and visibility changes post
 * ReaderPostDelayTask and ProgressViewLayoutTask on the reader's handler.
 */
package com.obletec.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.config.action.ReaderAction;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.font.LocalFontManager;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.reader.ui.ReaderLightSettingView;
import com.obletec.reader.ui.ReaderMenuListener;
import com.obletec.reader.ui.ReaderProgressView;
import com.obletec.reader.ui.ReaderToolsBar;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.preferences.AppPreferences;

import java.util.HashMap;
import java.util.Map;

final class ReaderToolbarListener implements ReaderMenuListener
{
    final BookReader reader;
    
    ReaderToolbarListener( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void onButtonClick( final ReaderAction action )
    {
        // Taps are ignored entirely while a catalog view exists and isIdle is false; with no
        // catalog view every tap is handled.
        if( ( reader.catalogView == null ) || ( reader.catalogView.isIdle() ) )
        {
            switch( SwitchMapHolder.actionSwitchMap[action.ordinal()] )
            {
                // Opens the catalog: the container is made visible and any popup is closed before
                // the view opens. Without a catalog view the tap does nothing.
                case 5:
                    if( reader.catalogView == null )
                    {
                        break;
                    }
                    PerformanceTracker.trackEvent( reader, "bookReaderPage_clickChapter" );
                    reader.catalogContainer.setVisibility( View.VISIBLE );
                    if( reader.toolsBar.isPopupShowing() )
                    {
                        reader.toolsBar.hidePopup();
                    }
                    
                    reader.catalogView.open();
                    break;
                
                case 6:
                    
                    Map<String, String> map;
                    // The tracked value is close only when the toolbar popup is showing for
                    // PROGRESSBUTTON, so a tap while another panel is open counts as open.
                    if( ( reader.toolsBar != null ) && ( reader.toolsBar.isPopupShowing() ) && ( reader.toolsBar.getCurrentAction() == ReaderAction.PROGRESSBUTTON ) )
                    {
                        map = new HashMap<String, String>();
                        map.put( "clickProgress", "clickProgress_close" );
                        PerformanceTracker.trackEventWithParamsAndValue( reader, "bookReaderPage_clickProgress", map, 0 );
                    }
                    else
                    {
                        map = new HashMap<String, String>();
                        map.put( "clickProgress", "clickProgress_open" );
                        PerformanceTracker.trackEventWithParamsAndValue( reader, "bookReaderPage_clickProgress", map, 0 );
                    }
                    
                    if( reader.progressView == null )
                    {
                        // On first use the progress view is looked up inside the toolbar and wired
                        // to the reader's progress callback; later taps reuse the stored instance.
                        reader.progressView = (ReaderProgressView)reader.toolsBar.findViewById( R.id.reader_bottombar_progress );
                        ReaderProgressView newProgressView = reader.progressView;
                        int widthPixels = reader.displayMetrics.widthPixels;
                        float density = reader.displayMetrics.density;
                        ReaderProgressView.setTotalLength();
                        reader.progressView.setProgressCallback( reader.progressCallback );
                        reader.toolsBar.setProgressView( reader.progressView );
                    }
                    
                    // Progress is recomputed when the popup is hidden or belongs to another
                    // action. For example, switching from the font panel refreshes it, while a
                    // second tap on the open progress panel does not. pendingProgress is cleared
                    // at the same time.
                    if( ( !reader.toolsBar.isPopupShowing() ) || ( reader.toolsBar.getCurrentAction() != action ) )
                    {
                        reader.progressView.updateProgress( reader.pageLoader, reader.chapterInfo, true, false );
                        BookReader.updateProgressInfo( reader );
                        reader.pendingProgress = null;
                        ReaderProgressView progress = reader.progressView;
                        ReaderProgressView.resetDirectLoad();
                    }
                    ReaderToolsBar bar = reader.toolsBar;
                    ReaderProgressView shownProgressView = reader.progressView;
                    break;
                
                case 7:
                    
                    if( reader.toolsBar != null )
                    {
                        // The sub menu is hidden first. Open or close is then tracked against the
                        // FONTSIZE popup, as in the progress case.
                        reader.toolsBar.hideSubMenu();
                    }
                    
                    if( ( reader.toolsBar != null ) && ( reader.toolsBar.isPopupShowing() ) && ( reader.toolsBar.getCurrentAction() == ReaderAction.FONTSIZE ) )
                    {
                        map = new HashMap<String, String>();
                        map.put( "clickFonts", "clickFonts_close" );
                        PerformanceTracker.trackEventWithParamsAndValue( reader, "bookReaderPage_clickFonts", map, 0 );
                    }
                    else
                    {
                        map = new HashMap<String, String>();
                        map.put( "clickFonts", "clickFonts_open" );
                        PerformanceTracker.trackEventWithParamsAndValue( reader, "bookReaderPage_clickFonts", map, 0 );
                    }
                    
                    if( reader.displaySettingView == null )
                    {
                        // The display setting view is built once per reader, with the current
                        // theme selected and the settings listener attached.
                        reader.displaySettingView = new ReaderDisplaySettingView( reader.context );
                        ReaderDisplaySettingView newSettingView = reader.displaySettingView;
                        int fontSize = reader.fontSize;
                        float lineSpacing = reader.lineSpacing;
                        int paragraphSpacing = reader.paragraphSpacing;
                        newSettingView.selectTheme( reader.themeIndex );
                        reader.displaySettingView.setListener( reader.displaySettingListener );
                    }
                    
                    // create the light setting control
                    if( reader.lightSettingView == null )
                    {
                        // The light control lives inside the display setting layout, so it can
                        // only be found after that view exists. It is wired once and refreshed on
                        // every open.
                        reader.lightSettingView = (ReaderLightSettingView)reader.displaySettingView.findViewById( R.id.light_setting_layout );
                        reader.lightSettingView.setLightSettingListener( reader.lightSettingListener );
                    }
                    
                    reader.lightSettingView.refresh();
                    
                    ReaderDisplaySettingView settingview = reader.displaySettingView;
                    LocalFontManager.getInstance();
                    ReaderDisplaySettingView.refreshFontState();
                    
                    // The panel is prepared and then shown through the popup manager rather than
                    // as the toolbar popup, on every tap of this case.
                    reader.prepareSettingPanel();
                    reader.popupManager.show( reader.displaySettingView );
                    break;
                
                case 8:
                    
                    // Tracks open or close against the TTSBUTTON popup, hides the sub menu and
                    // reports a chapter read statistic with the content and chapter ids before TTS
                    // starts.
                    if( ( reader.toolsBar != null ) && ( reader.toolsBar.isPopupShowing() ) && ( reader.toolsBar.getCurrentAction() == ReaderAction.TTSBUTTON ) )
                    {
                        map = new HashMap<String, String>();
                        map.put( "clickTTS", "clickTTS_close" );
                        PerformanceTracker.trackEventWithParamsAndValue( reader, "bookReaderPage_clickTTS", map, 0 );
                    }
                    else
                    {
                        map = new HashMap<String, String>();
                        map.put( "clickTTS", "clickTTS_open" );
                        PerformanceTracker.trackEventWithParamsAndValue( reader, "bookReaderPage_clickTTS", map, 0 );
                    }
                    
                    reader.toolsBar.hideSubMenu();
                    
                    StatisticsReporter.reportChapterRead( 4010001, "", reader.contentId, reader.chapterId );
                    
                    reader.startTts();
                    break;
                
                case 9:
                    
                    if( reader.toolsBar.isPopupShowing() )
                    {
                        reader.toolsBar.hidePopup();
                    }
                    
                    // The new mode is the opposite of the stored one, and the tracked value names
                    // the target: Night when day is current. The theme is refreshed only after the
                    // mode switch.
                    boolean isNightTheme = AppPreferences.isNightTheme();
                    Map<String, String> kvMap = new HashMap<String, String>();
                    if( !isNightTheme )
                    {
                        kvMap.put( "dayNight_click", "Night" );
                    }
                    else
                    {
                        kvMap.put( "dayNight_click", "Day" );
                    }
                    PerformanceTracker.trackEventWithParamsAndValue( reader, "bookReaderPage_clickDayNight", kvMap, 0 );
                    BookReader.switchNightMode( reader, !isNightTheme );
                    reader.refreshTheme();
                    break;
            }
        }
    }
    
    @Override
    public final void onButtonLongClick( final ReaderAction action )
    {
        // Long taps are handled whatever the catalog view's idle state, unlike taps.
        switch( SwitchMapHolder.actionSwitchMap[action.ordinal()] )
        {
            case 11:
                PerformanceTracker.trackEvent( reader, "bookReaderPage_clickShare" );
                BookReader.shareBook( reader );
                break;
            
            case 12:
                // Same catalog opening as tap case 5, including doing nothing when there is no
                // catalog view.
                if( reader.catalogView == null )
                {
                    break;
                }
                PerformanceTracker.trackEvent( reader, "bookReaderPage_clickChapter" );
                reader.catalogContainer.setVisibility( View.VISIBLE );
                if( reader.toolsBar.isPopupShowing() )
                {
                    reader.toolsBar.hidePopup();
                }
                
                reader.catalogView.open();
                break;
            
            case 13:
                
                // Any open popup is closed before the bookmark is toggled.
                if( reader.toolsBar.isPopupShowing() )
                {
                    reader.toolsBar.hidePopup();
                }
                
                reader.toggleBookmark();
                break;
            
            case 14:
                // The comment click is tracked before the network check. Offline shows a long
                // toast; online hands the reader's comment task to runAfterLogin. Nothing runs
                // when there is no action delegate.
                PerformanceTracker.trackEvent( reader, "bookReaderPage_clickComment" );
                
                if( reader.toolsBar.isPopupShowing() )
                {
                    reader.toolsBar.hidePopup();
                }
                
                if( NetworkMonitor.getInstance().isConnected() )
                {
                    if( reader.actionDelegate != null )
                    {
                        reader.actionDelegate.runAfterLogin( reader, reader.commentTask );
                    }
                }
                else
                {
                    ToastUtil.showToastWithDuration( reader, reader.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                }
                
                break;
            
            case 15:
                // Rebuilds the more panel's state on every long tap: button visibility is
                // recomputed from the current download, chapter and level state, the notes switch
                // text and click listener are set, and the panel is shown as the toolbar popup for
                // this action.
                PerformanceTracker.trackEvent( reader, "bookReaderPage_more" );
                reader.moreView.setButtonVisibility( ReaderAction.DETAILBUTTON, View.VISIBLE );
                
                BookReader.updateMoreViewState( reader );
                reader.moreView.setButtonVisibility( ReaderAction.PRESENTBUTTON, View.GONE );
                // An active or waiting chapter download shows the download button with state 2
                // when isDownloaded holds, and 1 otherwise. A book download hides the button when
                // the book is fully downloaded and otherwise uses the same 2 or 1. With neither,
                // the button shows state 0 for a download chapter and is hidden for any other.
                if( ( reader.chapterDownload != null ) && ( ( reader.chapterDownload.isDownloading() ) || ( reader.chapterDownload.isWaiting() ) ) )
                {
                    reader.moreView.setButtonVisibility( ReaderAction.DOWNLOAD, View.VISIBLE );
                    int stateIndex = reader.isDownloaded() ? 2 : 1;
                    reader.moreView.setDownloadState( stateIndex );
                    
                }
                else
                {
                    if( reader.bookDownload != null )
                    {
                        if( reader.isBookFullyDownloaded() )
                        {
                            reader.moreView.setButtonVisibility( ReaderAction.DOWNLOAD, View.GONE );
                        }
                        else
                        {
                            reader.moreView.setButtonVisibility( ReaderAction.DOWNLOAD, View.VISIBLE );
                            int stateIndex = reader.isDownloaded() ? 2 : 1;
                            reader.moreView.setDownloadState( stateIndex );
                        }
                    }
                    else
                    if( ( reader.chapterInfo != null ) && ( reader.chapterInfo.isDownloadChapter() ) )
                    {
                        reader.moreView.setButtonVisibility( ReaderAction.DOWNLOAD, View.VISIBLE );
                        reader.moreView.setDownloadState( 0 );
                    }
                    else
                    {
                        reader.moreView.setButtonVisibility( ReaderAction.DOWNLOAD, View.GONE );
                    }
                }
                
                if( reader.pageLoader != null )
                {
                    // Reward and ticket appear together, only on the last chapter and only when
                    // the chapter end view enables both. Without a page loader their earlier
                    // visibility is kept.
                    if( ( reader.pageLoader.isLastChapter() ) && ( reader.chapterEndView != null ) && ( reader.chapterEndView.isRewardEnabled() ) && ( reader.chapterEndView.isTicketEnabled() ) )
                    {
                        reader.moreView.setButtonVisibility( ReaderAction.REWARD, View.VISIBLE );
                        reader.moreView.setButtonVisibility( ReaderAction.TICKETBUTTON, View.VISIBLE );
                    }
                    else
                    {
                        reader.moreView.setButtonVisibility( ReaderAction.REWARD, View.GONE );
                        reader.moreView.setButtonVisibility( ReaderAction.TICKETBUTTON, View.GONE );
                    }
                }
                
                // books of level "10" never show reward and ticket buttons
                if( ( reader.moreView != null ) && ( reader.chapterInfo != null ) && ( "10".equals( reader.chapterInfo.getBookLevel() ) ) )
                {
                    reader.moreView.setButtonVisibility( ReaderAction.REWARD, View.GONE );
                    reader.moreView.setButtonVisibility( ReaderAction.TICKETBUTTON, View.GONE );
                }
                
                boolean showNodesOrNot = AppPreferences.isShowNotesOrNot();
                reader.moreView.setSwitchNotesText( showNodesOrNot );
                reader.moreView.setButtonClickListener( reader.moreButtonListener );
                reader.toolsBar.showPopup( reader.moreView, action );
                break;
            case 16:
                // Unlike case 16 in ReaderMoreListener, this long tap does not hide the sub menu.
                BookReader.openTicketPage( reader );
                if( ( reader.toolsBar != null ) && ( reader.toolsBar.isPopupShowing() ) )
                {
                    reader.toolsBar.hidePopup();
                }
                break;
            
            case 17:
                // Opens the interaction page, closes any popup and tracks the click last.
                BookReader.openInteraction( reader );
                if( ( reader.toolsBar != null ) && ( reader.toolsBar.isPopupShowing() ) )
                {
                    reader.toolsBar.hidePopup();
                }
                PerformanceTracker.trackEvent( reader, "bookReader_interation_onClick" );
                break;
            
            case 18:
                BookReader.openRewardPage( reader );
                if( reader.toolsBar.isPopupShowing() )
                {
                    reader.toolsBar.hidePopup();
                }
                break;
            
            case 19:
                BookReader.openFansPage( reader );
                if( ( reader.toolsBar != null ) && ( reader.toolsBar.isPopupShowing() ) )
                {
                    reader.toolsBar.hidePopup();
                }
                break;
        }
    }
    
    @Override
    public final void onToolsVisibilityChanged( final boolean state, final int which )
    {
        // The posted task repeats this check 650 ms later, so the layout is refreshed only if it
        // is still needed then.
        if( BookReader.needsLayoutRefresh( reader ) )
        {
            reader.handler.postDelayed( new ReaderPostDelayTask( this ), 650 );
        }
        
        // Group 1 posts a catalog layout request. When it is shown, automatic page turning stops;
        // when it is hidden, PROGRESSBUTTON is passed to onToolHidden. Group 2 becoming hidden
        // tells the reader the more view closed. Any other value only gets the layout check.
        if( which == 1 )
        {
            reader.handler.post( new ProgressViewLayoutTask( this ) );
            if( state )
            {
                if( reader.autoPageTurner != null )
                {
                    reader.autoPageTurner.stop();
                }
            }
            else
            {
                BookReader.onToolHidden( reader, ReaderAction.PROGRESSBUTTON );
            }
        }
        
        if( ( which == 2 ) && ( !state ) )
        {
            reader.onMoreViewHidden();
        }
    }
    
    @Override
    public final void onMenuDismiss()
    {
        // The event is tracked and the sub menu hidden before the note writer opens.
        PerformanceTracker.trackEvent( reader.context, "book_reader_bottom_write_note_button" );
        if( reader.toolsBar != null )
        {
            reader.toolsBar.hideSubMenu();
        }
        reader.openNoteWriter();
    }
}
