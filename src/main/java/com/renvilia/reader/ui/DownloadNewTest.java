/*
 * Starts one content download and keeps the stored download queue in step with the download
 * screens. initData checks whether the item is already stored and whether there is enough free
 * space, then shows a progress dialog and sends request 33. handleResult(int) chains the server
 * replies by request id: 33 supplies the file URL and size; audio books (type "5") also go through
 * request 26 for chapter details; the task is then inserted into the database, queued on
 * testInnerService and announced by a notification. Requests 23 and 30 fill in missing author and
 * logo data. All work goes through the single instance in mSelf and the static Context mParent,
 * and a storage shortage pauses every unfinished task through setAllPause.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.drm.TestMebObserver;
import com.renvilia.reader.meb.UpdateDRMThread;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_FeedBackBase;
import com.renvilia.reader.midlayer.CM_FeedBackDownload;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.SendNotificationUtil;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.common.TagDef;
import com.renvilia.reader.ui.content.ChapterInfoRsp;
import com.renvilia.reader.ui.content.ChapterInfoRsp_XMLDataParser;
import com.renvilia.reader.ui.content.ContentInfo;
import com.renvilia.reader.ui.content.ContentInfo_XMLDataParser;
import com.renvilia.reader.ui.content.ContentProductInfo_XMLDataParser;
import com.renvilia.reader.ui.content.DownloadContentRsp_XMLDataParser;
import com.renvilia.reader.ui.content.DownloadInfo;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 下载中的实际处理类
 */
public class DownloadNewTest {

	/**
	 * The one shared instance, created on the first Instance call and then reused by every caller.
	 */
	public static DownloadNewTest mSelf;
	/**
	 * Static Context behind every query, dialog, toast and started activity; Instance(Context)
	 * replaces it whenever it gets a non-null context.
	 */
	private static Context mParent;
	/**
	 * Compared with CM_Utility.isPhoneStorage() in displayToastForStorageChanged and overwritten
	 * there with that value.
	 */
	private static boolean mIsStorageSdcard;
	/**
	 * Page id and block id passed with request 26 and with the product screen intent; parseInt
	 * turns the block id into -1.
	 */
	private String mPageId = "-99";
	private String mBlockId = "-1";
	/**
	 * Unfinished tasks read from the database by getAdapterList; it stays null until that method
	 * first runs.
	 */
	private ArrayList<testInnerService.DownloadInfoInner> downloadList;
	LayoutInflater mCancelInflater;
	/**
	 * Starts at STATUS_DOWNLOADING and is only read back through status().
	 */
	private int status = STATUS_DOWNLOADING;
	/**
	 * Download status codes kept in column 2 ("type") of the download table; queries in this class
	 * skip rows equal to STATUS_COMPLETED.
	 */
	public static final int STATUS_DOWNLOADING = 0;
	public static final int STATUS_PAUSE = 1;
	public static final int STATUS_WAITING = 2;
	public static final int STATUS_COMPLETED = 3;
	public static final int STATUS_ERROR_CONNECT = 4;
	public static final int DOWNLOAD_ERROR_PHONTSTORAGE_FULL = 5;
	public static final int DOWNLOAD_ERROR_SDCARD_FULL = 6;
	/**
	 * Column order for isExistDownloading, which reads the status from index 2; the "type" column
	 * holds the download status, and "content_type" holds the kind of content.
	 */
	private static final String[] PROJECTION = {
		"_id",
		"name",
		"type" ,
		"size" ,
		"uri" , 
		"content_id",
		"content_name" ,
		"download_time" ,
		"path" ,
		"send_url" ,
		"download_size",
		"image_path",
		"charge_mode",
		"content_type",
		"chapter_id",
		"speed"
	};

	private String m_ID;
	private int m_Menu_Position;
	private ProgressDialog mDialog;
	/**
	 * Task under construction. initData fills it, responses 33 and 26 add the URL, size and
	 * description, and it is then stored and queued.
	 */
	private testInnerService.DownloadInfoInner mDownloadInfo;
	private String mChapterID;
	private String mContentID;
	private String mName;
	private String mContentName;
	private String mDownloadType;
	private String mChargeMode;
	private String mAuthorName;
	private String mChapterName;
	private String mImagePath;
	private String mContentID_Item;
	private String mAudioBookDesc;
	/**
	 * Content kinds as they appear in the download type. isDownloaded and updatedrm also treat 3
	 * (book plus comic) as a case of its own.
	 */
	private static final int CONTENT_TYPE_BOOK    = 1;
	private static final int CONTENT_TYPE_COMIC   = 2;
	private static final int CONTENT_TYPE_LISTENBOOK = 5;
	/**
	 * Static so that request 30 can read the content info that request 23 parsed; request 30
	 * therefore relies on a request 23 reply having set it.
	 */
	private static ContentInfo mContentInfo;
	private String mImageUri;
	/**
	 * Set from the product info in a 2016 reply to request 33, and shown in the success toast of
	 * request 52.
	 */
	private String mCatalogName;

	/**
	 * Set only through hasChangeStorage.
	 */
	static boolean mIsChangeStorage = false;
	

	public String getMCatalogName() {
		return mCatalogName;
	}

	/**
	 * Counts request 33 replies that get past the error status checks.
	 */
	private int sequence;

	public static final int MENU_REFRESH = 0;
	public static final int MENU_JUMPPAGE = 1;
	public static final int MENU_PAUSEALL = 2;
	public static final int MENU_STARTALL = 3;
	public static final int MENU_CLEAR = 4;
	public static final int MENU_SEARCH = 5;
	public static final int MENU_BOOKSTORE = 6;
	public static final int MENU_RANK = 7;
	public static final int MENU_MYSPACE = 8;



