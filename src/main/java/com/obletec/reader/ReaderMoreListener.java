/*
 * Handles button clicks in the reader's "more" panel. Each action is mapped to a case number by
 * ordinal through SwitchMapHolder.actionSwitchMap, the same table ReaderToolbarListener uses.
 * Depending on the case, the click shares the book, opens a page or the book detail, starts a
 * download, or hands a task prepared on the reader to runAfterLogin after a connectivity check. A
 * "clickMore" parameter map is filled on the way and reported once at the end, except when the
 * download case returns early.
 */
package com.obletec.reader;

import android.widget.Toast;

import com.obletec.config.action.ReaderAction;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;

import java.util.HashMap;
import java.util.Map;

final class ReaderMoreListener implements ReaderMoreView.ButtonClickListener
{
    final BookReader reader;
    
    ReaderMoreListener( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    public final void onButtonClick( final ReaderAction action )
    {
        // Holds the clickMore value for the event sent at the end; cases that put nothing still
        // send the event, with an empty map.
        Map<String, String> map = new HashMap<String, String>();
        reader.toolsBar.hidePopup();
        
        // An action whose table entry matches no case, such as 0, reaches default and is reported
        // as "others".
        switch( SwitchMapHolder.actionSwitchMap[action.ordinal()] )
        {
            // Shares the book, the same handling this case number gets on a long tap in
            // ReaderToolbarListener.
            case 11:
                PerformanceTracker.trackEvent( reader, "bookReaderPage_clickShare" );
                BookReader.shareBook( reader );
                break;
            
            // Opens the ticket page, closes any popup still showing and then hides the sub menu,
            // which case 19 does not do.
            case 16:
                BookReader.openTicketPage( reader );
                if( ( reader.toolsBar != null ) && ( reader.toolsBar.isPopupShowing() ) )
                {
                    reader.toolsBar.hidePopup();
                }
                reader.toolsBar.hideSubMenu();
                break;
            
            case 19:
                
                BookReader.openFansPage( reader );
                if( ( reader.toolsBar != null ) && ( reader.toolsBar.isPopupShowing() ) )
                {
                    reader.toolsBar.hidePopup();
                }
                
                break;
            
            // The book detail opens only when the catalog container exists, but the click is
            // tracked as bookDetail either way.
            case 20:
                map.put( "clickMore", "bookDetail" );
                if( reader.catalogContainer != null )
                {
                    reader.catalogContainer.showBookDetail();
                }
                break;
            
            // Cases 21 to 24 share one pattern: offline shows a long network error toast, online
            // hands a task prepared on the reader to runAfterLogin, and nothing happens when there
            // is no action delegate.
            case 21:
                if( !NetworkMonitor.getInstance().isConnected() )
                {
                    ToastUtil.showToastWithDuration( reader, reader.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                }
                else if( reader.actionDelegate != null )
                {
                    reader.actionDelegate.runAfterLogin( reader, reader.reportTask );
                }
                break;
            
            case 22:
                if( !NetworkMonitor.getInstance().isConnected() )
                {
                    ToastUtil.showToastWithDuration( reader, reader.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                }
                else if( reader.actionDelegate != null )
                {
                    reader.actionDelegate.runAfterLogin( reader, reader.privacyTask );
                }
                break;
            
            // download
            case 23:
                // The download value is set before the network check, so the click is reported
                // even when offline.
                map.put( "clickMore", "download" );
                if( reader.toolsBar.isPopupShowing() )
                {
                    reader.toolsBar.hidePopup();
                }
                if( !NetworkMonitor.getInstance().isConnected() )
                {
                    ToastUtil.showToastWithDuration( reader, reader.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                }
                else if( reader.actionDelegate != null )
                {
                    reader.actionDelegate.runAfterLogin( reader, reader.downloadTask );
                }
                break;
            
            case 24:
                map.put( "clickMore", "score" );
                if( !NetworkMonitor.getInstance().isConnected() )
                {
                    ToastUtil.showToastWithDuration( reader, reader.getString( R.string.network_error_hint ), Toast.LENGTH_LONG );
                }
                else if( reader.actionDelegate != null )
                {
                    reader.actionDelegate.runAfterLogin( reader, reader.scoreTask );
                }
                break;
            
            // Starts downloading the current content; its early returns are the only way to skip
            // the analytics call at the end.
            case 25:
                
                if( reader.pageLoader == null )
                {
                    return;
                }
                
                if( reader.toolsBar != null )
                {
                    if( reader.toolsBar.isPopupShowing() )
                    {
                        reader.toolsBar.hidePopup();
                    }
                    reader.toolsBar.hideSubMenu();
                }
                
                // When isAudioOrSerial or isJustDownTxtChapter holds, the toolbar has already been
                // closed but nothing is downloaded.
                if( reader.pageLoader.isAudioOrSerial() || reader.pageLoader.isJustDownTxtChapter() )
                {
                    return;
                }
                
                try
                {
                    // Without chapter info nothing is downloaded and no tip is shown. Whole-book
                    // mode downloads the book, otherwise chapters are downloaded. Any exception is
                    // printed and swallowed, so the click still reaches the tracking call.
                    if( reader.chapterInfo != null )
                    {
                        if( reader.pageLoader.isWholeBookMode() )
                        {
                            BookReader.downloadWholeBook( reader );
                        }
                        else
                        {
                            BookReader.downloadChapters( reader );
                        }
                        
                        BookReader.showDownloadTip( reader );
                    }
                }
                catch( Exception e1 )
                {
                    e1.printStackTrace();
                }
                break;
            
            default:
                map.put( "clickMore", "others" );
                break;
        }
        
        PerformanceTracker.trackEventWithParamsAndValue( reader, "bookReaderPage_clickMore", map, 0 );
    }
}
