/*
 * Adapts a ComicLivePlayerWrapper to the ComicPlayerView interface, mapping pages onto the
 * wrapper's groups and passing navigation, sound and drawing calls straight through. As the
 * wrapper's listener it also sends data requests, download and end state, and errors back to the
 * ComicPlayerView2 host. Playback is driven by onTick: resume and pause only flip the shared
 * playing flag, and while it is set each tick updates the wrapper and steps once pageDelay has
 * elapsed.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalnobex.comicliveplayer.ComicLivePlayerListener;
import com.dalnobex.comicliveplayerwrapper.ComicLivePlayerWrapper;

/**
 * ComicLivePlayerView
 * 
 * Player view backed by a ComicLivePlayerWrapper.
 *
 */
public final class ComicLivePlayerView extends ComicPlayerView implements ComicLivePlayerListener {
	/** The instance of ComicLivePlayerWrapper */
	public ComicLivePlayerWrapper livePlayer;
	
	/**
	 * Constructor
	 * 
	 * @param index The index of readers.
	 * @param dw The width of the device.
	 * @param activity The comic Reader Activity.
	 * @param host The host of ComicPlayerView2.
	 * @param isH The direction is landscape or portrait.
	 */
	public ComicLivePlayerView( int index, int dw, Activity activity, ComicPlayerView2 host, boolean isH ){
		super( index, host );
		try {
			livePlayer = new ComicLivePlayerWrapper( index, dw, activity, this, isH );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void startPlayback( int fromPage ){
		// A page above 0 restarts at that page; 0 or a negative value starts from the beginning.
		if(fromPage > 0)
		    livePlayer.restart(fromPage);
		else
			livePlayer.start();
	}
	
	
	@Override
	public void stopPlayback(){
		livePlayer.stop();
		
	}

	
	@Override
	public void onTick(){
		if( playing ){
			livePlayer.update();
			
			// With the default pageDelay of 800 and lastStepTime 1000, the step fires on the first
			// tick after 1800, and resetting the timestamp keeps steps at least pageDelay apart.
			if( System.currentTimeMillis() - super.lastStepTime > super.pageDelay ){
				livePlayer.nextStep();
				super.lastStepTime = System.currentTimeMillis();
			}
		}
	}
	
	
	@Override
	public void refresh(){
		livePlayer.update();
	}
	
	
	@Override
	public void setPageDelay(int delay){
		super.pageDelay = delay;
	}
	
	@Override
	public void draw(Canvas canvas){
		
		livePlayer.draw(canvas);
		
		if( super.infoVisible ){
			super.paint.setColor(0xFFFF0000);
		    super.paint.setTextAlign(Paint.Align.CENTER);
		    // Evaluated left to right, so group 0 of 12 gives 0+1 then "1/12", centred
		    // horizontally with its baseline on the bottom edge.
		    canvas.drawText(livePlayer.getCurGroup()+1+"/"+livePlayer.getGroupCount(), livePlayer.getScreenWidth()>>1, livePlayer.getScreenHeight(), paint);
		}
	}
	

	@Override
	public void prePage(){
		livePlayer.preStep();
	}
	
	
	@Override
	public void nextPage(){
		livePlayer.nextStep();
	}

	
	@Override
	public int getPageCount(){
		return livePlayer.getGroupCount();
	}
	
	
	@Override
	public int getCurrentPage(){
		return livePlayer.getCurGroup();
	}
	
	
	@Override
	public int jumpPage(int page){
		// Returns the wrapper's result, which may differ from the requested page.
		return livePlayer.jumpGroup( page );
	}
	
	
	@Override
	public void setSoundVolume(int vol){
		livePlayer.setSoundVolume(vol);
	}
	
	
	@Override
	public void setSoundEnabled(boolean on){
		livePlayer.setSoundEnable(on);
	}
	
	
	@Override
	public void setVibrateEnabled(boolean on){
		livePlayer.setVibrateEnable(on);
	}
	
	
	@Override
	public void resume(){
		super.playing = true;
	}

	
	@Override
	public void pause(){
		super.playing = false;
	}


	@Override
	public byte[] fetchData(int offset, int length) {
		return super.host.fetchData(offset, length );
	}


	@Override
	public byte[] fetchHeadData(int offset, int length) {
		// Head requests are not forwarded to the host; they always get the host's shared empty
		// data.
		return ComicPlayerView2.getEmptyData();
	}


	@Override
	public String getCEKey(int chapterId) {
		return super.host.getChapterUrl((long) chapterId);
	}


	@Override
	public void notifyDownloadComplete(boolean icomplete) {
		host.setCanDraw(icomplete);
	}


	@Override
	public void playerEnd() {
		host.pause();
	}


	@Override
	public void requestedData() {
		host.resume();
	}


	@Override
	public void requestingData() {
		// Requesting data restarts the host and having it resumes the host, while playerEnd pauses
		// it.
		host.restart();
	}


    /**
     * Forwards a player error to the host.
     * @param reason the error code
     */
	@Override
	public void notifyError(int reason) {
		// The error code is passed on unchanged as an audio focus value.
		host.handleAudioFocus(reason);
	}
}