	/* 单例模式，类外的地方使用Instance()获得实例 */
	private DownloadNewTest(Context ct){
		// Stores into the static field, so a context given here is seen by every later static and
		// instance use.
		mParent               =     ct;
	}

	/**
	 * 设置当前是否为SD卡存储
	 * @param mIsSdcard
	 */
	public static void setMIsStorageSdcard(boolean mIsSdcard){
		mIsStorageSdcard =     mIsSdcard;
	}
	/**
	 * 设置是否改变了存储位置
	 * @param mIsChange
	 */
	public static void hasChangeStorage(boolean mIsChange){
		mIsChangeStorage =     mIsChange;
	}

	/**
	 * Reads the item's fields from the bundle, and unless it is already stored, checks free space,
	 * shows a non-cancelable progress dialog and sends request 33; the rest of the flow runs in
	 * handleResult(int).
	 */
	public void initData(Bundle bundle){

		mDownloadInfo = new testInnerService.DownloadInfoInner();
		

		mChargeMode    =    bundle.getString("CHARGEMODE");
		mContentID     =    bundle.getString("CONTENTID");
		mContentName   =    bundle.getString("CONTENTNAME");
		mAuthorName    =    bundle.getString("AUTHORNAME");
		mChapterName   =    bundle.getString("CHAPTERNAME");
		// A missing content name becomes empty so that the display name below never starts with
		// "null".
		if(mContentName == null){
			mContentName = "";
		}
		// Builds the display name. For example, content "A", chapter "B" and author "C" give "A B
		// ( C )", with two spaces before the bracket because a space and " ( " are both appended.
		mName          =    mContentName;
		if(mChapterName!=null){
			mName      =    mName+" "+ mChapterName;
		}
		if( mAuthorName!=null){  
			mName      =     mName+" "+" ( "+ mAuthorName+" )";
		}
		mImagePath     =     bundle.getString("CONTENTIMAGE");
		mDownloadType  =     bundle.getString("CONTENTTYPE");
		mChapterID     =     bundle.getString("CHAPTERID");
		mImageUri      =		 bundle.getString("IMAGEURI");
		// With no type nothing happens at all, so the type must be present and numeric for
		// Integer.valueOf below.
		if(mDownloadType != null){
			// Already stored means a matching row exists with no path or an existing file; a row
			// whose file has gone is deleted by isDownloaded and the download goes ahead.
			if(isDownloaded(mContentID, mChapterID, Integer.valueOf(mDownloadType)) == false){
				
				mDownloadInfo.name          = mName;
				mDownloadInfo.contentType   = mDownloadType;
				mDownloadInfo.downloadSize  = 0;
				// A full size of -1 marks the size as unknown until the request 33 reply supplies
				// it.
				mDownloadInfo.fullSize      = -1;
				mDownloadInfo.contentID     = mContentID;
				mDownloadInfo.contentName   = mContentName;
				mDownloadInfo.imagepath		= mImagePath;
				mDownloadInfo.chargeMode	= mChargeMode;
				mDownloadInfo.chapterID		= mChapterID;
				mDownloadInfo.imageUri		= mImageUri;
				mDownloadInfo.chaptername	= mChapterName;
				// If space is short, JudgeDiskSpace has already shown an alert and paused all
				// tasks, and no request is sent.
				if(JudgeDiskSpace()){

					mDialog = new ProgressDialog(mParent);
					mDialog.setMessage(mParent.getString(R.string.boutique_reserve_progress_info));
					mDialog.setIndeterminate(true);
					mDialog.setCancelable(true);
					mDialog.setMax(5);
					// The later setCancelable(false) overrides the earlier true, so the user
					// cannot dismiss the dialog while the request is pending.
					mDialog.setCancelable(false);  
					mDialog.show();                           //显示进度框
					// Request 33 asks for the download address and size; its reply is handled in
					// handleResult(int).
					CM_Utility.Get(33,
							CM_Utility.buildDownloadContentParam(null,mContentID,mChapterID),
							CM_ActivityList.DOWNLOADINGNEWTEST); 
					//表明不是下载有声书的相关信息
					if((mImagePath == null) || (mImageUri == null)||(mAuthorName == null)){
						// Request 23 fetches author and logo data when any of image path, image
						// URI or author is missing, but not for type "5"; for that type the
						// request 26 reply sends request 23 after it has stored the task.
						if(!mDownloadType.equals("5")){
							CM_Utility.Get( 23,
									CM_Utility.buildGetContentInfoParam("-99",mContentID,-1,-1,"-99", -1),
									CM_ActivityList.DOWNLOADINGNEWTEST);
						}
					}
				}
			}else{
				Toast.makeText(mParent, mParent.getString(R.string.book_has_downloaded),
                        Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Returns true as soon as any unfinished row has STATUS_DOWNLOADING in column 2, and false
	 * when the query returns no cursor.
	 */
	private boolean isExistDownloading(){
		Cursor pCursor    =   mParent.getContentResolver().query( Reader.Download.CONTENT_URI,  PROJECTION, 
				                "type<>" +DownloadNewTest.STATUS_COMPLETED, 
				                null, null);
		if (pCursor==null){
			return false;
		}else{
			boolean isE  =  false;
			// Puts the cursor before the first row so that the loop visits every row.
			pCursor.moveToPosition(-1);
			while(pCursor.moveToNext()){
				int status  = pCursor.getInt(2);
				if(status == DownloadNewTest.STATUS_DOWNLOADING ){
					isE = true;
					break;
				}
			}
			pCursor.close(); 
			return isE;

		}
	}



	/**
	 * 读取数据库，填充数组
	 */
	public void getAdapterList(){
		// Rebuilds downloadList from unfinished rows read through TagDef.PROJECTION, assuming that
		// projection keeps the column indexes read below.
		Cursor pCursor     =    mParent.getContentResolver().query(Reader.Download.CONTENT_URI, TagDef.PROJECTION, "type<>" +DownloadNewTest.STATUS_COMPLETED, null, null);
		// Reuses the existing list when there is one, so callers that hold it see the refreshed
		// contents.
		if (downloadList != null ){
			downloadList.clear();
		}else{
			downloadList  =   new ArrayList<testInnerService.DownloadInfoInner>();
		}
		if( pCursor !=null){
			while(pCursor.moveToNext()) {
				testInnerService.DownloadInfoInner info = new testInnerService.DownloadInfoInner();
				info._id                    =  pCursor.getString(0);
				info.name                   =  pCursor.getString(1);
				info.status                 =  pCursor.getInt(2);
				info.size                   =  pCursor.getString(3);
				info.contentID              =  pCursor.getString(5);
				info.contentName            =  pCursor.getString(6);
				info.path                   =  pCursor.getString(8);
				info.sendURL                =  pCursor.getString(9);
				info.downloadSize           =  pCursor.getInt(10);
				info.imagepath              =  pCursor.getString(11);
				info.chargeMode             =  pCursor.getString(12);
				info.contentType		    =  pCursor.getString(13);
				info.chapterID				=  pCursor.getString(14);
				info.speed					=  pCursor.getString(15);
				// The full size is parsed from the size column only when it is present;
				// Integer.valueOf throws on text that is not a number.
				if( pCursor.getString(3) !=null    ){
					info.fullSize = Integer.valueOf(pCursor.getString(3)) ;
				}
				downloadList.add(info);
			} 
			pCursor.close();
		}
		// Every refresh also makes sure the download service is running.
		restartTestInnerService();
	}



	/**
	 * 按下载状态获取每种状态的数量
	 * @param status
	 * @return
	 */
	public int numberOfStatus(int status){
		// Counts unfinished rows whose column 2 equals status; rows excluded by the "type<>3"
		// selection are never counted.
		int num     = 0;

		Cursor pCursor     =    mParent.getContentResolver().query(Reader.Download.CONTENT_URI, TagDef.PROJECTION, "type<>" +DownloadNewTest.STATUS_COMPLETED, null, null);
		if( pCursor !=null){
			while(pCursor.moveToNext()) {
				if( pCursor.getInt(2) == status    ){
					num ++ ;
				}
			} 
			pCursor.close();
		}
		return num;
	}

	public void updateList(){
		getAdapterList();
	}



	/** The shared instance with the context it already has (the form the download tabs use). */
	public static DownloadNewTest Instance(){
		// Keeps the current context; if no instance exists yet, one is created with a null
		// context.
		return Instance(null);
	}

	public static DownloadNewTest Instance(Context ct){
		// A non-null context always replaces the stored one, even when the instance already
		// exists.
		if(ct != null){
			mParent = ct;
		}
		if ( mSelf == null ) {
			mSelf   = new DownloadNewTest(ct);
		}
		return mSelf;
	}

	/**
	 * Returns column 2 of the row with that _id, or -1 when there is no such row or no cursor.
	 */
	public int getStatusByID(String sID){
		Cursor pCursor = mParent.getContentResolver().query( Reader.Download.CONTENT_URI, TagDef.PROJECTION, "_id=?", new String[]{ sID }, null);
		if (pCursor!=null ){
			if(pCursor.moveToNext()){
				int type = pCursor.getInt(2);
				pCursor.close();
				return type;
			}
			pCursor.close();
		}
		return -1;
	}

	/**
	 * Checks whether a download record exists and is still backed by a file. Types 5 and 2 match
	 * on content and chapter id, while 1 and 3 match on content id only. A row with no path counts
	 * as downloaded, a row whose file is missing is deleted and reported as not downloaded, and
	 * any other type returns false.
	 */
	public boolean isDownloaded(String mContentID ,String mChapterID, int type){
		switch(type){
		// The cases have no break, so a null cursor in one case carries on into the next case's
		// query.
		case CONTENT_TYPE_LISTENBOOK:
			Cursor pCursor = mParent.getContentResolver().query( Reader.Download.CONTENT_URI, TagDef.PROJECTION, "content_id=? and chapter_id=?", new String[]{ mContentID, mChapterID }, null);
			if(pCursor != null){
				if(pCursor.getCount() == 0){
					pCursor.close();
					return false;
				}else{
					if (pCursor.moveToNext()){
						String uri = pCursor.getString(8);
						pCursor.close();
						// Column 8 holds the local file path; a null path is taken as downloaded
						// without a file check.
						if(uri == null ){
							return true;
						}else{
							File f = new File(uri);//获得这个文件
							if(f.exists()){//判断文件是否存在
								return true;
							}else{//文件不存在，则删除该下载信息
								// Deletes every row for this content and chapter, so a retry
								// starts from a clean record.
								mParent.getContentResolver().delete(Reader.Download.CONTENT_URI,"content_id=? and chapter_id=?",
										new String[]{ mContentID, mChapterID });
								return false;
							} 
						}
					}else{
						pCursor.close();
						return false;
					}
				}
			}
		case CONTENT_TYPE_COMIC:
			pCursor = mParent.getContentResolver().query( Reader.Download.CONTENT_URI, TagDef.PROJECTION, "content_id=? and chapter_id=?", new String[]{ mContentID, mChapterID }, null);
			if(pCursor != null){
				if(pCursor.getCount() == 0){
					pCursor.close();
					return false;
				}else{
					if (pCursor.moveToNext()){
						String uri = pCursor.getString(8);
						pCursor.close();
						if(uri == null ){
							return true;
						}else{
							File f = new File(uri);//获得这个文件
							if(f.exists()){//判断文件是否存在
								return true;
							}else{//文件不存在，则删除该下载信息
								mParent.getContentResolver().delete(Reader.Download.CONTENT_URI,"content_id=? and chapter_id=?",
										new String[]{ mContentID, mChapterID });
								return false;
							}
						}	
					}else{
						pCursor.close();
						return false;
					}
				}
			}
		case CONTENT_TYPE_BOOK:
		// Type 3 (comic plus book) uses the same whole-content lookup as a book.
		case CONTENT_TYPE_COMIC + CONTENT_TYPE_BOOK:
			pCursor = mParent.getContentResolver().query( Reader.Download.CONTENT_URI, TagDef.PROJECTION,"content_id=?", new String[]{ mContentID }, null);
			if(pCursor != null){
				if(pCursor.getCount() == 0){
					pCursor.close();
					return false;
				}else{
					if (pCursor.moveToNext()){
						String uri = pCursor.getString(8);
						pCursor.close();
						if(uri == null ){
							return true;
						}else{
							File f = new File(uri);//获得这个文件
							if(f.exists()){//判断文件是否存在
								return true;
							}else{//文件不存在，则删除该下载信息
								mParent.getContentResolver().delete(Reader.Download.CONTENT_URI,"content_id=?",
										new String[]{ mContentID });
								return false;
							}  
						}
					}else{
						pCursor.close();
						return false;
					}
				}
			}
		}
		return false;
	}


	/**
	 * 统计正在下载的个数
	 * @param mList
	 * @return
	 */
	protected  int getDownloadingNum(ArrayList<testInnerService.DownloadInfoInner> mList){
		// Counts entries in the given list whose status is STATUS_DOWNLOADING, without touching
		// the database.
		int mDownNumber =0;
		for(int i=0;i<mList.size();i++){
			int  mContentStatus   = mList.get(i).status;
			if(mContentStatus == STATUS_DOWNLOADING){   //正在下载
				mDownNumber ++;
			}
		}
		return mDownNumber;
	}

	private Dialog alertDialog;
	public void showNoSDCardAlert(String messageStr){
		// Only one alert is kept: a new one is built only when none exists or the previous one is
		// no longer showing.
		if(alertDialog == null || !alertDialog.isShowing()){
			LayoutInflater factory = LayoutInflater.from(mParent);
			final View DialogView = factory.inflate(R.layout.alert_dialog_no_title,null);
			TextView message = (TextView)DialogView.findViewById(R.id.alert_text);
			ImageView icon = (ImageView)DialogView.findViewById(R.id.alert_icon);
			message.setText(messageStr);
			icon.setImageResource(R.drawable.cmcc_dialog_notice);
			// The dialog cannot be cancelled, so the user must press confirm; the empty click
			// handler leaves closing to the dialog itself.
			alertDialog  = new AlertDialog.Builder(mParent).setView(DialogView)
			.setPositiveButton(R.string.button_confirm, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}}).setCancelable(false).show();
		}

	}


	/**
	 * Free bytes on the storage path, computed as available blocks times block size; for example,
	 * 1000 blocks of 4096 bytes give 4,096,000.
	 */
	private long getFreeSpace(){
		String dir = CM_Utility.getStoragePath();
		StatFs statFs = new StatFs(dir);
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 判断存储空间的大小，如果不足时，弹出提示框
	 * @return
	 */
	public  boolean JudgeDiskSpace(){
		// Returns false, after showing an alert and pausing all tasks, when free space is below
		// the limit.
		String message = mParent.getString(R.string.download_notenough_space);
		long size = 0;
		// The limit is 5,242,880 bytes (5 MiB) on phone storage and 20,971,520 bytes (20 MiB)
		// otherwise; for example, 4,096,000 free bytes on phone storage fails the check.
		if(CM_Utility.isPhoneStorage()){
			size = 5242880L;
		}else{
			size = 20971520L;
		}
		if(getFreeSpace() < size){
			showNoSDCardAlert(message);
			setAllPause();//将所有的下载状态更换为暂停下载
			return false;
		}
		return true;
	}

	/*****************************************状态处理*************************************************/		

	/**
	 *  处理HTTP回调数据
	 * @param request, ID号
	 * @return
	 */
	public boolean handleResult(int request){
		// Dispatches a server reply by request id. Codes "-1" and "7071" show a reconnect dialog,
		// and "-2" shows the server's message. Otherwise 51 and 52 handle reservations, 33 the
		// download address, 26 audio book chapter info, and 23 and 30 the content info and logo.
		// The method returns false only for a failed request 23.
		boolean isConsumed = true;
		String status = CM_Utility.getResponseCode(request);
		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {// 网络异常
			if (mDialog != null
					&& mDialog.isShowing()) {
				mDialog.dismiss();
			} 
			cancleDialog();
			// Only one disconnect dialog is shown at a time; accepting it resends request 33 and
			// shows the progress dialog again, and other request ids are not resent.
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				new ErrorDialog(mParent)
						.showDisconnectDialog(true, status,
								new ErrorDialogCallback() {
									@Override
									public void resendRequest(boolean isPositive) {
										// 请求重连时调用
										if (isPositive) {
											if (request == 33) {
												mDialog.show();
												CM_Utility.Get(33,CM_Utility.buildDownloadContentParam(null,mContentID,mChapterID),CM_ActivityList.DOWNLOADINGNEWTEST);
											}

										}
									}
								});
			}
		}else if(status != null
				&&(status.equals("-2"))){
			if (mDialog != null
					&& mDialog.isShowing()) {
				mDialog.dismiss();
			} 
			String message = CM_Utility.getResponseInfo(status);
			Toast.makeText(mParent, message, Toast.LENGTH_SHORT).show();
			cancleDialog();
		}
		else {
			// A successful reservation immediately asks for the download address with request 33;
			// other codes show a message, close the dialog and end handling here.
			if(request == 51){
				if(status != null && status.equalsIgnoreCase("0")){
					Toast.makeText(mParent, mParent.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
					CM_Utility.Get(33,
							CM_Utility.buildDownloadContentParam(null,mContentID,mChapterID),
							CM_ActivityList.DOWNLOADINGNEWTEST); 
					if("3999".equalsIgnoreCase(status)){
						if (mDialog != null
								&& mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				}else if(status != null && status.equalsIgnoreCase("2049")){
					Toast.makeText(mParent, mParent.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
					if (mDialog != null
							&& mDialog.isShowing()) {
						mDialog.dismiss();
					}
					return true;
				}else{
	        		String message = CM_Utility.getResponseInfo(status);
					Toast.makeText(mParent, message, Toast.LENGTH_SHORT).show();
					if (mDialog != null
							&& mDialog.isShowing()) {
						mDialog.dismiss();
					}
					return true;
				}
			}
			if(request == 52){
				if(status != null && status.equalsIgnoreCase("0")){
					// The catalog name comes from an earlier 2016 reply to request 33 and stays
					// null if there was none.
					Toast.makeText(mParent, mParent.getString(R.string.boutique_reserve_success1)+getMCatalogName()+mParent.getString(R.string.boutique_reserve_success2), Toast.LENGTH_SHORT).show();
					CM_Utility.Get(33,
							CM_Utility.buildDownloadContentParam(null,mContentID,mChapterID),
							CM_ActivityList.DOWNLOADINGNEWTEST); 
				}else if(status != null && status.equalsIgnoreCase("2049")){
					Toast.makeText(mParent, mParent.getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mParent, mParent.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
				}
				if (mDialog != null
						&& mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}else if (request == 26){
				try {
					ChapterInfoRsp mChapterInfo = null;
					ChapterInfoRsp_XMLDataParser parser = new ChapterInfoRsp_XMLDataParser(
							CM_Utility.getSaxData(request, "null"));
					mChapterInfo = parser.getChapterInfoRsp();
					if (mChapterInfo == null) {
						if (mDialog != null
								&& mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Toast.makeText(mParent, mParent.getString(R.string.format_error), Toast.LENGTH_SHORT)
						.show();
						return true;
					}
					final String sendURL = mChapterInfo.getContent();
					// Without a chapter URL the method returns without storing anything, and the
					// progress dialog is not closed here.
					if (sendURL == null) {
						return true;
					}
					mDownloadInfo.sendURL = sendURL;
					//此处添加聆听书的描述信息
					mAudioBookDesc  = (mChapterInfo.getAudioBookDescription() == null ? "" : mChapterInfo.getAudioBookDescription()) +"||"+mChapterInfo.getPrevChapterID() + ","
					                + mChapterInfo.getNextChapterID() + ","+mChapterInfo.getPrevChapterName()+","
					                +mChapterInfo.getNextChapterName();
					if(mAudioBookDesc == null ){
						if (mDialog != null
								&& mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Toast.makeText(mParent, mParent.getString(R.string.format_error), Toast.LENGTH_SHORT)
						.show();
						return true;
					}
					// The description is the audio book text (empty when missing) plus "||" and
					// previous id, next id, previous name and next name joined by commas; for
					// example, "D", "10", "12", "P", "N" gives "D||10,12,P,N".
					mDownloadInfo.desc = mAudioBookDesc;
					//启动下载服务
					restartTestInnerService();
					// The insert returns the new row id, which is copied onto the task so later
					// database updates and list matches can find it.
					String id = testInnerService.Instance().insertDB(mDownloadInfo);
					mDownloadInfo._id = id;
					// Metadata missing from the bundle is fetched only after the task is stored.
					if((mDownloadInfo.imagepath == null) || (mDownloadInfo.imageUri == null) || (mAuthorName == null))
					{
						CM_Utility.Get( 23,
								CM_Utility.buildGetContentInfoParam("-99",mContentID,-1,-1,"-99", -1),
								CM_ActivityList.DOWNLOADINGNEWTEST);
					}
					testInnerService.Instance().addDownloadList(mDownloadInfo);
					int count = 0;
					// Notification count 0 announces a started download and 2 a waiting one, the
					// same numbers as STATUS_DOWNLOADING and STATUS_WAITING.
					if(!isExistDownloading()){   //没有正在下载中的任务
						count = 0;   //发送开始下载的通知
						SendNotificationUtil.sendNotificationNow(mParent, mDownloadInfo, count, SendNotificationUtil.NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
					}else{
						count = 2;				//发送等待下载的通知
						SendNotificationUtil.sendNotificationNow(mParent, mDownloadInfo, count, SendNotificationUtil.NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
					}
					// Clears the service's space flag only when space is sufficient; otherwise
					// JudgeDiskSpace pauses everything.
					if(JudgeDiskSpace()){
						testInnerService.Instance().setMSpaceFlag(false); 
					}
					if (mDialog != null
							&& mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} catch (Exception e) {
					if (mDialog != null
							&& mDialog.isShowing()) {
						mDialog.dismiss();
					}
					e.printStackTrace();
					Toast.makeText(mParent, mParent.getString(R.string.format_error), Toast.LENGTH_SHORT)
					.show();
				}
			} else if(request == 33){
				try {
					if ((status != null) && status.equalsIgnoreCase("2016"))
					{
						// Code 2016 opens the chapter product screen for this content instead of
						// downloading, and keeps the catalog name for the request 52 toast.
						ContentProductInfo_XMLDataParser contentProductInfo_XMLDataParser =new ContentProductInfo_XMLDataParser(CM_Utility.getSaxData(request,"null"))  ;
						mCatalogName = contentProductInfo_XMLDataParser.getContentProductInfo().getCatalogName();
						Intent intent = new Intent(mParent,
								ChapterProductInfo.class);
						intent.putExtra("CONTENT_ID_TAG", mContentID);
						if(mChapterID != null){
							intent.putExtra("CHAPTER_ID_TAG", mChapterID);
						}
						intent.putExtra("CONTENT_TYPE_TAG", "4");
						intent.putExtra("REQUEST_TAG", request);
						intent.putExtra("PAGE_ID_TAG", mPageId);
						intent.putExtra("BLOCK_ID_TAG", mBlockId);
						// NEW_TASK is set because mParent can be a context outside an activity
						// task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mParent.startActivity(intent);
						return true;
					}
					else if ((status != null) && status.equalsIgnoreCase("6201"))
					{
			        	String message = CM_Utility.getResponseInfo(status);
						Toast.makeText(mParent, message, Toast.LENGTH_LONG).show();
						if (mDialog != null
								&& mDialog.isShowing()) {
							mDialog.dismiss();
						}
						return true;
					}
					else if (status != null && !status.equalsIgnoreCase("0")) {
						// Any other non-zero code shows the server's message only when it is
						// non-empty, then closes the dialog.
						String message = CM_Utility.getResponseInfo(status);
						if(!"".equals(message)&&message!=null){
							Toast.makeText(mParent, message,Toast.LENGTH_LONG)
							.show();
						}
						cancleDialog();
						return true;
					}

					// Reached with status "0" or null; this part reads mDialog and relies on
					// initData having created it, and an exception here is caught below and shown
					// as a format error.
					sequence++;
					if(!mDialog.isShowing()){
						mDialog.show();
					}
					DownloadInfo downloadInfo = null;
					DownloadContentRsp_XMLDataParser parser = new DownloadContentRsp_XMLDataParser(
							CM_Utility.getSaxData(request, "null"));
					downloadInfo = parser.getDownloadInfo();
					if (downloadInfo == null) {
						cancleDialog();
						return true;
					}
					// The ticket URL is stored even when it is null; only a missing main URL stops
					// the flow.
					String url = downloadInfo.getURL();
					
					String ticketUrl=downloadInfo.getTicketURL();
					long size = downloadInfo.getSize();
					if (url == null) {
						cancleDialog();
						return true;
					}
					mDownloadInfo.sendURL = url;
					mDownloadInfo.ticketURL = ticketUrl;
					mDownloadInfo.size = String.valueOf(size);
					// The size arrives as a long. Above 2147483647 bytes parseInt throws, the
					// catch below closes the dialog and shows an error, and the task is never queued.
					mDownloadInfo.fullSize = Integer.parseInt(mDownloadInfo.size);
					NLog.e("dltag_4", "downloadnewtest download size == "+size);
					// Audio books need chapter info first, so storing and queueing moves to the
					// request 26 handler; other types are stored here at once.
					if((mDownloadType != null)&&mDownloadType.equalsIgnoreCase("5")){
						CM_Utility.Get( 26,
								CM_Utility.buildGetChapterInfoParam(null,mContentID,mChapterID,mPageId,Integer.parseInt(mBlockId)),
								CM_ActivityList.DOWNLOADINGNEWTEST); 
					}else{
						restartTestInnerService();
						String id = testInnerService.Instance().insertDB(mDownloadInfo);
						mDownloadInfo._id = id;
						testInnerService.Instance().addDownloadList(mDownloadInfo);
						int count = 0;
						if(!isExistDownloading()){   //没有正在下载中的任务
							count = 0;   //发送开始下载的通知
							SendNotificationUtil.sendNotificationNow(mParent, mDownloadInfo, count, SendNotificationUtil.NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
						}else{
							count = 2;				//发送等待下载的通知
							SendNotificationUtil.sendNotificationNow(mParent, mDownloadInfo, count, SendNotificationUtil.NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD);
						}
						if(JudgeDiskSpace()){
							testInnerService.Instance().setMSpaceFlag(false); 
						}
						if (mDialog != null
								&& mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

					// Only paid items (charge mode not "0") start a DRM update, and this runs
					// after storing, or after sending request 26 for audio books.
					if(mDownloadInfo.chargeMode != null){
						if(!mDownloadInfo.chargeMode.equals("0")){	
							//更新DRM
							updatedrm(mDownloadInfo.contentID, mDownloadInfo.chapterID, mDownloadInfo.contentType);
						}
					}
				} catch (Exception e) {
					if (mDialog != null
							&& mDialog.isShowing()) {
						mDialog.dismiss();
					}
					e.printStackTrace();
					Toast.makeText(mParent, mParent.getString(R.string.format_error), Toast.LENGTH_SHORT)
					.show();
				}
			} else if (request == 23)
			{
				// A failed content info request shows an error dialog and returns false.
				if (status != null && !status.equalsIgnoreCase("0")) 
				{
					ErrorDialog mErrorDialog = new ErrorDialog(mParent);
					mErrorDialog.showErrorDialog(false);
					cancleDialog();
					return false;
				}
				else
				{
					// Stored in the static field so that the request 30 branch can read the big
					// logo URL.
					mContentInfo = new ContentInfo_XMLDataParser(CM_Utility.getSaxData(request,"null")).getContentInfo();  
					if(mContentInfo == null){ 
						return true;
					}
					// An author given in the bundle is kept; only a missing one is taken from the
					// content info.
					if(mAuthorName == null){
						mAuthorName = mContentInfo.getAuthorName();   
					}
					// Request 30 fetches the big logo image through a POST.
					CM_Utility.Post(30,
							CM_Utility.buildGetResourcesParam(mContentInfo
							.getBigLogo()), CM_ActivityList.DOWNLOADINGNEWTEST);
				}
			} else if(request == 30)
			{
				// Depends on request 23 having stored mContentInfo; the local file name is the
				// image directory plus a name derived from the logo URL.
				restartTestInnerService(); 
				String sFileName =  CM_Utility.getImagePath();    // 文件名
				String picUrl    = mContentInfo.getBigLogo();
				if(picUrl != null){
					sFileName = sFileName + CM_Utility.getImageName(picUrl);
				}
			}
		}
		return isConsumed; 
	}

	
	
	
	/**
	 * 自定义控件事件处理
	 * @param Info
	 */
	public boolean handleResult(CM_FeedBackBase Info){
		NLog.e("dltag_5", "CM_DOWNLOAD_ERROR_SDCARD_FULL");
		// Assumes every feedback passed in is a CM_FeedBackDownload; any other subclass fails the
		// cast.
		final CM_FeedBackDownload feedbackDownloadInfo = (CM_FeedBackDownload)Info;
		// Only the SD-full feedback acts, showing the shortage alert and pausing all tasks; every
		// call returns true.
		if (feedbackDownloadInfo.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_ERROR_SDCARD_FULL) 
		{
			String message = mParent.getString(R.string.download_notenough_space);
			showNoSDCardAlert(message);
			setAllPause();
		}

		return true;
	}


	/**
	 * 更新下载 UI,给NEW测试用的
	 * 
	 * @param temp
	 */
	public void updateListFromTest( testInnerService.DownloadInfoInner temp) {
		// Pushes one task's new state into the download screen's list when that screen exists, and
		// logs any exception instead of passing it on.
		try{
			if(Loading.Instance() != null ){
				
				NLog.e("dltag_3", "into DownloadNewtest updateListFromTest" );
				List<testInnerService.DownloadInfoInner> mInfo_L =  Loading.Instance().mBookList;
				if(mInfo_L != null ){
					for(int i=0; i<mInfo_L.size(); i++){
						testInnerService.DownloadInfoInner o_Info = mInfo_L.get(i);
						String mID = o_Info._id;
						// Every entry with the same _id is replaced by the new object, which first
						// takes over the old entry's separator and gets the background flag set.
						if(mID != null && mID.equals(temp._id)){
							temp.showBackGroudFlag = true;
							temp.separator = o_Info.separator;
							mInfo_L.set(i, temp);
						}
					}
					//关于下载完成的一种特殊处理方式
					if(temp.status == STATUS_COMPLETED){    //如果下载完成就刷新前面的下载UI和后面的已下载UI
						// A finished task refreshes the whole screen, so it can move from the
						// in-progress list to the finished one; other states redraw only the grid
						// or list view in use.
						Loading.Instance().updateUI();
					}else{
						if(Loading.mViewFlag){
							Loading.Instance().updateGridView(mInfo_L);
						}else{
							Loading.Instance().updateListView(mInfo_L);
						}
					}
				}

			}else{
				NLog.e("dltag_3", "update download loading mself is null" );
			}
		}catch(Exception e){
			e.printStackTrace();
			NLog.e("dltag_3", e.toString() );
		}
	}

	

	/**
	 * Rounds half-up to two decimals; for example, 0.125 becomes 0.13. new BigDecimal(double) uses
	 * the exact binary value of n, so a decimal half that a double cannot hold exactly may round
	 * the other way.
	 */
	public double Number2(double n){
		BigDecimal   b  =  new  BigDecimal(n);
		return b.setScale(2,  BigDecimal.ROUND_HALF_UP).doubleValue();                                   
	}


	/**
	 * Null counts as already deleted. An existing regular file returns true whatever delete()
	 * reports, and a directory or missing path returns false.
	 */
	public boolean deleteFile(String folder){
		if(folder == null){
			return true;
		}
		File f = new File(folder);
		try {
			if (f.isFile() && f.exists())  {   // 判断是否是文件,并且是否存在
				f.delete();
				return true;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 将所有的下载任务置为暂停状态
	 */
	public void setAllPause(){
		// Reloads the unfinished tasks from the database first, so the loop works on the current
		// rows.
		getAdapterList();
		testInnerService.DownloadInfoInner tmp = new testInnerService.DownloadInfoInner(); 
		// One pause-all command goes to the service before each row is updated.
		CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_PAUSEALL,tmp.sendURL, CM_ActivityList.SERVICE_TEST);
		for(int i=0;i<downloadList.size();i++){
			NLog.e("dltag_3", "downloadList looper size is "+i);
			testInnerService.DownloadInfoInner tmp1 = downloadList.get(i);
			NLog.e("dltag_3", "downloadlist _id is "+tmp1._id);
			// Without network the stored status is kept, but the row is
			// still rewritten and the UI refreshed.
			if(AirplaneMode.isNetworkAvailable(mParent)){
				tmp1.status =STATUS_PAUSE;
			}
			// Each row is written back and passed to updateListFromTest so the screen shows the
			// paused state.
			testInnerService.Instance().updateDB(tmp1);
			updateListFromTest(tmp1);
		}
	}

	/**
	 * 设置当前ID号
	 * 
	 * @param id
	 */
	public void setID(String id) {
		m_ID = id;
	}

	/**
	 * 获取当前ID号
	 */
	public String getID() {
		return m_ID;
	}

	public void setMenuActionPosition(int position) {
		m_Menu_Position = position;
	}


	public void setContentID(String cid){
		mContentID_Item = cid;
	}

	public String getContentID(){
		return mContentID_Item;
	}

	public int getMenuActionPosition() {
		return m_Menu_Position;
	}

	private void displayToastForPhone() {
		Toast.makeText(
				mParent.getApplicationContext(),
				mParent.getString(R.string.downloading_error_phone_storage_full),
				Toast.LENGTH_LONG).show();
	}

	private void displayToastForSDcard() {
		Toast.makeText(mParent.getApplicationContext(),
				mParent.getString(R.string.downloading_error_sdcard_full),
				Toast.LENGTH_LONG).show();
	}

	private void displayToastForAbstract() {
		Toast.makeText(mParent.getApplicationContext(),
				mParent.getString(R.string.downloading_complete_can_not_open_abstract),
				Toast.LENGTH_LONG).show();
	}

	private void displayToastForList() {
		Toast.makeText(mParent.getApplicationContext(),
				mParent.getString(R.string.downloading_complete_can_not_delete),
				Toast.LENGTH_LONG).show();
	}

	private void displayToastForContentId() {
		Toast.makeText(mParent.getApplicationContext(),
				mParent.getString(R.string.downloading_complete_can_not_operate),
				Toast.LENGTH_LONG).show();
	}

	public void displayToastForStorageChanged(){
		// Shows the toast when the stored flag differs from the current phone storage result, then
		// saves the current result so it appears once per change.
		if(mIsStorageSdcard!=CM_Utility.isPhoneStorage()){
			Toast.makeText(mParent,R.string.storagelocation_changed, Toast.LENGTH_SHORT).show();
		}
		mIsStorageSdcard = CM_Utility.isPhoneStorage();
	}

	public int status(){
		return status;
	}

	public void cancleActivity(){
		if (mDialog != null
				&& mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void cancleDialog( ){
		if (mDialog != null
				&& mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isDownLoadNewTestListEmpty(){
		// Needs getAdapterList to have run first, since downloadList is null until then.
		return (downloadList.size() == 0);
	}

	/**
	 * Starts the service only when no instance exists.
	 */
	public void restartTestInnerService() { 
		// 下载服务未运行时启动它
		if ( testInnerService.Instance() == null ) {
			Intent mDownloadingService = new Intent(mParent,testInnerService.class);
			mParent.startService(mDownloadingService);
		}
	}
	
	private  void updatedrm(String contentID, String chapterID, String contentType)
	{
		try
		{
			TestMebObserver mTest = new TestMebObserver(mParent);
			UpdateDRMThread thread=null;
			// Books and type 3 update DRM by content id and comics by chapter id; any other type
			// starts no thread. Exceptions are printed, not passed on.
			switch (StringUtil.parseInt(contentType))
			{
				case CONTENT_TYPE_BOOK:
					    thread = new UpdateDRMThread(contentID,mTest,mParent); 
						break;
				case CONTENT_TYPE_COMIC:
						thread=new UpdateDRMThread(chapterID,mTest,mParent);				
						break;
				case CONTENT_TYPE_COMIC + CONTENT_TYPE_BOOK:
						thread=new UpdateDRMThread(contentID,mTest,mParent);		
						break;
			}
			if(thread!=null)
			{	
				thread.start();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 从名称中去掉末尾的括号部分，分离出书名；没有匹配的括号时返回原字符串
	 * @param str
	 * @return
	 */
	public String getBookName(String str){
		// Cuts a trailing bracketed part from a name. For example, "Name (Author)" gives "Name ",
		// keeping the space. The string is scanned from the end, and the queue only counts ')'
		// characters still waiting for their '('.
		Queue<Character> queue = new LinkedList<Character>();
		int pos = 0;
		String reversed = new StringBuilder(str).reverse().toString();
		for(int i=0 ; i<reversed.length() ; i++){
			char ch = reversed.charAt(i);
			if(ch == ')'){
				queue.offer(ch);
			}else if(ch == '('){
				// Polling an empty queue returns null, so a '(' with no ')' after it also ends the
				// scan and cuts there. "A (b" gives "A ".
				queue.poll();
				// Nested brackets close in order, so "X (a (b))" is cut at the outer '(' and gives
				// "X ".
				if(queue.isEmpty()){
					pos = i;
					break;
				}
			}
		}
		// A position of 0 means no cut point was found, or the name ends with '('; in both cases
		// the input is returned unchanged.
		if(pos == 0){
			return str;
		}else{
			// Keeps only the text before the '(' that was found; anything after a bracketed group
			// is removed with it, so "A (b) c" gives "A ".
			str = new StringBuilder(reversed.substring(pos+1)).reverse().toString();
			return str;
		}
		
	}
	
	/**
	 * 显示断网提示对话框
	 */
	public void showDisconnectDialog( ){
		// Shows the disconnect dialog only when none is showing; its reconnect callback resends
		// nothing.
		if (!ErrorDialog.isDisconnectDialogShowing()) {
			new ErrorDialog(mParent).showDisconnectDialog(true, "-1",
					new ErrorDialogCallback() {
						@Override
						public void resendRequest(boolean isPositive) {
							// 请求重连时调用
						}
					});
		}
	}
}
