package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.graphics.Canvas;
import android.media.AudioManager;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.P2fPlayerListener;

/**
 * ComicP2fPlayerView
 * 
 * Player view backed by a P2fPlayer.
 *
 */
public final class ComicP2fPlayerView extends ComicPlayerView implements P2fPlayerListener{
	/** The instance of P2fPlayer. */
	public P2fPlayer p2fPlayer;

	/**
	 * Constructor
	 * 
	 * @param index
	 *            The index of readers
	 * @param dw
	 *            The width of device.
	 * @param activity
	 *            The comic Reader Activity.
	 * @param host
	 *            The host of ComicPlayerView2.
	 * @param isH
	 *            The direction is landscape or portrait.
	 * @param isBinding
	 *            Selects the read mode passed to the player.
	 */
	public ComicP2fPlayerView(int index, int dw, Activity activity, ComicPlayerView2 host, boolean isH, boolean isBinding) {
		super(index, host);

		try {
			int orient = 0;
			int readMode = 0;
			// The player orientation is 1 for portrait and 0 for landscape, the reverse of isH.
			orient = !isH ? 1 : 0;
			readMode = isBinding ? 1 : 0;
			p2fPlayer = new P2fPlayer(activity, null, index, dw, orient, this,
					1, readMode);
			p2fPlayer.setContentOrderedStatus(1);

			// The player becomes a child view of host and draws itself, which is why draw and
			// onTick are empty here.
			super.host.addView(p2fPlayer);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This always sets mode 1, whatever isBinding was given to the constructor.
	 */
	@Override
	public void setReadMode(){
		p2fPlayer.setReadMode(1);
	}
	
	//used for landscape or portrait
	@Override
	public void setOrientation( int orient ){
	    
		if(p2fPlayer!=null)
			p2fPlayer.setP2fOrientation(orient);
		
	}
	
	/**
	 * Start the playback from the given page.
	 * 
	 * @param fromPage
	 *            The page to start playback from.
	 */
	@Override
	public void startPlayback(int fromPage) {
	        if (fromPage > 0)
	        	p2fPlayer.restart(fromPage);
	        else
	        	p2fPlayer.start();
	}
	
	/**
	 * Stop the playback and remove the player views.
	 */
	@Override
	public void stopPlayback(){
		p2fPlayer.stop();
		// This removes every child view of host, not just the player.
		host.removeAllViews();
	}

	@Override
	public void onTick(){
	}

	/**
	 * Draw the view; the player draws itself.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	@Override
	public void draw(Canvas canvas) {
	}


	@Override
	public void prePage(){
		try {
			p2fPlayer.preStep();
		} catch (Exception e) {
			e.printStackTrace();
			new StringBuilder(
					"ComicP2fPlayer.prePage() called: ").append( e.toString() );
		}
	}
	
	@Override
	public void nextPage(){
		try {
			p2fPlayer.nextStep();
		} catch (Exception e) {
			e.printStackTrace();
			new StringBuilder(
					"ComicP2fPlayer.nextPage() called: ").append( e.toString() );
		}
	}

	
	@Override
	public int getPageCount(){
		return p2fPlayer.getPageCount();
	}
	
	
	@Override
	public int getCurrentPage(){
		return p2fPlayer.getCurrPageIndex();
	}
	
	
	@Override
	public int jumpPage(int page){
		// The requested page is returned unchecked, not the page the player actually reached.
		p2fPlayer.jumpPageIndex( page );
		
		return page;
	}

	@Override
	public void setData( byte[] data ) {
		
		if( data != null ){
			new StringBuilder("ComicP2fPlayer.setData(), calling p2fDataDoWithProcess() to set data, len=")
					.append( data.length );
		    p2fPlayer.p2fDataDoWithProcess( data );
		}
	}

	/**
	 * Fetches the data between offset and length from the host and hands it to the player.
	 */
	@Override
	public void fetchData(int offset, int length) {
		// Here length acts as an end position, so offset 100 and length 400 request 300 bytes from
		// the host.
		byte[] data = host.fetchData(offset, length-offset);
		if(data != null){
			new StringBuilder("ComicP2fPlayer.fetchData(), calling p2fDataDoWithProcess() to set data, len=")
					.append( data.length );
			try {
				// Player errors on this data are printed and swallowed, so the caller never sees
				// them.
				p2fPlayer.p2fDataDoWithProcess(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getCEKey(long number) {
		return super.host.getChapterUrl(number);
	}

	@Override
	public void notifyState(int code) {
		new StringBuilder("ComicP2fPlayer.notifyState(state=").append(code)
				.append("), 1-requesting 2-requested 3-end 4-start");

		// Code 0 enables drawing and also resumes, but only when playMode is "2". Code 1 restarts,
		// 2 resumes and 3 pauses, and any other code is ignored.
		switch (code) {
		case 0:
			host.setCanDraw( true );
			if (ComicReader.getInstance() != null) {
			    if (ComicReader.getInstance().playMode != null
			        && ComicReader.getInstance().playMode.equalsIgnoreCase(
			            "2")){
			        host.resume();
			    }  
			}
			break;
		case 1:
			host.restart(); 
			break;

		case 2:
			host.resume();
			break;

		case 3:
			host.pause();
			break;

		}
	}

	@Override
	public void notifyPageNum(int start, int total) {
		ComicPlayerView2.notifySize(start, total);
	}
	
	@Override
	public void notifyNewsState(int newsState) {
		// pageFlag is stored for every state. The reader is told only in news mode, and only for
		// states 1 and 0.
		host.pageFlag  = newsState;
		new StringBuilder("ComicPlayerView mP2fState = ").append(host.pageFlag);
	    if(ComicReader.getInstance() != null && ComicReader.getInstance().isNewsMode){
		     if(host.pageFlag == 1){
		    	 ComicReader.getInstance().onNewsStateOn();
		     } else if(host.pageFlag == 0){
		    	 ComicReader.getInstance().onNewsStateOff();
		     }
	    }
	}
	
	@Override
	public void notifyException(Throwable exc, Object errorString) {
		// Every player exception is handled as a transient loss of audio focus on the host.
		host.handleAudioFocus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
	}

	@Override
	public int isContentOrdered(int chapterOrder) {
		// Every chapter is reported as ordered.
		return 1;
	}

    @Override
    public void onSingleTapClick() {
        
    }

    @Override
    public void isClickToolBar( int type ) {
    	ComicPlayerView2.dispatchReaderAction(type);
    }
	
    @Override
    public void isFullScreen( boolean isFullScreen ) {
    }
}
