package com.obletec.bplusc.reader.comic;

import android.widget.SeekBar;

/**
 * ComicSeekBarListener
 * 
 * listen to the event from the seekbar, and forward the new value to the outside listener,
 * shifted by 30.
 *
 */
final class ComicSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	/** The instance of LightSettingDialog. */
	final LightSettingDialog owner;
	
	/** The progress to set to the outside listener. */
	int progress;
	
	/** 
	 * Constructor.
	 * 
	 * @param owner The instance of LightSettingDialog.
	 */
	ComicSeekBarListener(LightSettingDialog owner){
		this.owner = owner;
		// This stays 0 until the user moves the bar, because changes made in code never update it.
		this.progress = 0;
	}
	
	/**
	 * Notification that the progress level has changed.
	 * Only changes made by the user are forwarded.
	 * 
	 * @param seekBar
     * @param progress
     * @param fromUser
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
	       // The position is shifted by 30 before it is forwarded, so position 50 is reported as
	       // 80. Non-negative positions never reach the listener below 30.
	       progress += 30;//correct the scale
	       this.progress = progress;
		   // The listener is optional. Without one, the shifted value is still kept in progress.
		   if(owner.scrollListener != null)
			   owner.scrollListener.onRangeChanged(0, this.progress);
		}
	}
	
	/**
	 * Notification that the user has started a touch gesture.
	 * 
	 * @param seekBar
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	    if(owner.scrollListener != null)
	    	owner.scrollListener.onBarHidden();
	}

	/**
	 * Notification that the user has finished a touch gesture.
	 * 
	 * @param seekBar
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(owner.scrollListener != null)
			owner.scrollListener.onResetRequested();
	}
}
