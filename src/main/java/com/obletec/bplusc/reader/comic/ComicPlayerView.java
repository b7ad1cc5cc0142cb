package com.obletec.bplusc.reader.comic;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A base class, to implement for view to display a specified player's content
 * 
 */
public class ComicPlayerView {

	protected Paint paint;

	protected final String tag = "ComicReader";

	/** The play status. If it is true, the playback is running. */
	protected boolean playing;
	
	/** If it is true, the currentPage/pageCount is shown on screen. */
	protected boolean infoVisible;

	/** The time interval when paging between two pages. */
	protected int pageDelay;
	
	/** The last step time. */
	protected long lastStepTime;

	/** The readerId. */
	protected int readerId;
	
    /**
     * This is set once by the constructor. Subclasses call it without null checks, so it must not
     * be null.
     */
    protected ComicPlayerView2 host;
	
	/**
	 * Create the layer instance.
	 * 
	 * @param readerId
	 *            the readerId.
	 * @param host
	 *            The host of player.
	 */
	public ComicPlayerView(int readerId, ComicPlayerView2 host) {

		this.readerId = readerId;
		this.host = host;
		playing = false;
	    infoVisible = false;
	    // The step clock starts at construction, so the first timed step is measured from
	    // creation, not from the first resume.
	    lastStepTime = System.currentTimeMillis();
		// The default is 800 ms between automatic steps, which ComicLivePlayerView compares with
		// elapsed milliseconds.
		pageDelay = 800;
		paint = new Paint();

	}

	/**
	 * Start the playback from the given page.
	 * 
	 * @param fromPage
	 *            The page to start playback from.
	 */
	public void startPlayback(int fromPage) {

	}

	/**
	 * Stop the playback.
	 */
	public void stopPlayback() {
		
	}

	/**
	 * Get the current page.
	 * 
	 * @return the current page.
	 */
	public int getCurrentPage() {
		// The base defaults are no pages and page 0, and jumpPage reports the requested page as
		// reached.
		return 0;
	}

	/**
	 * Get the page count.
	 * 
	 * @return int
	 */
	public int getPageCount() {
		return 0;
	}

	/**
	 * Called periodically to advance the playback.
	 */
	public void onTick() {
	}

	/**
	 * Set the play status to true.
	 */
	public void resume() {
		// Only the flag changes. Subclasses that step from onTick do nothing while it is false.
		playing = true;
	}

	/**
	 * Set the play status to false.
	 */
	public void pause() {
		playing = false;
	}

	/**
	 * Set the page delay.
	 * 
	 * @param delay
	 *            The page delay need to set.
	 */
	public void setPageDelay(int delay) {
		pageDelay = delay;
	}

	/**
	 * Go to the previous page.
	 */
	public void prePage() {
	}

	/**
	 * Go to the next page.
	 */
	public void nextPage() {
	}

	/**
	 * Jump page.
	 * 
	 * @param page The page that want to jump.
	 * @return the page
	 */
	public int jumpPage(int page) {
		return page;
	}

	/**
	 * Draw the view.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	public void draw(Canvas canvas) {
	}

	/**
	 * Set the sound volume.
	 * 
	 * @param vol The value of volume.
	 */
	public void setSoundVolume(int vol) {
	}

	/**
	 * Set sound enabled.
	 * 
	 * @param on True to enable the sound.
	 */
	public void setSoundEnabled(boolean on) {
	}

	/**
	 * Sets the vibrate enabled.
	 * 
	 * @param on
	 *            the new vibrate enabled
	 */
	public void setVibrateEnabled(boolean on) {
	}

	/**
	 * Sets the data.
	 * 
	 * @param data
	 *            the new data
	 */
	public void setData(byte[] data) {
	}
    
	/**
	 * Sets the read mode.
	 */
	public void setReadMode() {
	}
	
	/**
	 * Refreshes the player.
	 */
	public void refresh(){
		
	}
	
	/**
	 * Sets the orientation.
	 * 
	 * @param orient the orientation
	 */
	public void setOrientation(int orient){
		
	}
}
