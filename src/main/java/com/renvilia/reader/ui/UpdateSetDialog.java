/*
 * Wraps the update_setting layout in a RelativeLayout. It is sized to a width chosen from the
 * screen orientation, with content-wrapped height.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class UpdateSetDialog extends RelativeLayout{

	private View updateSetView = null;
	public UpdateSetDialog(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		updateSetView = inflater.inflate(R.layout.update_setting, null);
		
		// Width comes from getCenterMenuAdapterWidth; the remaining numeric arguments are passed
		// as given.
		WindowManager.LayoutParams centerMenuLayoutParams = new WindowManager.LayoutParams( getCenterMenuAdapterWidth(context),
	                WindowManager.LayoutParams.WRAP_CONTENT,
				0, 0, 1000,
				135168,
				-2 );
	  	
		addView(updateSetView, centerMenuLayoutParams);
		
	}

	/**
	 * Landscape uses the display height and portrait the display width; for example, an 800x480
	 * landscape display gives 480. Any other orientation value returns 0.
	 */
	public int getCenterMenuAdapterWidth(Context cx)
	{
		int nWidth=0;

		if ( cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			DisplayMetrics dm = new DisplayMetrics();
			nWidth = cx.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		}
		else if ( cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			DisplayMetrics dm = new DisplayMetrics();
			nWidth = cx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		}

		return nWidth;
	}
	
	
	

}
