package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.reader.comic.dialog.ComicSettingDialog;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

final class FlipModeListener
    implements ComicSettingDialog.ModeSelectListener 
{

    final ComicReaderWebp reader;
    
    
    FlipModeListener( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    
    
    /**
     * Modes 1, 2 and 3 are tracked as scroll, left and right; any other value changes nothing.
     */
    @Override
    public void onModeSelected(int mode)
    {
        switch (mode) 
        {
        
            case 1:
            {
    	        reader.flipMode = 1;
    	        reader.comicView.setFlipMode(reader.flipMode, true);
    	        
    	        // Mode 1 records the mode itself. Modes 2 and 3 record leftFlipSetting and
    	        // rightFlipSetting instead.
    	        reader.selectedFlipSetting = reader.flipMode;
    	        
    	        // Every valid selection stores the mode in preferences and saves the flip
    	        // settings.
    	        AppPreferences.setComicFlipMode(reader.flipMode );
    	        reader.saveFlipSettings();
    	        PerformanceTracker.trackEventWithLabel(reader.context, "comic_reader_menu_flip_mode", "scroll");
    	        break;
    	    }
    	    case 2:
    	    {
    	        reader.flipMode = 2;
    	        reader.comicView.setFlipMode(reader.flipMode, true);
    	        // Only the paged modes 2 and 3 reattach the page indicator after the mode change.
    	        reader.comicView.setPageIndicator( reader.pageIndicator );
    	        reader.selectedFlipSetting = reader.leftFlipSetting;
    	        
    	        AppPreferences.setComicFlipMode(reader.flipMode);
    	        
    	        reader.saveFlipSettings();
    	        PerformanceTracker.trackEventWithLabel(reader.context, "comic_reader_menu_flip_mode", "left");
    	        break;
    	      
    	    }

    	    case 3:
    	    {
    	        reader.flipMode = 3;
    	        reader.comicView.setFlipMode(reader.flipMode, true);
    	        reader.comicView.setPageIndicator( reader.pageIndicator );
    	        
    	        AppPreferences.setComicFlipMode(reader.flipMode);
    	        reader.selectedFlipSetting = reader.rightFlipSetting;

    	        reader.saveFlipSettings();
    	        PerformanceTracker.trackEventWithLabel(reader.context, "comic_reader_menu_flip_mode", "right");
    	        break;
    	    }

    	    default:
    	        break;
        }
    }
}
