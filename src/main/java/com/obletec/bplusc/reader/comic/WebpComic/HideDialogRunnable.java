/*
 * Runs on the main thread for HideDialogTimerTask. It dismisses the brightness dialog only if the
 * dialog exists and is showing, then always cancels the reader's delay timer.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

final class HideDialogRunnable 
	implements Runnable 
{

	final HideDialogTimerTask task;
	
	
	HideDialogRunnable( HideDialogTimerTask task )
	{
		this.task = task;
	}
	
	
	@Override
	public void run() 
	{
            if (task.reader.brightnessDialog != null
	                    && task.reader.brightnessDialog.isShowing()) {
	            task.reader.brightnessDialog.dismiss();
	    }
	    
	    ComicReaderWebp.cancelDelayTimer(task.reader);
	}


}
