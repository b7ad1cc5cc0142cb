/*
 * Font-size panel: a seek bar running from 0 to 100 is mapped linearly onto text sizes 16 to 35,
 * and the sample text is redrawn at the chosen size. It starts from ReaderPreferences.getFontSize,
 * converts that size to a bar position, and keeps both the position and the size for getProgress
 * and getFontsize. The panel's width follows the screen dimension chosen by
 * getCenterMenuAdapterWidth.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;

public class FontSizeDialog extends RelativeLayout {
	private final static String TAG="FontSizeDialog";
	private View fontSizeView = null;
	private TextView changetext = null;
	private SeekBar fontSeekbar = null;
	private static final int maximum = 100;
	/**
	 * Bar position and font size are kept in step: each one is derived from the other through the
	 * two conversion methods.
	 */
	private int mCurrentProgress = 50;
	private int mCurrentFontSize = 24;
	/**
	 * Step used to snap the bar position; with 1 the rounding leaves the position unchanged.
	 */
	public int interval = 1;
	
	public FontSizeDialog(Context context) {
		super(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fontSizeView= inflate.inflate(R.layout.fontsize,null);	
		// Layout parameters for the inflated panel: width from getCenterMenuAdapterWidth, height
		// wrapping its content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(getCenterMenuAdapterWidth(context),WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0, 1000,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, WindowManager.LayoutParams.WRAP_CONTENT);
		changetext = (TextView) fontSizeView.findViewById(R.id.changetext);
		mCurrentFontSize = ReaderPreferences.getFontSize();
		changetext.setTextSize(mCurrentFontSize);
		// A stored size of 24 maps to round(8/19*100) = 42.
		mCurrentProgress = fontSizetoProgress(mCurrentFontSize);
		initView();	
		addView(fontSizeView, lp);
	}
	private void initView()
	{	
		fontSizeSeekBar();
	}
	private void fontSizeSeekBar()
	{
		fontSeekbar = (SeekBar) fontSizeView.findViewById(R.id.fontseekbar);
		fontSeekbar.setMax(maximum);
		fontSeekbar.setProgress(mCurrentProgress);
		SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
		

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				progress = Math.round((float) progress/interval) * interval;
				// Clamps the position to 2..99, so sizes run from round(16.38) = 16 to
				// round(34.81) = 35.
				if(progress<2)
				{
					progress=2;
				}
				if(progress>99)
				{
					progress=99;
					
				}
				NLog.i(TAG, "progress ="+progress);
				// Writes the clamped position back so the thumb shows it.
				seekBar.setProgress(progress);
				mCurrentProgress = progress;
				mCurrentFontSize = progresstoFontSize(progress);
				changetext.setTextSize(progresstoFontSize(progress));
			

			}
		};
		fontSeekbar.setOnSeekBarChangeListener(seekBarChangeListener);
	}
	/**
	 * The argument is a font size, not a position; it is converted with fontSizetoProgress. The
	 * log line prints the previous position.
	 */
	public void setFontsizeProgress(int pregress)
	{

		NLog.i(TAG,mCurrentProgress+"  progresstoFontSize:"+progresstoFontSize(mCurrentProgress));
		mCurrentProgress = fontSizetoProgress(pregress);
		
		fontSeekbar.setProgress(mCurrentProgress);
		
	}
	/**
	 * Moves the thumb back to the stored position without changing the stored font size.
	 */
	public void resetSeekbar(){
		fontSeekbar.setProgress(mCurrentProgress);
		
	}
	public int getFontsize(){
		return mCurrentFontSize;
	}
	public int getProgress(){
		return mCurrentProgress;
	}
	
	public void setOnClosedListener(View.OnClickListener subOnclickListener, View.OnClickListener cancelOnclickListener){
       
	}
	
	/**
	 * Maps position 0..100 linearly onto 16..35, so 50 gives round(25.5) = 26.
	 */
	private int progresstoFontSize(int progress){
		int leftborder = 16;
		int rightbroder = 35;
		return Math.round(progress / 100.0F * (rightbroder - leftborder) + leftborder);
	}
	/**
	 * Inverse of progresstoFontSize; rounding means a round trip may differ by one, for example 26
	 * gives 53.
	 */
	private int fontSizetoProgress(int fontsize){
		int leftborder = 16;
		int rightbroder = 35;
		return Math.round((float) (fontsize - leftborder) / (rightbroder - leftborder) * 100.0F);
	}

	public int getCenterMenuAdapterWidth(Context cx)
	{
		int Width = 0;

		// Landscape uses heightPixels and portrait uses widthPixels; any other orientation returns
		// 0.
		if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			 DisplayMetrics dm = new DisplayMetrics();
			 dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			 int screenWidth = dm.widthPixels;
			 int screenHeight = dm.heightPixels;

			 Width = screenHeight;
		}
		else if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			 DisplayMetrics dm = new DisplayMetrics();
			 dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			 int screenWidth = dm.widthPixels;
			 int screenHeight = dm.heightPixels;

			 Width = screenWidth;
		}
		return Width;
	}

}
