/*
 * Applies a flip mode chosen in the settings dialog to the reader. For each of modes 1, 2 and 3,
 * the handler sets readMode, switches the player, records the page mode, saves the mode to
 * preferences, saves the flip settings and logs a labelled event. Any other value changes nothing.
 */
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
    
    
    @Override
    public void onModeSelected(int mode)
    {
        switch (mode) 
        {
        
            case 1:
            {
    	        reader.readMode = 1;
    	        // The player switches before preferences are written, so if setMode throws, the
    	        // stored mode stays as it was.
    	        reader.comicPlayer.setMode(reader.readMode, true);
    	        
    	        // Mode 1 records the mode itself. Modes 2 and 3 record pageModeVertical and
    	        // pageModeSingle instead.
    	        reader.currentPageMode = reader.readMode;
    	        
    	        AppPreferences.setComicFlipMode(reader.readMode );
    	        reader.saveFlipSettings();
    	        PerformanceTracker.trackEventWithLabel(reader.context, "comic_reader_menu_flip_mode", "scroll");
    	        break;
    	    }
    	    case 2:
    	    {
    	        reader.readMode = 2;
    	        reader.comicPlayer.setMode(reader.readMode, true);
    	        // Only the paged modes 2 and 3 show the page number again after the mode change.
    	        reader.updatePageProgress();
    	        reader.currentPageMode = reader.pageModeVertical;
    	        
    	        AppPreferences.setComicFlipMode(reader.readMode);
    	        
    	        reader.saveFlipSettings();
    	        PerformanceTracker.trackEventWithLabel(reader.context, "comic_reader_menu_flip_mode", "left");
    	        break;
    	      
    	    }

    	    case 3:
    	    {
    	        reader.readMode = 3;
    	        reader.comicPlayer.setMode(reader.readMode, true);
    	        reader.updatePageProgress();
    	        
    	        // Unlike mode 2, preferences are written here before currentPageMode is set.
    	        AppPreferences.setComicFlipMode(reader.readMode);
    	        reader.currentPageMode = reader.pageModeSingle;

    	        reader.saveFlipSettings();
    	        PerformanceTracker.trackEventWithLabel(reader.context, "comic_reader_menu_flip_mode", "right");
    	        break;
    	    }

    	    // Unknown modes leave readMode, the player and preferences untouched.
    	    default:
    	        break;
        }
    }
}
