/*
 * Hosts a Vmag magazine viewer inside a LinearLayout and answers its callbacks. When Vmag asks for
 * a page byte range through pageData, a background runnable fetches it. Offline, it reads the
 * range from the local file at mPath and posts it to MyHandler. Online, it requests the range
 * through CommonContentManager with retries, and the bytes come back in dataReceived.
 * DRM-encrypted content is decrypted with a key from DRMService and handed back to Vmag.
 * UpdateProgressHandler drives MagzineReader's progress bar and restarts a fetch after a timeout;
 * start must run first because it creates both handlers.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.ireader.utils.DataObserver;
import com.renvilia.reader.drm.Algorithm;
import com.renvilia.reader.drm.DRMService;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.CM_Wlan;
import com.solnorix.mag.Vmag;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MagzinePlayerView extends LinearLayout implements DataObserver,ComicDataObserver {

	Vmag vmag = null;
	private String Tag = "MaginePlayerView";
	private Context mContext;
	private MyHandler mMyHandler = null;
	private String mPath;
	private boolean mIsOnLine;
	private int mState = 0;
	private int mPageType = 0;
	private int mOffset = 0;
	private int mSize = 0;
	/**
	 * Cleared by the first online fetch; until then dataReceived drops every response.
	 */
	public boolean isFirstLoad = true;
	public boolean hasJump = false;
	private boolean isAirPlanMode = false;
	/**
	 * Last state reported by vmagParseMessage; the online runnable passes it into each
	 * CommonResData request.
	 */
	public int lodingStatus = 0;
	private static final int TIMEOUT = 3;
	
	private Thread mThread = null;
	/**
	 * Checked by the online retry loop's condition, so setting it ends that loop at its next
	 * check.
	 */
	private boolean mDestroyThread = false;
	
	/**
	 * Set once by the first successful page turn reported to isJump and never cleared here.
	 */
	public boolean  firstPageComplated = false;
	
	public MagzinePlayerView(Context Context) {
		super(Context);
		mContext = Context;
		isFirstLoad = true;
	}

	/**
	 * Clears the layout so it holds only the viewer, and reuses an existing Vmag through reStart
	 * instead of building a new one.
	 */
	public void start(String path,boolean isOnLine,int page) {
		this.removeAllViews();
		mPath = path;
		mIsOnLine = isOnLine;
		// Handlers bind to the looper of the calling thread, so call start on the UI thread if the
		// callbacks touch views.
		mMyHandler =new MyHandler();
		NLog.i(Tag, "mIsOnLine = " + mIsOnLine + " Path =" + mPath +" page="+page);
		if(mUpdatehandler == null){
			mUpdatehandler = new UpdateProgressHandler();
		}
		if(vmag == null){
			NLog.i(Tag, "vmag == null new");
			vmag = new Vmag((Activity) mContext, this,page);	
		}else{
			NLog.i(Tag, "vmag != null reStart");
			vmag.reStart(page);			
		}
		this.addView(vmag);
	}
	
	/**
	 * Dropping the reference makes the next start build a fresh Vmag rather than calling reStart.
	 */
	public void stop(){
		if (vmag != null) {
			vmag.release();
		}
		vmag = null;
		mThread = null;
	}
	/***
	 * 如果退出应用的时候，未阅读完，停止下载
	 */
	public void destroyThread(){
		mDestroyThread = true;
	}
	
	public void jump(int page){
		NLog.d(Tag, " page= " + page);
		if(vmag != null){
 			vmag.jumpPage(page);
 		}
	}
	
	
	/**
	 * vmag控制器的回调
	 */
	
	//判断是否到期刊尾页
	@Override
	public void EndOfMag(boolean endFlag){
		NLog.d(Tag, " endFlag= " + endFlag);
		// Page numbers are zero-based: with 20 pages, playEnd fires only when the current page is
		// 19.
		if(MagzineReader.Instance() !=null && endFlag && vmag != null && (vmag.getCurPageNum()+1) == vmag.getPageCount()){
			MagzineReader.Instance().playEnd();
		}
	}
	//数据解密 data:解密数据 strCerId：cerid 
	@Override
	public void decrypteContent(byte[] data, String strCerId,int state,int pageType) {
		// The certificate id string must parse as an int, and the context must be a MagzineReader,
		// or this throws before any decryption.
		String cekey = DRMService.getInstance(mContext).getCEKey(Integer.parseInt(strCerId),(MagzineReader)mContext);
		if (cekey != null) {
			
			byte[] key = Algorithm.getInstance().base64Decode(cekey);
			// The payload is a 16-byte IV followed by ciphertext: for 48 bytes of data, bytes 0 to
			// 15 are the IV and the remaining 32 are decrypted, then gunzipped.
			byte[] initVector = new byte[16];
			System.arraycopy(data, 0, initVector, 0, initVector.length);
			byte[] decryptedData = new byte[data.length - initVector.length];
			System.arraycopy(data, 16, decryptedData, 0, decryptedData.length);
			
			try {
				byte[] buff = Algorithm.getInstance().decrypt(initVector, key,decryptedData);
				byte[] UnZipData = Algorithm.getInstance().decompressGZipData(buff);
				if (vmag != null) {
					vmag.notifyRes(UnZipData,state,pageType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//判断文件是否有权使用
	@Override
	public void isFileRight(boolean fileRight){
		NLog.d(Tag, " fileRight= " + fileRight);
		// Only an offline file without rights is handled here. With a network, mode switches to
		// online so later fetches go over the network; otherwise the user sees a toast.
		if(null != MagzineReader.Instance() && !fileRight  && !mIsOnLine){
			MagzineReader.Instance().mFileRight = false;
			if(AirplaneMode.isNetworkAvailable((Activity) mContext)) {
				mIsOnLine = true;
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.alert_local_file_not_right), Toast.LENGTH_SHORT).show();
			}
		} else if(null != MagzineReader.Instance()){
			MagzineReader.Instance().mFileRight = true;
		}
	}

	 /**
	 * vmag控制器的回调接口实现，用来返回给播放器是否加载成功
	 */
	@Override
	public void isInit(boolean isInitialized) {
		NLog.d(Tag, "isInit() arg0=" + isInitialized);
			if(null != MagzineReader.Instance()) {			
				MagzineReader.Instance().setVamgStyle();
			}

	}

    /**
     * vmag控制器的回调接口实现，用来返回给播放器是否翻页成功
     */
	@Override
	public void isJump(boolean turnFlag) {
		NLog.d(Tag, "isJump() do nothing  turnFlug=" + turnFlag);
		if(turnFlag && MagzineReader.Instance() != null) {
			MagzineReader.Instance().updateComicControlPanelDisplayedText();
		}
		
		if(turnFlag && !firstPageComplated){
			firstPageComplated = true;
		}
	}

    /**
     * vmag控制器的回调接口实现，用来返回给播放器快速滑动时的动作
     */
	@Override
	public void onFling_Vmag(boolean arg0) {
		if(null != MagzineReader.Instance()) {
			MagzineReader.Instance().isTouchTurn = true;
		}
		
		// Refreshes the panel only near either end: with 20 pages, that is for pages 0 to 2 and
		// page 19.
		if(null != MagzineReader.Instance() && (getCurPageNum() < 3 || getCurPageNum() > getPageCount() - 2)) {
			MagzineReader.Instance().updateComicControlPanelDisplayedText();
		}
		NLog.d(Tag, "onFling_Vmag() do nothing ");
		// isAirPlanMode records that Vmag was told the network is down, so the "restored" notice
		// is sent once, after a prior "lost" notice.
		if(mIsOnLine){
			if(!AirplaneMode.isNetworkAvailable(mContext)){
				vmag.getClientNetworkStatus(true);
				NLog.d(Tag, "is AirPlanMode has send Mag true");
				isAirPlanMode = true;
			}
			if(isAirPlanMode && AirplaneMode.isNetworkAvailable(mContext)){
				vmag.getClientNetworkStatus(false);
				NLog.d(Tag, "is AirPlanMode has send Mag true");
				isAirPlanMode = false;
			}			
		}

	}
	
    /**
     * vmag控制器的回调接口实现，用来返回给播放器点击时vmag滑动条的状态 
     */
	@Override
	public void onTouchEvent_Vmag(boolean arg0) {
		if(null != MagzineReader.Instance()) {			
			MagzineReader.Instance().fullScreen(arg0,vmag);
		}
		
	}
	
	//设置请求数据的参数
	private MyThread myThread = new MyThread();  
	@Override
	public void pageData(int state, int page_type, int index,
			int size) {
		NLog.i(Tag, "pageData");
		NLog.i(Tag, "state =" + state + " pageType =" + page_type + " offset="
				+ index + " size=" + size);
		
		// These fields hold the latest request; dataReceived and each new MyThread read them.
		mState = state;
		mPageType = page_type;
		mOffset = index;
		mSize = size;

		// Each runnable copies the request from the fields when it is created, so each thread
		// keeps the values of its own request.
		myThread = new MyThread();
		// A new thread per request, so several fetches can run at once.
		mThread = new Thread(myThread);
		mThread.start();

	}

	//用于控制显现loding的图片，返回loding 的类型
	@Override
	public void vmagParseMessage(int state) {
		NLog.d(Tag, "state =" + state);
		lodingStatus = state;
		switch (state) {
			case 1:
				NLog.d(Tag, "1 Magzine data error");
				break;
			default:
				break;
		}
	}

	/**
	 * Runs on its looper's thread and passes the bundled state, page type and bytes to Vmag,
	 * skipping them if the viewer was stopped meanwhile.
	 */
	private class MyHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			NLog.i(Tag, "handleMessage");
				Bundle bun = msg.getData();
				if (vmag != null) {
					vmag.setPageData(bun.getInt("state"),
							bun.getInt("pageType"), bun.getByteArray("data"));
				}
		};
	};
	
	/**
	 * Its request fields are copied from the outer fields when it is created, so a later pageData
	 * cannot change a running fetch.
	 */
	private class MyThread implements Runnable {
		private final int mReqState = mState;
		private final int mReqPageType = mPageType;
		private final int mReqOffset = mOffset;
		private final int mReqSize = mSize;
		@Override
		public void run() {
			NLog.i(Tag, "MyThread run() mIsOnLine = " + mIsOnLine);
			if (mIsOnLine) {
				CommonResData rd = new CommonResData(mPath, 0, mReqOffset, mReqSize,
						lodingStatus);
				
				int contentResult = -1;
				int numCount = 0;
			
				if(isFirstLoad){
					isFirstLoad = false;
				}
				boolean showDisconnectDialog = true;

				// Tries up to three fetches until one returns 1, or keeps waiting while
				// TimeoutFlag is set; a disconnected pass does not count as a try.
				while((contentResult != 1 && numCount < 3 || TimeoutFlag) && !mDestroyThread){
				// After a timeout, polls each second until the network is up and a reconnect
				// succeeds, then falls through to normal tries.
				if(TimeoutFlag){
						if(AirplaneMode.isNetworkAvailable(mContext)){
							if (CM_Utility.Instance().connectNetwork()) {

								TimeoutFlag = false;
							}
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
				}
				if (CM_Wlan.isNetworkStateMatchingLoginMode()) { // 网络通畅
					contentResult = CommonContentManager.getContent(
							MagzinePlayerView.this, rd,
							CM_ActivityList.MAGZINEREADER);
					numCount++;
					
					NLog.i(Tag, " MyThread contentResult = " + contentResult
							+ "  numCount = " + numCount);
				} else {
					// Broadcasts the disconnect notice once per run, or again on each touch turn,
					// but not while the dialog is already showing.
					if((showDisconnectDialog || (null != MagzineReader.Instance() && MagzineReader.Instance().isTouchTurn))
							&& !ErrorDialog.isDisconnectDialogShowing()){
						showDisconnectDialog = false;
						mContext.sendBroadcast(new Intent("com.renvilia.reader.ui.MAGZINEREADER"));
					}
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
			                e.printStackTrace();
							}
				}
			}
			TimeoutFlag = false;
			// Three tries without a result of 1 trigger the TIMEOUT handler, which reruns the
			// fetch.
			if(numCount >= 3){
				mUpdatehandler.sendEmptyMessage(TIMEOUT);
			}
			} else {
				byte[] dataFetc = new byte[20000];
				FileInputStream fIn = null;
				try {
					// The stream is opened per request and closed in finally whether or not the
					// read throws.
					fIn = new FileInputStream(mPath);
					dataFetc = getByte(fIn, mReqOffset, mReqSize);
					NLog.i(Tag, "dataFetc.size =" + dataFetc.length);
				} catch (Exception e) {
					NLog.e(Tag,"MagzinePlayerView FileNotFoundException at line 301");
					e.printStackTrace();
				} finally {
					if (fIn != null) {
						try {
							fIn.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				Message msg = new Message();
				Bundle bun = new Bundle();
				bun.putByteArray("data", dataFetc);
				bun.putInt("state", mReqState);
				bun.putInt("pageType", mReqPageType);
				msg.setData(bun);
				NLog.i(Tag, "has setdata");
				mMyHandler.sendMessage(msg);
			}
		};
	}

	/**
	 * Skips to offset with one skip call, then makes one read into a count-sized array; it returns
	 * null for a null stream.
	 */
	public byte[] getByte(InputStream in, int offset, int count) {
		if (in == null) {
			return null;
		}
		byte[] temp = null;
		long a = offset;
		try {
			in.skip(a);
			temp = new byte[count];
			in.read(temp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return temp;
	}

	//网络请求回调
	@Override
	public void dataReceived(int state, CommonResData rd, byte[] data) {
		NLog.i(Tag,"isFirstLoad=" + isFirstLoad + " rd.offset = " + rd.offset
        + " mOffset=" + mOffset + " rd.length=" + rd.length + " mSize="
        + mSize);
		// Accepts a response only if it matches the latest request's offset and length, so replies
		// to superseded requests are dropped.
		if (data != null && !isFirstLoad
				&& rd.offset == mOffset
				&& rd.length == mSize) {
			byte[] dataFetch = data;
				NLog.i(Tag, "dataFetch size = " + dataFetch.length);
				if (dataFetch != null) {
				Message msg = new Message();
				Bundle bun = new Bundle();
					bun.putByteArray("data", dataFetch);
					bun.putInt("state", mState);
					bun.putInt("pageType", mPageType);
					msg.setData(bun);
					NLog.i(Tag,"has setdata");
					mMyHandler.sendMessage(msg);
			} 
		}
	}

	public void setTextView(int text_size, int text_color, int background_Color, float linespace){
		if(vmag !=null){
			vmag.setTextView(text_size, text_color, background_Color, linespace);
		}
	}

	
	//返回当前读到的页面
	public int getCurPageNum(){
		return (null == vmag ? 0 : vmag.getCurPageNum());
	}
	//返回期刊共多少页
	public int getPageCount(){
		return (null == vmag ? 0 : vmag.getPageCount());
	}

	private UpdateProgressHandler mUpdatehandler;
	private static final int PROGRESS_HIDE = 0;
	private static final int PROGRESS_SHOW = 1;
	private static final int UPDATE = 2;
	private static final int PLAYEND = 4;
	
	/**
	 * vmag控制器的回调接口实现，用来返回给播放器加载是否完成
	 */
	@Override
	public void isloading(boolean stateFlag) {
		// Posts to mUpdatehandler, which exists only after start, so the bar changes on the
		// handler's thread.
		if(stateFlag) {
			NLog.d(Tag, " Magzine is load completed stateFlag=" + stateFlag);
			mUpdatehandler.sendEmptyMessage(PROGRESS_SHOW);
		} else {
			NLog.d(Tag, "Magzine in loading stateFlag =" + stateFlag);
			mUpdatehandler.sendEmptyMessage(PROGRESS_HIDE);
		}
	}

	public class UpdateProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_HIDE:
				NLog.e(Tag, "MagzinePlayerView PROGRESS_HIDE");
				if(null != MagzineReader.Instance()) {
					MagzineReader.Instance().setProgressBar(false);
				}
				break;
			case PROGRESS_SHOW:
				NLog.e(Tag, "MagzinePlayerView PROGRESS_SHOW");
				if(null != MagzineReader.Instance()) {
					MagzineReader.Instance().setProgressBar(true);
				}
				break;
			// Sets TimeoutFlag before restarting myThread, the runnable of the latest request, so
			// the rerun waits for a reconnect first.
			case TIMEOUT:
				NLog.e(Tag, "MagzinePlayerView Tomeout");
				if(null != MagzineReader.Instance() && AirplaneMode.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, mContext.getString(R.string.wait_for_read_timeout), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.client_tip_message_6), Toast.LENGTH_SHORT).show();
				}
				TimeoutFlag = true;
				mThread = new Thread(myThread);
				mThread.start();
				break;	
			default:
				break;
			} 
		};
	}
	
	@Override
	public void isloaded(boolean isloaded) {
		NLog.d(Tag, "isloaded() do nothing  isloaded=" + isloaded);
		hasJump = isloaded;
	}
	
	//是否超时标志
	private boolean TimeoutFlag = false;
	@Override
	public void decryptFinished(int arg0, byte[] arg1) {
	}

	
}
