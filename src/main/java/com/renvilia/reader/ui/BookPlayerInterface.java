/*
 * Plays a listening-book audio track through one shared MediaPlayer, wrapped by the inner
 * MultiPlayer class and reached through the lazily created singleton. open stops the current track
 * and sets the new source. A local file, used when ListeningBookActivity is not online, is
 * prepared synchronously from a file descriptor; a stream is prepared asynchronously. MediaPlayer
 * callbacks post messages to mMediaPlayerHandler, which starts playback and seeks to the saved
 * offset once the track is prepared. Each state change is broadcast as an Intent whose action is
 * one of the string constants, using the context captured by the MultiPlayer constructor.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.renvilia.reader.ui.common.OnlineUtil;

import java.io.FileInputStream;
import java.io.IOException;

public class BookPlayerInterface {
	/**
	 * Static and replaced by a new MultiPlayer when the media server dies or setDataSource hits a
	 * RuntimeException.
	 */
	private static MultiPlayer mPlayer;
	public static BookPlayerInterface mSelf = null;
	public static final String PREPARED_COMPLETE = "com.renvilia.reader.ui.listeningbook.preparedcomplete";//准备完毕
	public static final String PLAYED_COMPLETE = "com.renvilia.reader.ui.listeningbook.palyedcomplete";//播放完毕
	public static final String BEGIN_PLAY = "com.renvilia.reader.ui.listeningbook.beginplay";//播放开始
	public static final String EXCEPTION = "com.renvilia.reader.ui.listeningbook.EXCEPTION";//异常
	public static final String BUFFER_UPDATE = "com.renvilia.reader.ui.listeningbook.bufferupdate";//获取缓冲
	public static final String META_CHANGED = "com.renvilia.reader.ui.listeningbook.metachanged";
	public static final String PLAYSTATE_CHANGED = "com.renvilia.reader.ui.listeningbook.playstatechanged";
	public static final String PLAYBACK_COMPLETE = "com.renvilia.reader.ui.listeningbook.palybackcomplete";
	/**
	 * Message codes posted to mMediaPlayerHandler by the MultiPlayer listeners.
	 */
	public static final int TRACK_ENDED = 1;
	public static final int PREPARED_ENDED = 2;
	public static final int ERROR_OCCUERED = 0;
	public static final int PAUSE=0;
	public static final int PLAY = 1;
	public static final String PLAYLIST_END = "com.renvilia.reader.ui.listeningbook.palylistend";
	private Context mContext;
	/**
	 * Start position in milliseconds, set by setDataSource and applied once the track is prepared;
	 * stop resets it to 0.
	 */
	private long mOffset;
	
	/**
	 * Stream for a local track; it is closed before the next source is opened and in destroy.
	 */
	FileInputStream fis = null;
	protected boolean mIsEnd = false;
	public BookPlayerInterface(Context con){	
		mPlayer = new MultiPlayer(con);
	}

	/**
	 * The context is used only on the first call, when the instance is created.
	 */
	public static BookPlayerInterface Intance(Context con) {
		if (mSelf == null) {
			mSelf = new BookPlayerInterface(con);
		}
		return mSelf;
	}
	
	public void destroy(){
		if(mPlayer != null){
			try {
				if(fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mPlayer.release();
			mSelf = null;
		}
	}
	
	/**
	 * Returns the book and chapter names separated by two spaces, or null when no
	 * ListeningBookActivity instance exists.
	 */
	public String getCurrentName(){
		String name = null;
		if(ListeningBookActivity.Instance() != null){
			 name = new StringBuilder().append(ListeningBookActivity.Instance().mBookName).append("  ").
			append(ListeningBookActivity.Instance().mChapterName).toString();
		}
		return name;
	}
	
	/**
	 * Synchronized so that stopping the old track and loading a new one are not interleaved by a
	 * concurrent call.
	 */
	public void open(String url, long offset){
		synchronized(this){
			if(url == null || mPlayer == null)
				return;
			mPlayer.stop();
			mPlayer.setHandler(mMediaPlayerHandler);
			mPlayer.setDataSource(url, offset);
		}
	}
	
	public void start(){	
		if (mPlayer != null && mPlayer.isInitialized()) 
			mPlayer.start();
		notifyChange(PLAYSTATE_CHANGED);	
	}
	
	public void pause(){
		

		if (mPlayer != null && mPlayer.isInitialized() && mPlayer.isPlaying()) 
			mPlayer.pause();
		
		notifyChange(PLAYSTATE_CHANGED);
	}
	
	public void stop(){
		if (mPlayer != null && mPlayer.isInitialized()){ 
			mPlayer.stop();
			mOffset = 0;
		}
		notifyChange(PLAYSTATE_CHANGED);
	}
	
	/**
	 * Clamps the position to the range 0 to duration: with a duration of 60000, a request for
	 * 75000 seeks to 60000 and -5 seeks to 0. Returns -1 when the player is not ready.
	 */
	public long seek(long position){
		if (mPlayer != null && mPlayer.isInitialized()) {
			if (position < 0) {
				position = 0;
			}
			if (position > mPlayer.duration()) {
				position = mPlayer.duration();
			}
			return mPlayer.seekTo(position);
		}
		return -1;
	}
	
	public boolean getInitialized(){
		return mPlayer.isInitialized();
	}
	
	/**
	 * Despite its name, this clears the initialized flag, because MultiPlayer.setInitialized sets
	 * it to false.
	 */
	public void setInitialized(){
		if (mPlayer != null)
			mPlayer.setInitialized();
	}
	
	public boolean isPlaying(){
		return ((mPlayer != null && mPlayer.isInitialized()) ? mPlayer.isPlaying() : false);
	}
	
	public long position(){
		return ((mPlayer != null && mPlayer.isInitialized()) ? mPlayer.currentPosition() : -1);
	}
	
	public long duration(){
		return ((mPlayer != null && mPlayer.isInitialized()) ? mPlayer.duration() : -1);
	}
	
	private Handler mMediaPlayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When the track is prepared, playback starts and then seeks to mOffset if 0 < mOffset
			// <= duration; for example, an offset of 30000 in a 120000 track resumes at 30000, and
			// an offset of 0 plays from the start. At track end, playback pauses if a phone call
			// is not idle.
			switch (msg.what) {
			case	 PREPARED_ENDED :
				if(mPlayer!=null&&mPlayer.isInitialized()){
					start();
					if (mOffset > 0 && mOffset <= mPlayer.duration()) {
						mPlayer.seekTo(mOffset);
					}
				}
				notifyChange(PREPARED_COMPLETE);
				break;
			case  TRACK_ENDED :
				if (mContext != null) {
					TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE)
						pause();
					notifyChange(PLAYED_COMPLETE);
				}
				break;
			case  ERROR_OCCUERED :
				setInitialized();
				notifyChange(EXCEPTION);
				break;
				default :break;
			}
		}
	};
	
	/**
	 * Nothing is broadcast before a MultiPlayer has set mContext.
	 */
	public void notifyChange(String what) {
		Intent intent = new Intent(what);
		if (mContext != null)
			mContext.sendBroadcast(intent);
	}
	
	/**
	 * True only when a ListeningBookActivity instance exists and its mIsOnline flag is false.
	 */
	public boolean isLocal() {
		boolean result = false;
		if (ListeningBookActivity.Instance() != null  && !ListeningBookActivity.Instance().mIsOnline)
			result = true;
		return result;
	}
	
	private class MultiPlayer {
		private MediaPlayer mMediaPlayer = new MediaPlayer();
		private boolean mIsInitialized = false;
		private Handler mHandler;
		MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				OnlineUtil.downprogress = percent;
				notifyChange(BUFFER_UPDATE);
			}
		};
		
		/**
		 * Removing any queued TRACK_ENDED first leaves at most one in the queue.
		 */
		MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (mHandler != null) {
					mIsEnd = true;
					mHandler.removeMessages(TRACK_ENDED);
					mHandler.sendMessage(mHandler.obtainMessage(TRACK_ENDED));
				}
			}
		};
		
		MediaPlayer.OnErrorListener errorlistener = new MediaPlayer.OnErrorListener() {
			// After a server-died error the player is replaced and true is returned. The
			// replacement has no handler until the next open. For other errors on an online track,
			// false is returned, so MediaPlayer also calls the completion listener. Errors on a
			// local track only return false.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean result = false;
				if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
					// The media server died: replace the player
					if (mMediaPlayer != null)
						mPlayer.release();
					mPlayer = new MultiPlayer(mContext);
					if (mContext != null) Toast.makeText(mContext, R.string.service_start_error_msg, Toast.LENGTH_SHORT).show();
					if (mHandler != null) {
						mHandler.sendMessage(mHandler.obtainMessage(ERROR_OCCUERED));
					}
					result = true;
				} else if (!isLocal()) {
					NLog.e("player_dev", "errorlistener");
					if (mContext != null) Toast.makeText(mContext, R.string.timeout_exception, Toast.LENGTH_SHORT).show();
					if (mHandler != null) {
						mHandler.sendMessage(mHandler.obtainMessage(ERROR_OCCUERED));
					}
				}
				return result;
			
			}
		};
		
		/**
		 * Drops any queued PREPARED_ENDED so only one start-and-seek runs per preparation.
		 */
		MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mIsInitialized = true;
				if (mHandler != null) {
					mHandler.removeMessages(PREPARED_ENDED);
					mHandler.sendMessage(mHandler.obtainMessage(PREPARED_ENDED));
				}
			}
		};
		
		public MultiPlayer(Context con) {
			mMediaPlayer.setWakeMode(con, PowerManager.PARTIAL_WAKE_LOCK);
			mContext = con;
		}
		
		/**
		 * The reset must come before the listeners are set and the new source is loaded.
		 * IOException and IllegalArgumentException show a toast and finish the activity. Any other
		 * RuntimeException also replaces the shared player before finishing.
		 */
		public void setDataSource(String path, long offset){
			OnlineUtil.downprogress = 0;
			mOffset = offset;
			mMediaPlayer.reset();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mMediaPlayer.setOnCompletionListener(completeListener);
			mMediaPlayer.setOnErrorListener(errorlistener);
			mMediaPlayer.setOnPreparedListener(preparedListener);
			try {
				if (fis != null)
					fis.close();
				if (isLocal()) {
					fis = new FileInputStream(path);
					if(fis!=null)
						mMediaPlayer.setDataSource(fis.getFD());
				} else {
					mMediaPlayer.setDataSource(path);
					mMediaPlayer.prepareAsync();
				}
				if (isLocal()) {
					mMediaPlayer.prepare();
					mIsInitialized = true;	
				}
			} catch (IOException e) {
				NLog.v("player_dev", "IOException");
				String name = getCurrentName();
				String message = mContext.getString(R.string.song_can_not_play, name);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				ListeningBookActivity.Instance().finish();
			} catch (IllegalArgumentException e) {
				NLog.v("player_dev", "IllegalArgumentException");
				String name = getCurrentName();
				String message = mContext.getString(R.string.song_can_not_play, name);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				ListeningBookActivity.Instance().finish();
			} catch (RuntimeException e) {
				NLog.v("player_dev", "RuntimeException");
				if (mMediaPlayer != null)
					mPlayer.release();
				mPlayer = new MultiPlayer(mContext);
				stop();
				String name = getCurrentName();
				String message = mContext.getString(R.string.song_can_not_play, name);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				ListeningBookActivity.Instance().finish();
			}
		}
		
		public boolean isInitialized(){
			return mIsInitialized;
		}
		
		public void setInitialized(){
			mIsInitialized = false;
		}
		
		public void start(){
			if (mMediaPlayer != null) 
				mMediaPlayer.start();
			notifyChange(BEGIN_PLAY);
		}
		
		public void pause(){
			if (mMediaPlayer != null) 
				mMediaPlayer.pause();
		}
		
		/**
		 * Stops and resets only an initialized player, but broadcasts PLAYSTATE_CHANGED in every
		 * case.
		 */
		public void stop(){
			if(mIsInitialized){
				mIsInitialized = false;
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
				}
			}
			notifyChange(PLAYSTATE_CHANGED);
		}
		
		public void setHandler(Handler handler){
			mHandler = handler;
		}
		
		public boolean isPlaying(){
			return (mIsInitialized ? mMediaPlayer.isPlaying():false);
		}
		
		/**
		 * Returns 0 instead of throwing when the player is null or in a state where getDuration
		 * fails; currentPosition does the same.
		 */
		public long duration(){
			try {
				if (mMediaPlayer != null)
					return mMediaPlayer.getDuration();
			} catch (Exception e) {
			}
			return 0;
		}
		
		public int currentPosition(){
			try {
				if (mMediaPlayer != null)
					return mMediaPlayer.getCurrentPosition();
			} catch (Exception e) {
			}
			return 0;
		}
		
		/**
		 * Narrows the position to int and returns the requested value, not the position the player
		 * reached.
		 */
		public long seekTo(long whereTo) {
			if (mMediaPlayer != null) {
				mMediaPlayer.seekTo((int)whereTo);
			}
			return whereTo;
		}
		
		public void release(){
			if(mMediaPlayer != null){
				mMediaPlayer.release();
			}
		}
	}
	
}
