/*
 * Displays a comic through a ComicNS player and feeds it data, either read from a local file or
 * fetched block by block over the network. start() sets up the player and a single background loop
 * thread. The loop updates the player, requests a redraw, tracks page changes and counts toward a
 * load timeout, sleeping 50 ms between passes; stop() and setStopFlag park it until the next
 * start(). Player callbacks for data requested or received, end of play and errors reach the UI
 * thread as messages to UpdateProgressHandler, which toggles the progress bar, resumes auto play
 * after a jump and reports timeouts. Network blocks arrive asynchronously in dataReceived and are
 * handed back through the result table on a later fetchData call for the same range.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dalnobex.comicliveplayer.ComicLivePlayerListener;
import com.renvilia.reader.drm.DRMService;
import com.renvilia.reader.drm.ShowErrorMessage;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.CM_Wlan;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Hashtable;
import java.util.Vector;

public class ComicPlayerView extends View implements Runnable, ComicLivePlayerListener, ComicDataObserver, MebObserver {

	private static final String Tag = "ComicPlayerView";
    protected int mWidth;
    protected int mHeight;
    /**
     * Set by stop() or setStopFlag(true); the loop checks it at the top of each pass and blocks in
     * waitThread() until start() clears it and wakes the thread.
     */
    private boolean mStop;
	private Context mContext;
	
	/**
	 * Created lazily in start() and set to null by stop(), possibly while the loop thread is
	 * running, so every use checks it for null first.
	 */
	private ComicNS clpNS;
	private String mPath;
	private static int mMaxTimeOutTime = 48000;		//超时时间（毫秒）
	/**
	 * One loop thread per view, so only one is ever created for it. Later start() calls take the
	 * else branch and call wakeupThread() instead.
	 */
	private Thread mComicThread = null;
	
	public static boolean isClickAutoPlay = false;
	public static boolean mGetDataSuccess = true;
    
    //同步数据的变量
    private Vector<String> request = new Vector<String>();	//保存正在请求的block
    /**
     * Keys are "offset-end" strings; fetchData removes an entry when it returns it, so each
     * received block is handed out once.
     */
    private Hashtable<String, byte[]> result = new Hashtable<String, byte[]>();	//保存已经获取的block

    private static final int PROGRESS_SHOW = 1; 
    private static final int PROGRESS_HIDE = 0;
    
    private static final int UPDATE = 2; 
    private static final int TIMEOUT = 3; 
    private static final int PLAYEND = 4; 
    
    /**
     * The loop compares it with the player's page and posts UPDATE when they differ, so it is
     * written on the UI thread; stopAutoPlay resets it to 0.
     */
    private int mSavedPage = 0;		//记录当前的页
    
    private boolean isAutoPlay = false;
    
    /**
     * Milliseconds counted by the loop, 50 per pass, while mNeedCount is set; start(),
     * requestedData() and the TIMEOUT message reset it to 0.
     */
    private int mTimeCount = 0;
    
    /**
     * Cleared when data arrives, when the network is down or after a timeout, and set again by
     * requestingData() and setNeedCount().
     */
    private boolean mNeedCount = true;
    
    private byte[]  data = new byte[20000];
    /**
     * A page to jump to once loading finishes, handled under PROGRESS_HIDE; -1 means none is
     * pending.
     */
    private int mPage = -1;
    /**
     * Set after a jump; the next PROGRESS_HIDE clears it and resumes auto play if isAutoPlay is
     * set.
     */
    private boolean isStartJump = false;
    
    private UpdateProgressHandler handler;
    private ShowErrorMessage mShow;

    /**
     * Uses the full screen size from the display metrics as the player size, and casts the context
     * to Activity, so the view must be built with an Activity.
     */
    public ComicPlayerView(Context context) {
        super(context);
        this.mContext = context;
        DisplayMetrics dm =getContext().getApplicationContext().getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
		mShow = ShowErrorMessage.getInstance((Activity)mContext);
    }
    
	private boolean mIsOnLine;
    /**
     * May be called again on the same view: the player and handler are kept, the block cache is
     * cleared and the existing loop thread is woken instead of a second one being started. For
     * offline content the path becomes a File that fetchData reopens on each read.
     */
    public void start(String data, boolean isOnLine, int curPage) {
    	
    	this.mPath = data;
    	isAutoPlay = false;
    	mPage = -1;
    	isStartJump = false;
    	if(clpNS == null){
    		this.clpNS = new ComicNS(mWidth, mHeight, (Activity) mContext, this);
    	}
    	if(handler == null) {
    		handler = new UpdateProgressHandler();
    	}
    	
    	mIsOnLine  = isOnLine;
        NLog.i(Tag, "mIsOnLine = " + mIsOnLine);
    	if(!mIsOnLine){
    		try {
				file = new File(mPath);
			} catch (Exception e) {
	            NLog.i(Tag, "ComicPlayerView not find file Path =" + mPath);
				e.printStackTrace();
			}
    	}
    	
    	mTimeCount = 0;
    	if(clpNS != null){
    		result.clear();
    		if (curPage > 0)	//如果curPage大于0,则从该页码开始
    			clpNS.restart(curPage);
    		else 
    			clpNS.start();
    	}
    	
    	mStop = false;
    	if (mComicThread == null)
    	{
    		mComicThread = new Thread(this, "ComicThread");
    		mComicThread.start();
    	}
    	else wakeupThread();
    	
    }
    
    public void stop(){
    	mStop = true;
    	if(clpNS != null){
    		clpNS.stop();
    		clpNS = null;
    	}
    }
    
	/**
	 * Never returns; an exception in one pass is logged and the next pass runs.
	 */
	public void run() {
		
		while(true){
			if(mStop){
				waitThread();
			}
				
			try{
				if(mSavedPage >= 0){
					if(clpNS != null){
						int tmpPageNum = clpNS.getCurPageNum();
						if(tmpPageNum != mSavedPage){
							// Sent to the handler so mSavedPage is updated on the UI thread rather
							// than here.
							handler.sendEmptyMessage(UPDATE);
						}
					}
				}
				if(clpNS != null){
				    clpNS.update();
				}
				
				postInvalidate();
				Thread.sleep(50);
			}catch (Exception e) 
			{
				NLog.d(Tag, "run() has Exception");
				e.printStackTrace();
			}
			
			// Worked example: from 0 the count grows by 50 each pass until it reaches 48050 after
			// 961 passes; the next pass finds it above 48000 and posts TIMEOUT, whose handler
			// clears mNeedCount and resets the count. While isBuy is set no TIMEOUT is posted.
			if(mNeedCount){
				NLog.d(Tag, "mTimeCount : " + mTimeCount);
				if(mTimeCount <= mMaxTimeOutTime){
					mTimeCount += 50;
				}else{
					if(!isBuy){
						handler.sendEmptyMessage(TIMEOUT);
					}
				}
			}
		}
	}

	/**
	 * Blocks once on this view's monitor while mStop is set; only notifyAll from wakeupThread(),
	 * called by start(), releases it, so setStopFlag(false) alone leaves the loop parked.
	 */
	private synchronized void waitThread() {
		try {
			if (mStop)
				wait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private synchronized void wakeupThread() {
		notifyAll();
	}

	private FileInputStream is;
	private DataInputStream dis;
	public File file;
	
	private byte[]  dataFetch = null;
	/**
	 * Synchronized, so the player's reads and requests run one at a time. Offline it reads the
	 * range straight from the file; online it returns null until the range has come in through
	 * dataReceived, and returns the bytes on a later call with the same offset and length.
	 */
	@Override
	public synchronized byte[] fetchData(int offset, int length) {
		
		if(mPath == null)
			return null;
		try{
			
			if(!mIsOnLine){
		         is = new FileInputStream(file);
		         dis = new DataInputStream(is);	
		         try {
	             NLog.i(Tag, "offset = " + offset);
		         if(dis != null){
		             NLog.i(Tag, "dis is not null ");
		         }
		         
		         if(offset > 0 )
			        dis.skip(offset);	 

			     dataFetch = new byte[length];
			    		    
			     // readFully throws EOFException if the file ends before length bytes, which the
			     // outer catch logs before null is returned.
			     dis.readFully(dataFetch);
		         } finally {

			    try {
	    			is.close();
	    			dis.close();
	    		} catch (Exception ex) {
	    			ex.printStackTrace();
	    		}
		         }
	            
	            NLog.i(Tag, "return data ");
	            return dataFetch;						
			}

			NLog.i(Tag, " mGetDataSuccess = " + mGetDataSuccess);
			
			if(mGetDataSuccess){	//如果获取数据没有错误
    			// Example: offset 100 and length 50 give the key "100-150", the same key
    			// dataReceived builds for that range.
    			String req = offset + "-" + (offset + length);
    	
                
    			data = null;
    			data = result.get(req);
    		
    			if(data != null){
    				// Removed on hand-out so the table holds only blocks not yet returned.
    				result.remove(req);
    				return data;
    			}
    			    	
    			// A range already listed in request is not asked for again.
    			for (int i = 0; i < request.size(); i++) {
    				String oldReq = request.elementAt(i);
    				if (oldReq.equals(req)) {
    					return null;
    				}
    			}

    			if (CM_Wlan.isNetworkStateMatchingLoginMode())	//如果网络处于连接状态
    			{
    				CommonResData rd = new CommonResData(mPath, 0, offset, length);
    				// The bytes come back asynchronously through dataReceived; this call still
    				// returns null.
    				CommonContentManager.getContent(this, rd, CM_ActivityList.COMIC_READER);

    			}
    			else	//如果网络没有连接	
    			{	
    				// Stops the timeout count and signals the reader by broadcast unless the
    				// disconnect dialog is already showing; the one-second sleep below holds this
    				// method's lock, so other fetches wait too.
    				mNeedCount = false;
    				if (!ErrorDialog.isDisconnectDialogShowing())
    					mContext.sendBroadcast(new Intent("com.renvilia.reader.ui.COMICREADER"));
                    try{
                        Thread.sleep(1000);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
    			}
			}		
		}
		catch (Exception e) {
			NLog.d(Tag, e.getMessage());
			e.printStackTrace();
		}
        
        NLog.i(Tag, "return null ");

		return null;
	}

	@Override
	public void dataReceived(int id, CommonResData rd, byte[] data) {
		
		String req = rd.offset + "-" + (rd.offset + rd.length);
		for (int i = 0; i < request.size(); i++) {
			String oldReq = request.elementAt(i);
			if (oldReq.equals(req)) {
				request.removeElement(oldReq);
			}
		}
		if(data != null)
        result.put(req, data);
	}
    
    //implement for ComicNS**************************************************
    public void startAutoPlay() {
    	 if(clpNS != null){
 		   clpNS.startAutoPlay();
 		   mSavedPage = clpNS.getCurPageNum();
    	}
    	 isAutoPlay = true;
    }

    public void stopAutoPlay() {
    	if(clpNS != null)
    	   clpNS.stopAutoPlay();
    	isAutoPlay = false;
    	// With mSavedPage at 0, the loop posts UPDATE on its next pass unless the player is on
    	// page 0.
    	mSavedPage = 0;
    }

    public void setAutoPlaySpeed(int speed) {
    	if(clpNS != null)
    	    clpNS.setAutoPlayInterval(speed);
    }

    public int getCurPageNum() {
    	return (clpNS != null ? clpNS.getCurPageNum() : 0);
    }
    
    public int getTotalPages() {
    	return (clpNS != null ? clpNS.getPageCount() : 0);

    }

    public void prePage() {
    	if(clpNS != null){
    		mSavedPage = clpNS.getCurPageNum();
    		clpNS.prePage();
    	}
    }

    public void nextPage() {
    	if(clpNS != null){
    		mSavedPage = clpNS.getCurPageNum();
    		clpNS.nextPage();
    	}
    }
    
    /**
     * Auto play is paused during the jump; isClickAutoPlay makes requestingData mark it active
     * again and requestedData restart it once the new page's data has arrived.
     */
    public void jumpPage(int page) {
    	if(clpNS != null){
    		if (isAutoPlay) {
    			stopAutoPlay();
    			isClickAutoPlay = true;
    		} else {
    			isClickAutoPlay = false;
    		}
    		clpNS.jumpPage(page);
    		isStartJump = true;
    	}
    }
    
    public void onDraw(Canvas canvas) {
    	
    	if(clpNS != null){
    		clpNS.draw(canvas);
    	}
    }

	/**
	 * Called when play reaches the end: auto play stops here and the reader is told on the UI
	 * thread through PLAYEND.
	 */
	@Override
	public void playerEnd() {
		if (isAutoPlay) 
		{
			stopAutoPlay();
		}
		handler.sendEmptyMessage(PLAYEND);
	}
	
	/**
	 * Data for the page has arrived: the timeout count stops, the progress bar is hidden and an
	 * auto play paused by jumpPage restarts.
	 */
	@Override
	public void requestedData() {
	    NLog.i("zhangmin", "local --->requestedData");
        
		mTimeCount = 0;
		mNeedCount = false;
		handler.sendEmptyMessage(PROGRESS_HIDE);
		if (isClickAutoPlay) 
		{
			startAutoPlay();
			isClickAutoPlay = false;
		}
	}
	
	/**
	 * The player is waiting for data: the timeout count starts and the progress bar is shown.
	 */
	@Override
	public void requestingData() {
		NLog.i("zhangmin", "local --->requestingData");
        
		if (isClickAutoPlay)
		{
			isAutoPlay = true;
		}
		mNeedCount = true;
		handler.sendEmptyMessage(PROGRESS_SHOW);
	}
	
	public void setVibrateEnable(boolean enable) {
		if (clpNS != null)
			clpNS.setVibrateEnable(enable);
	}
    
    public void setSoundVolume(int perc) {
    	if(clpNS != null)
    		clpNS.setSoundVolume(perc);
    }
    
    public void setSoundEnable(boolean enable) {
    	if(clpNS != null)
    		clpNS.setSoundEnable(enable);
    }
    
	/**
	 * Counts code-401 retries in errorHandler; notifyRes sets it back to 0.
	 */
	private int DRM_RETRYNUM = 0;
	/**
	 * Last content id passed to getCEKey, reused for key retries.
	 */
	private int drmcid = 0;
	/**
	 * Set once errorHandler sends the chapter info request; while it is set the loop posts no
	 * TIMEOUT.
	 */
	public boolean isBuy = false;
   public boolean isFinish = false;
    
	public void decryptFinished(int resultCode, byte[] data) {
	}
	
	/**
	 * Acts on non-zero codes only. Code 401 asks DRMService for the key again while the retry
	 * count stays below 3, giving two retries before falling through. Otherwise a reader in
	 * offline mode with a network requests chapter info for the current page and block and queues
	 * an order; in every other case the reader activity is finished and the error is shown.
	 */
	@Override
	public void errorHandler(int code) {
		if(code != 0){
			if(code == 401){
				DRM_RETRYNUM++;
				if(DRM_RETRYNUM < 3){
					    
					if (ComicReader.Instance() != null)
					DRMService
							.getInstance(ComicReader.Instance())
					.getCEKey(drmcid, this);
					return ;
				}
			}
			
			if(ComicReader.Instance() != null && !ComicReader.isOnLine && AirplaneMode.isNetworkAvailable(mContext)){
				isBuy = true;
				String pageId = ComicReader.Instance().getPageId();
				// parseInt throws NumberFormatException for a block id that is not a decimal
				// integer, and nothing here catches it.
				int blockSN = Integer.parseInt(ComicReader.Instance().getBlockId());
				CM_Utility.Get(26, 
						CM_Utility.buildGetChapterInfoParam(
								null, ComicReader.Instance().mContentID, 
								ComicReader.Instance().mChapterID, pageId, blockSN), 
					CM_ActivityList.COMIC_READER);
				ComicReader.Instance().addRequestOrderList();
			}
			else
			{
				isFinish = true;
				if (ComicReader.Instance() != null)
				ComicReader.Instance().finish();
				
				mShow.showErrString(code);
				NLog.i("zhangmin", "local --->errorHandler()showErrString");
			}
		}
	}
    
	/** This view's comic file holds its head in the same stream as its pages. */
	@Override
	public byte[] fetchHeadData(int offset, int length) {
		return fetchData(offset, length);
	}

	/** The blocks come one by one through fetchData; the end of a download changes nothing here. */
	@Override
	public void notifyDownloadComplete(boolean complete) {
	}

	/** A player error goes the way of the other errors of this view. */
	@Override
	public void notifyError(int reason) {
		errorHandler(reason);
	}

	/**
	 * Code 401 starts a fresh round of key requests with the retry count at 0; any other non-zero
	 * status is shown to the user.
	 */
	@Override
	public void notifyRes(int status, Object obj, int usrCode) {

		if (status != 0) {
			if (status == 401) {
				DRM_RETRYNUM = 0;
				if (ComicReader.Instance() != null)
				DRMService.getInstance(ComicReader.Instance()).getCEKey(drmcid,
						this);

			} else {
				mShow.showErrString(status);
	    		
			}
		}
	}
	
	/**
	 * Stores cid for later retries and returns the key DRMService gives, or null when no reader
	 * instance exists.
	 */
	@Override
	public String getCEKey(int cid) {
		
		drmcid = cid;
		String cek = null;
		if (ComicReader.Instance() != null)
	          cek = DRMService.getInstance(ComicReader.Instance())
		  		.getCEKey(drmcid, this);
		return cek;
	}
	
	
	/**
	 * Answers java.net authentication requests with the fixed user name and password it was built
	 * with.
	 */
	public static class SimpleAuthenticator extends Authenticator {
		private String username, password;

		public SimpleAuthenticator(String username, String password) {
			this.username = username;

			this.password = password;
		}

		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(username, password.toCharArray());
		}
	}

	/**
	 * Created in the first start() call and bound to that thread's looper, so the work below runs
	 * there and not on the loop thread.
	 */
	public class UpdateProgressHandler extends Handler {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case PROGRESS_SHOW:
			    if(ComicReader.Instance() != null)
			    ComicReader.Instance().setProgressBar(true);
				
				break;
			case PROGRESS_HIDE:
				// Ends a jump: auto play resumes if requestingData has marked it active again.
				if (isStartJump) {
					isStartJump = false;
					if (isAutoPlay) {
						startAutoPlay();
					}
				}
				// A pending page in mPage is jumped to now, and isStartJump is set so the next
				// hide finishes that jump.
				if (mPage >= 0) {
					if (clpNS != null) {
						clpNS.jumpPage(mPage);
					}
					isStartJump = true;
					mPage = -1;
				}

				if(ComicReader.Instance() != null)
				ComicReader.Instance().setProgressBar(false);
				break;
			case UPDATE:
				if (clpNS != null) {
					mSavedPage = clpNS.getCurPageNum();
				}
				break;
				
			case TIMEOUT:
				// Stops and resets the count, so no further timeout is counted until
				// requestingData or setNeedCount turns counting back on.
				mNeedCount = false;
				mTimeCount = 0;
				if(ComicReader.Instance() != null)
					Toast.makeText(mContext, mContext.getString(R.string.wait_for_read_timeout), Toast.LENGTH_SHORT).show();
				break;
				
			case PLAYEND:
				if(ComicReader.Instance() != null)
					ComicReader.Instance().playEnd();
				break;
			}
		}
	}

	/**
	 * The last page recorded by the loop's UPDATE messages or by the paging calls, which can trail
	 * the player by one message.
	 */
	public int getCurPage () {
		return mSavedPage;
	}

	public void setNeedCount () {
		mNeedCount = true;
	}

	public void setStopFlag (boolean stopflag) {
		mStop = stopflag;
	}

}
