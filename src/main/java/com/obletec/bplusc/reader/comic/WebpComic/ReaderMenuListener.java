/*
 * Dispatches the reader's bottom-bar actions to the reader. onButtonPressed handles the
 * orientation toggle, contents drawer, progress, play, brightness and settings panels.
 * onButtonClicked handles the chapter grid, bookmark, chapter list, collection, share, bookshelf,
 * leave and more actions. Actions that need an account check the network and then go through
 * LoginManager with a task held by the reader. Share, leave and more do nothing while the menu
 * root is gone or invisible.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.BottomBarListener;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.config.action.ReaderAction;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

final class ReaderMenuListener
    implements BottomBarListener 
{

    final ComicReaderWebp reader;
    
    ReaderMenuListener( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    
    
    @Override
    public void onButtonPressed(ReaderAction action)
    {
        switch (action) 
        {
        
            // Toggles orientation based on isLandscape. Both directions hide the menu, stop auto
            // hide, dismiss any popup and drop the pending runnable before requesting the new
            // orientation and updating the layout.
            case ORIENTATIONBUTTON:
                PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_orientation");
                
                reader.menuController.hideMenu();
                reader.stopAutoHide();
                
                // Going to landscape hides the header bar and shows the landscape bar. The current
                // content format is kept in landscapeFormat, with landscapeApplied set.
                if (!reader.isLandscape) 
                {
                	reader.menuController.menuBar.headerBar.setVisibility(View.GONE);
                	
                	if (reader.popupView != null) {
                     		reader.dismissPopup();
                	}
                	
                    // Clearing the field drops the pending runnable without running it.
                    if (reader.pendingRunnable != null) {
                            reader.pendingRunnable = null;
                    }
                	
                	reader.menuController.menuBar.landscapeBar.setVisibility(View.VISIBLE);
                	reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                	
                	reader.updateOrientationLayout();
                	
                	// isLandscape is set only after updateOrientationLayout, so any read of it
                	// inside that call still gets the old value.
                	reader.isLandscape = true;
                	reader.landscapeFormat = reader.contentFormat;
                	reader.landscapeApplied = true;
                	// Landscape forces flip mode 1 on the view without changing the stored
                	// flipMode, so portrait can put the stored mode back later.
                	if (reader.flipMode != 1) 
                	{ 
                		reader.comicView.setFlipMode(1, false);
                    } 

                } 
                else 
                {
                	// Going back to portrait shows the header again and hides the landscape bar.
                	reader.menuController.menuBar.headerBar
                    .setVisibility(View.VISIBLE);
                	
                	if (reader.popupView != null) {
                        reader.dismissPopup();
                	}
                	
                	if (reader.pendingRunnable != null) {
                            reader.pendingRunnable = null;
                	}
                	
                	reader.menuController.menuBar.landscapeBar.setVisibility(View.GONE);
                	reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                	
                	reader.updateOrientationLayout();
                                     
                	 reader.isLandscape = false;
                	 
                	 // The format bar is shown for .p2f and hidden for .dmh; any other format
                	 // leaves its visibility as it was.
                	 if (".p2f".equalsIgnoreCase(reader.contentFormat))
                	 {
                	     reader.menuController.menuBar
                	             .formatBar
                                         .setVisibility(View.VISIBLE);
                	 }
                	 else if (".dmh".equalsIgnoreCase(reader.contentFormat))
                 	 {
                	     reader.menuController.menuBar
                	             .formatBar.setVisibility(View.GONE);
                	            
                 	 }

                	 // Cleared so the state saved on entering landscape no longer applies.
                	 reader.landscapeFormat = null;
                	 reader.landscapeApplied = false;
                	 
                	 // A stored flip mode other than 1 is put back on the view along with the page
                	 // indicator. Mode 1 needs nothing, because landscape already used it.
                	 if (reader.flipMode != 1) 
                	 { 
                	     reader.comicView.setFlipMode(reader.flipMode, false);
                	     reader.comicView.setPageIndicator( reader.pageIndicator );
                	 } 
                } 
                
                if (reader.menuController != null)
                {
                    // The menu bar receives the final orientation before the flip settings are
                    // saved with the new state.
                    reader.menuController.menuBar.setLandscape( reader.isLandscape );
                }
                
                reader.saveFlipSettings();
                break;
                 
        case CONTENTSBUTTON:
            reader.drawerLayout.openDrawer( reader.drawerPanel );
            reader.menuController.hideMenu();

            PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_contents");
            break;
        
        // Any open sub menu is closed first. Then the page progress view and the chapter progress
        // view are shown in turn for the same action.
        case PROGRESSBUTTON:
            if (reader.menuController != null)
                reader.menuController.hideSubMenu();
            
            reader.menuController.showSubMenu( reader.progressView, action);

            reader.menuController.showSubMenu( reader.chapterProgressView, action);
            break;
            
        // The play view takes the reader's display format and auto-play toggle before it is shown,
        // so it opens with the current state.
        case PLAYBUTTON:
        
            reader.playView.restoreFormat(reader.displayFormat);
            reader.playView.setToggled(reader.autoPlayToggled);
            
            reader.menuController.showSubMenu( reader.playView, action );
            break;
            
        // Any running brightness timer is cancelled before the dialog is shown. The bar is then
        // initialised and a fresh timer is started.
        case LIGHTNING:
            reader.cancelBrightnessTimer();
            
            reader.brightnessDialog.setIndicatorListener(reader.brightnessListener);
            reader.brightnessDialog.show();
            
            reader.initBrightnessBar();
            reader.startBrightnessTimer();
      
            reader.menuController.hideMenu();
            reader.hideSystemBars();
            PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_light");
            break;
            
        case SETTING:
            // Portrait uses the settings dialog with flipModeListener, and landscape shows a
            // separate landscape setting. Both branches hide the menu and system bars, and the
            // event is tracked either way.
            if (!reader.isLandscape) 
            {
                reader.settingDialog.setModeSelectListener(reader.flipModeListener);
                reader.settingDialog.show();
                
                reader.menuController.hideMenu();
                reader.hideSystemBars();
                
            }
            else
            {
                reader.showLandscapeSetting();
                reader.menuController.hideMenu();
                reader.hideSystemBars();
            }
            PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_setting");
            break;

        default:
            break;
        }
    }

    
    @Override
    public void onButtonClicked(ReaderAction action)
    {
        switch (action) 
        {
        
            // The menu is always hidden, but the chapter grid is shown only when it exists.
            case ABSTRACTPAGE:
                reader.menuController.hideMenu();
          
                if (reader.chapterGridView != null)
                {
                	reader.chapterGridView.show( reader );
                }
                
                break;


            // Login for bookmarking is requested only with a network; otherwise a long error toast
            // is the only effect.
            case BOOKMARKBUTTON:
                reader.startTrackOnEvent("comi_click_boMaIco", "");
                reader.menuController.hideMenu();
                
                if (NetworkMonitor.getInstance()
                        .isConnected())
                {
                    LoginManager.requireLogin(reader.context, reader.bookmarkLoginTask);

                } 
                else 
                {
                	ToastUtil.showAppToastWithDuration(reader
                            .getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                break;
             
                
            // Only hides the menu and logs the list-icon event.
            case CHAPTERANDBOOKMARK:
                reader.menuController.hideMenu();
                reader.startTrackOnEvent("comi_click_listIcon", "");
                break;
                
                
            case COLLECTION:
                reader.menuController.hideMenu();
                reader.startTrackOnEvent("comi_click_favIcon", "");
                
                if (NetworkMonitor.getInstance().isConnected()) 
                {
                    // Unlike the bookmark case, the reader itself is passed as the context here.
                    LoginManager.requireLogin(reader,
                            reader.collectLoginTask);

                } 
                else 
                {
                	ToastUtil.showAppToastWithDuration(reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                break;
                

            case SHAREBUTTON:
                // Share is ignored unless the menu root is visible.
                if (reader.menuController.menuRoot.getVisibility() == View.GONE
                        || reader.menuController.menuRoot.getVisibility() == View.INVISIBLE)
                {
                    break;
                }
                
                reader.startTrackOnEvent("comi_more_share", "");
                
                // Auto hide stops and the system bars hide before the network check, so both
                // change even when there is no network. The event is tracked in both cases.
                reader.stopAutoHide();
                reader.hideSystemBars();
              
                if (NetworkMonitor.getInstance().isConnected())
                {
                    reader.menuController.hideMenu();
                    reader.shareContent();
                } 
                else 
                {
                	// This branch shows its toast through showToastWithDuration with the reader's
                	// context, not through the app toast used by the other actions.
                	ToastUtil.showToastWithDuration(reader.context,
                                    reader.getString(R.string.network_error_hint),
                                    Toast.LENGTH_LONG);
                }
                PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_share");
                break;
                
            case ADDTOBOOKSHELF:
        		reader.menuController.hideMenu();
        		reader.addToBookshelf();
        		break;
                

            case LEAVEREADERPAGE:
                // Leaving is ignored unless the menu root is visible.
                if (reader.menuController.menuRoot.getVisibility() == View.GONE
                        || reader.menuController.menuRoot.getVisibility() == View.INVISIBLE)
                {
                    break;
                }
                
                reader.menuController.hideMenu();
                reader.leaveReader();
                break;
                

            case MOREBUTTON:
                if (reader.menuController.menuRoot.getVisibility() == View.GONE
                        || reader.menuController.menuRoot.getVisibility() == View.INVISIBLE)
                {
                    break;
                }
                
                // The buttons are reset and both progress views collapse before the more view is
                // shown, so no other panel stays expanded.
                if (reader.menuController.menuBar != null)
                {
                    reader.menuController.menuBar.resetButtons();
                }

                reader.progressView.collapse();
                reader.chapterProgressView.collapse();
    
            
            // The more view is built once, on first use, with its detail button visible and three
            // click listeners taken from the reader. After that it is reused.
            if (reader.moreView == null)
            {
                reader.moreView = new MoreView(reader);
                reader.moreView.setButtonVisibility(ReaderAction.DETAILBUTTON, View.VISIBLE);
                reader.moreView.setDownloadManagerClickListener(reader.downloadManagerClickListener);
                reader.moreView.setDetailClickListener(reader.detailClickListener);
                reader.moreView.setTicketClickListener(reader.ticketClickListener);
                
            }
                
                reader.menuController.showSubMenu( reader.moreView, action);
               
                
                PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_more");
                // Auto hide restarts only after the more view has opened.
                reader.startAutoHide(); 
                break;
                
                
        
            default:
                // Unhandled actions just hide the menu.
                reader.menuController.hideMenu();
                break;
        }

    }
}
