/*
 * Turns seekbar drags into page changes for the indicator bar. During a drag, each user progress
 * value is converted to a 1-based page, the tip and the popup text follow, and the raw progress
 * goes to the listener. When the drag ends, updateProgress snaps the thumb to that page's midpoint
 * and notifies the listener, the popup text is refreshed, and the brightness mode may be switched
 * off.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.SeekBar;

import com.obletec.utils.sms.ScreenBrightnessUtils;
import com.obletec.utils.track.CMTrack;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final ScrollableIndicatorBar indicatorBar;
	/**
	 * Set from applyLayoutMode's flag; when true, the end of a drag also reports the final raw
	 * progress.
	 */
	final boolean userDriven;
	SeekBarChangeListener(ScrollableIndicatorBar v, boolean flag) {
		this.indicatorBar = v;
		this.userDriven = flag;
	}

	        @Override
	        public final void onProgressChanged(SeekBar seekbar, int progress, boolean isUser) {
	            // Progress changes made from code are ignored here.
	            if (isUser) {
	                Integer srcindex = new Integer(progress);
	                Integer xindex = srcindex;
	                // The page is currentIndex * progress / maxProgress + 1 with integer division,
	                // so maxProgress must not be zero. With 10 pages and a max of 100, progress 25
	                // gives page 3, and progress 100 gives 11, which the next lines clamp to 10.
	                int myindex = (indicatorBar.currentIndex * xindex.intValue()) / indicatorBar.maxProgress + 1;
	                indicatorBar.currentPage =  myindex;
	                if (indicatorBar.currentPage > indicatorBar.currentIndex)  
	                    indicatorBar.currentPage =  indicatorBar.currentIndex;
	                
	                indicatorBar.updateTipPosition(progress);
	                indicatorBar.savedProgress = progress;
	                // Updates the popup's percentage text; it does not show the window.
	                indicatorBar.refreshPercentPopup();
	                
	                if (indicatorBar.listener != null) {
	                    indicatorBar.listener.onProgressChanged(progress);
	                	}
	                
	                new StringBuilder("page in change is ").append(indicatorBar.currentPage);
	                }
		        }

	        /**
	         * Hides the listener's bar when a drag starts, and logs a tracking event only for
	         * codes 3 and 2.
	         */
	        @Override
	        public final void onStartTrackingTouch(SeekBar seekbar) {
	            if (indicatorBar.listener != null) {
	                indicatorBar.listener.onBarHidden();
	            }
	            if (indicatorBar.comicType != null && 
	                indicatorBar.comicType.equalsIgnoreCase("3"))
	                CMTrack.getInstance().logEvent(indicatorBar.context2, 
	                    "magz_pro_flipProBar", "");
	            else if (indicatorBar.comicType != null && 
	                     indicatorBar.comicType.equalsIgnoreCase("2"))
	                         CMTrack.getInstance().logEvent(indicatorBar.context2, 
	                             "comi_pro_flipProBar", "");
	        }

	        @Override
	        public final void onStopTrackingTouch(SeekBar seekbar) {
	            // Snaps the thumb to the page's midpoint; page 3 of 10 with a max of 100 gives 25.
	            // Because forceMove is false, the page is also reported to the listener.
	            indicatorBar.updateProgress(indicatorBar.currentPage, false);
	            // Code 2 refreshes the popup as a page count, and every other code as a
	            // percentage.
	            if ("2".equals(indicatorBar.comicType)) {
	                indicatorBar.initViews();
	            } else {
	                indicatorBar.refreshPercentPopup();
	            }
	            if (indicatorBar.listener != null) {
	                indicatorBar.listener.onResetRequested();
	            }
	            if (userDriven && indicatorBar.listener != null) {
	                indicatorBar.listener.onRangeChanged(0, seekbar.getProgress());
	            }
	            // With the toggle wired, finishing a drag switches to the normal style and saves
	            // the brightness mode as off. This also resets the progress to the stored night
	            // setting.
	            if (indicatorBar.nightToggleEnabled) {
	                indicatorBar.applyThemeStyle(false);
	                ScreenBrightnessUtils.saveBrightnessMode(false);
	            }
	        }

	    }
