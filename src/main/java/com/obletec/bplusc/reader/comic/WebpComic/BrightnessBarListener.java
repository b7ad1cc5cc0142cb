/*
 * Applies the brightness bar's value to the reader window and saves it. It also ties the bar's
 * hide and reset events to the reader's delay timer. A range change and a progress change do the
 * same thing: clamp the value, set the window's screenBrightness to value/255, then store and
 * commit it as the night setting. Hiding the bar cancels the timer, and a reset request starts it
 * again.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.WindowManager;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.preferences.AppPreferences;

final class BrightnessBarListener 
	implements AbsScrollableIndicatorBar.IndicatorListener
{

	final ComicReaderWebp reader;
	
	
	BrightnessBarListener( ComicReaderWebp reader )
	{
		this.reader = reader;
	}

	
    @Override
    public void onRangeChanged(int oldRange, int newRange)
    {
        // The value is clamped to 30..255 before use. For example, 10 becomes 30 (about 0.118
        // brightness), 200 stays 200 (about 0.784) and 300 becomes 255 (1.0).
        int ratio = 30 > newRange ? 30 : newRange;
        int brightness = 255 >= ratio ? ratio : 255;

        WindowManager.LayoutParams wndlp = reader.getWindow().getAttributes();
        wndlp.screenBrightness = (float) ((float)brightness / 255.0f);
        reader.getWindow().setAttributes(wndlp);
        AppPreferences.setNightSetting(brightness);
        AppPreferences.commitEditor();
    }

    
    @Override
    public void onButtonClicked(ReaderAction action) {}

    
    @Override
    public void onProgressChanged(int progress)
    {
        int ratio = 30 > progress ? 30 : progress;
        int brightness = 255 >= ratio ? ratio : 255;
        

        WindowManager.LayoutParams wndlp = reader.getWindow().getAttributes();
        wndlp.screenBrightness = (float) ((float)brightness / 255.0f);
        reader.getWindow().setAttributes(wndlp);
        AppPreferences.setNightSetting(brightness);
        AppPreferences.commitEditor();
    }

    
    @Override
    public void onBarHidden()
    {
        ComicReaderWebp.cancelDelayTimer(reader);
    }

    
    @Override
    public void onResetRequested()
    {
        ComicReaderWebp.startDelayTimer(reader);
    }
    
}
