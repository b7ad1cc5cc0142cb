/*
 * Shows the detail screen for one book and rebuilds it each time the content-information response
 * arrives. onCreate reads the IDs from the intent, checks the network and prepares two progress
 * dialogs, then onResume sends request 23 through sendRequest. handleResult parses the reply into
 * a ContentInfo, initData turns it into an ordered list of blocks, and initView puts their views
 * into the layout. A static queue of content IDs pairs each response with the request that caused
 * it. A static instance lets other screens reach the live page, and the options menu is a floating
 * panel added straight to the window manager.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.BookAbstractBlock;
import com.renvilia.reader.ui.block.BookAbstractLatestBlock;
import com.renvilia.reader.ui.block.BookAbstractListOneTextImplBlock;
import com.renvilia.reader.ui.block.ChapterListWithOneIconTextBlock;
import com.renvilia.reader.ui.block.ClassifyRecommendBlock;
import com.renvilia.reader.ui.block.CommentListOneTextImplBlock;
import com.renvilia.reader.ui.block.ListWithOneTextBlock;
import com.renvilia.reader.ui.block.SerialListWithOneIconTextBlock;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.content.ChapterListRsp;
import com.renvilia.reader.ui.content.ChapterListRsp_Bookmark;
import com.renvilia.reader.ui.content.ChapterListRsp_ChapterInfo;
import com.renvilia.reader.ui.content.ChapterListRsp_LastestChapter;
import com.renvilia.reader.ui.content.ChapterListRsp_VolumnInfo;
import com.renvilia.reader.ui.content.ContentInfo;
import com.renvilia.reader.ui.content.ContentInfo_Block;
import com.renvilia.reader.ui.content.ContentInfo_BlockContent;
import com.renvilia.reader.ui.content.ContentInfo_Comment;
import com.renvilia.reader.ui.content.ContentInfo_SerialContent;
import com.renvilia.reader.ui.content.ContentInfo_XMLDataParser;
import com.renvilia.reader.ui.content.SubmitVoteRsp;
import com.renvilia.reader.ui.content.SubmitVoteRsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Only one instance is kept live at a time: onCreate finishes any older one, and Instance()
 * exposes the current one to other classes.
 */
public class BookAbstract extends ScreenManager
{
	/**
	 * Intent extra key whose value becomes mCatalogID; a missing or empty value turns into "-99".
	 */
	public static final String SPECIAL_AREA_ID = "SpecialArea_ID";
	
	/** 单实例BookAbstract**/
	private static BookAbstract mSelf = null;
	
	/**
	 * Set to this in onCreate so the menu listener and initData can build intents and read strings
	 * without naming the outer class.
	 */
	private Context mContext = null;
	
	/** 请求命令队列 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	
	/**
	 * Scrolled back to the top after each rebuild, so a refreshed page does not keep the old
	 * scroll offset.
	 */
	private ScrollView mScrollView = null;
	/** BookAbstractScreen的线性布局 **/
	private LinearLayout mLinearLayout = null;
	
	/**
	 * Rebuilt on every onPrepareOptionsMenu call and attached to the window with lp only while it
	 * has no parent view.
	 */
	private CenterMenuPanel	mCenterMenuPanel = null;
	/**
	 * Chooses the menu set passed to the panel: 17 for content type "1", 18 for the other types,
	 * and 25 when no data has loaded.
	 */
	private CenterMenuItem	mCenterMenuItem = null;
	/**
	 * Line of text on the loading layout that onResume hides under a WIFI or NET proxy type and
	 * shows under any other.
	 */
	private TextView mCancelViewText = null;
	/**
	 * Window parameters built beside the panel: adapter width, wrap-content height, centred, panel
	 * window type.
	 */
	private WindowManager.LayoutParams lp = null;
	
	/**
	 * Holds the last parsed response to request 62, which the abstract block then shows.
	 */
	private SubmitVoteRsp mSubmitVoteRsp = null;
	
	/**
	 * Block list in display order; it is cleared and refilled by initData on every successful
	 * content response.
	 */
	private ArrayList<BaseBlock> mBlocks = new ArrayList<BaseBlock>();
	// 内容信息
	private ContentInfo mContentInfo;
	
	/**整本书ContentID */
	private String mContentID;
	//从BoutiqueBook点击某个shortcut过来，pageID和blockID与进入整本书信息的参数有关
	private String mPageId ;
	/**
	 * Copied from sendRequest's argument. It is true for the automatic request from onResume and
	 * false for a refresh or resend. Cancelling the refresh dialog or refusing a resend finishes
	 * the activity only while this is true.
	 */
	private boolean mIsPageCache;
	/**
	 * Must hold an integer string, because sendRequest passes it through Integer.parseInt;
	 * getIntentData sets "-1" when the extra is missing.
	 */
	private String mBlockId ;
	
	/**
	 * Kept outside mBlocks so that responses to the block's own actions (requests 62, 45, 48, 49,
	 * 30 and 51) can reach it directly.
	 */
	private BookAbstractBlock mBookAbstractBlock;
	/**
	 * Kept so a success on request 51 can start online reading when the static content type is 2.
	 */
	private ChapterListWithOneIconTextBlock mChapterListWithOneIconTextBlock;
	/**
	 * Its comment-loading dialog is closed on error statuses and on responses to request 61.
	 */
	private ListWithOneTextBlock mCommentBlock;
	
	/**
	 * Created in onCreate; handleResult creates fresh ErrorDialog instances for the disconnect and
	 * parse-failure cases instead of using this one.
	 */
	public ErrorDialog errorDialog = null;
	/** 手机按键是否按下 **/
	private boolean mIsKeyDown = false;
	/**
	 * Taken from the parsed content and set to "1" when absent. "2" and "5" turn on the download
	 * values, "3" picks the magazine reserve button, "1" picks the menu set, and the value is
	 * matched against channel IDs for the recommendations.
	 */
	private String mContentType = null;
	private String mCatalogID = null;
	/**
	 * Read by other classes through status(): 1 after onCreate completes, 0 after onDestroy.
	 */
	private int status = 0;//0,已销毁;1,已创建.
	/**
	 * Stays false until sendRequest runs. While false, onResume sends a new request and
	 * handleResult ignores every response. Cancelling the refresh dialog sets it back to false, so
	 * the next onResume fetches again.
	 */
	private boolean mNeedUpdate = false;
	/**
	 * Chooses between the full-screen loading dialog and the lighter refresh dialog in
	 * sendRequest, and between the full menu and the failure menu.
	 */
	private boolean mGetDataSuccess = false;
	/**
	 * Set to false after a reserve succeeds (request 48) and back to true after a cancel succeeds
	 * (request 49), mirroring the "isupdate" cache value.
	 */
	public boolean mIsUpdate = true;
	private int mButtonSign = 0;
	
	// 方法名称 : onCreate
	// 功能描述 : Activity的生命期操作
	protected void onCreate(Bundle savedInstanceState)
	{
        // A window feature must be requested before any content view is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		// Keeps one detail page alive: a different older instance is finished and dropped before
		// this one registers itself at the end of onCreate.
		if(mSelf != null && mSelf != this)
		{
			mSelf.finish();
			mSelf = null;
		}
		
		// Clears the download flag on the chapter-list screen if that screen is alive.
		if(BookChapterList.Instance() != null)
		{
			BookChapterList.Instance().setMBooleanDownload(false);
		}
		/** 初始化数据 **/
		mContext = this;
		errorDialog = new ErrorDialog(this);
		// Fills mContentID, mCatalogID, mPageId and mBlockId before the fallback ID and the
		// network check use them.
		getIntentData();
		
		/** 当ID为null时使用默认ID **/
		if(mContentID == null)
		{
			// Fallback content ID used when the intent carries none.
			mContentID = "6146864";
		}
		// When airplane mode is on without WIFI, or login mode is set, the screen sends nothing.
		// It drops the head of the shared queue and closes straight away.
		if(!isNetworkAvailable(BookAbstract.this))
		{
			mRequestOrderList.poll();
			Toast.makeText(BookAbstract.this, R.string.server_response_error, Toast.LENGTH_SHORT).show();
			finish();
			return ;
		}
		
		// 提示对话框
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.new_background_color));
		// Refresh dialog, shown once data has loaded. Its cancel clears mNeedUpdate so the next
		// onResume fetches again, and it closes the screen only when the pending request came from
		// onResume.
		dialog = new ProgressAlertDialog(BookAbstract.this);
		dialog.initDialog();
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				mNeedUpdate = false;
				if(mIsPageCache)
				{
					mSelf = null;
					finish();
				}
			}
		});
		
		// First-load dialog; cancelling it always closes the screen because nothing has been drawn
		// yet.
		dialogLoading = new ProgressAlertDialog(BookAbstract.this);
		dialogLoading.initDialog();
		dialogLoading.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				mSelf = null;
				finish();
			}
		});
		dialogLoading.show();
		// No request is sent here. mNeedUpdate is false, so the onResume call that always follows
		// onCreate sends the first request.
		status = 1;
		mNeedUpdate = false;
		mSelf = this;
	}

	/**
	 * Copies the four IDs out of the launching intent. The catalog and page IDs turn null or ""
	 * into "-99" and the block ID turns them into "-1"; the content ID is left null for onCreate
	 * to fill.
	 */
	private void getIntentData()
	{
		Intent it = getIntent();
		mContentID = it.getStringExtra("CONTENT_ID_TAG");
		
		mCatalogID = it.getStringExtra(SPECIAL_AREA_ID);
		if(mCatalogID == null || mCatalogID.equals(""))
		{
			mCatalogID = "-99";
		}
		mPageId = it.getStringExtra("PAGE_ID_TAG");
		if(mPageId == null || mPageId.equals(""))
		{
			mPageId = "-99";
		}
		mBlockId = it .getStringExtra("BLOCK_ID_TAG");
		if(mBlockId == null || mBlockId.equals(""))
		{
			mBlockId = "-1";
		}
		
	}
	
	/**
	 * Gives the latest-update block the title, author, local cover path and charge mode it needs
	 * to start a download. The cover path is the image directory plus the file name taken from the
	 * big logo; with no logo it is the bare directory.
	 */
	private void setValueForDownload(BookAbstractLatestBlock block)
	{
		String contentName = mContentInfo.getContentName();
		String AuthorName = mContentInfo.getAuthorName();
		String logoStr = mContentInfo.getBigLogo();
		String sFileName = CM_Utility.getImagePath();
		if(logoStr != null)
		{
			sFileName = sFileName + CM_Utility.getImageName(logoStr);
		}
		String chargeMode = mContentInfo.getChargeMode();
		block.setValueForDownload(contentName, AuthorName, sFileName, chargeMode);
	}
	
	/**
	 * Same values as the overload above, for the chapter-list block, so both download entry points
	 * see an identical cover path.
	 */
	private void setValueForDownload(ChapterListWithOneIconTextBlock block)
	{
		String contentName = mContentInfo.getContentName();
		String AuthorName = mContentInfo.getAuthorName();
		String logoStr = mContentInfo.getBigLogo();
		String sFileName = CM_Utility.getImagePath();
		if(logoStr != null)
		{
			sFileName = sFileName + CM_Utility.getImageName(logoStr);
		}
		String chargeMode = mContentInfo.getChargeMode();
		block.setValueForDownload(contentName, AuthorName, sFileName, chargeMode);
	}
	
	/**
	 * Turns mContentInfo into blocks in display order. Abstract first, then the latest update when
	 * a chapter ID exists, a preview of up to three chapters when the total count is positive,
	 * comments, the serial list, extra server blocks, and finally the category recommendations.
	 */
	private void initData()
	{
		mBlocks.clear();

		ChapterListRsp_Bookmark mBookMark;
		
		// Collects the preview chapters for the chapter block; the loop below caps it at three
		// across all volumes.
		ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>(); // 3条
		
		mBookAbstractBlock = new BookAbstractBlock (BookAbstract.this,mContentInfo.getContentName(),mContentInfo,mPageId,mBlockId);
		mBlocks.add(mBookAbstractBlock );
		
		
		ChapterListRsp_LastestChapter mLatestChapter = mContentInfo.getLastestChapter();
		if (mLatestChapter != null && mLatestChapter.chapterId != null) 
		{ /** 书有更新 **/
			mBookMark = new ChapterListRsp_Bookmark();
			mBookMark.setCatalogID(mLatestChapter.chapterId);
			mBookMark.setCatalogName(mLatestChapter.chapterName);
			BookAbstractLatestBlock blockUpdate;
			// Only types "2" and "5" pass true for the first flag and receive download values;
			// every other type gets a block without them.
			if(mContentType.equals("2")||mContentType.equals("5"))
			{
				
				 blockUpdate = new BookAbstractLatestBlock(
						BookAbstract.this, getString(R.string.abstract_updatelatest),
						mContentInfo.getContentName(), mContentInfo.getContentID(), mBookMark, true, true, false,mContentType, mContentInfo.getBigLogo(),mPageId,mBlockId);
				setValueForDownload(blockUpdate);
				
			}
			else
			{
				
				 blockUpdate = new BookAbstractLatestBlock(BookAbstract.this,
						getString(R.string.abstract_updatelatest),mContentInfo.getContentName(), mContentInfo.getContentID(), mBookMark, false, true, false,mContentType, mContentInfo.getBigLogo(),mPageId,mBlockId);
				
			}
			mBlocks.add(blockUpdate);
		}
		// A zero or negative chapter count adds no chapter block, so
		// mChapterListWithOneIconTextBlock keeps any earlier value.
		if(mContentInfo.getTotalChapterCount() > 0)
		{
			ChapterListRsp mChapterListRsp = new ChapterListRsp();
			mChapterListRsp.setLastestChapter(mContentInfo.getLastestChapter());
			mChapterListRsp.setTotalRecordCount(mContentInfo.getTotalChapterCount());
			mChapterListRsp.setVolumnInfoList(mContentInfo.getVolumnInfoList());
			ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList = mChapterListRsp.getVolumnInfoList();
			if(mVolumnInfoList != null)
			{
				int size = 0;
				size = mVolumnInfoList.size();
				int totleSize = 0;
				int maxSize = 3;
				for(int i = 0; i < size; i++)
				{
					maxSize = 3;
					// Takes up to three chapters per volume and stops at three overall. Example
					// with volumes of 2 and 5 chapters: the first adds 2 (running total 2). The
					// second caps at 3, pushing the total to 5, so maxSize becomes 3-(5-3)=1 and
					// one chapter is added; the total of at least 3 then breaks the loop.
					maxSize =mVolumnInfoList.get(i).getChapterInfoList().size()<= 3 ?mVolumnInfoList.get(i).getChapterInfoList().size():3;
					totleSize += maxSize;
					if(totleSize>3)
					{
						maxSize = 3 - (totleSize - maxSize); 
					}
					for(int j = 0; j < maxSize; j++) 
					{
						mChapterInfoList.add(mVolumnInfoList.get(i).getChapterInfoList().get(j));
					}
					if(totleSize >=3)
					{
						break;
					}
				}
			}
			if(mContentType.equals("2")||mContentType.equals("5"))
			{				
				mChapterListWithOneIconTextBlock = new ChapterListWithOneIconTextBlock(BookAbstract.this,
						mContentInfo.getContentName(),getString(R.string.abstract_contentlist),mChapterInfoList, mContentInfo.getContentID(),true, true,true,false,mContentType, mContentInfo.getBigLogo(),mPageId,mBlockId);
				setValueForDownload(mChapterListWithOneIconTextBlock);
			}
			else
			{		
				mChapterListWithOneIconTextBlock = new ChapterListWithOneIconTextBlock(BookAbstract.this,
						mContentInfo.getContentName(),getString(R.string.abstract_contentlist),mChapterInfoList, mContentInfo.getContentID(),true, true,false,false,mContentType,mContentInfo.getBigLogo(),mPageId,mBlockId);
			}
			mBlocks.add(mChapterListWithOneIconTextBlock);
		}
		// Shows at most the first three comments, each as order, floor label, two spaces, author
		// name when non-empty, then content. A non-null empty list adds no block, while a null
		// list adds an empty comment block with a false flag.
		ArrayList<ContentInfo_Comment> mCommentList = mContentInfo.getCommentList();
		if(mCommentList != null)
		{
			ArrayList<String> mDataList= new ArrayList<String>();
			int maxSize = 3;
			maxSize =mCommentList.size()< 3 ?mCommentList.size():3;
			for(int i =0; i < maxSize; i++)
			{
				ContentInfo_Comment mComment = mCommentList.get(i);
				if(mComment.getCommentAuthorName()!=null&&!mComment.getCommentAuthorName().equals(""))
				{
					String temp = mComment.getOrder()+getString(R.string.comment_floorNumber)+"  "+mComment.getCommentAuthorName()+mComment.getContent();
					mDataList.add(temp);
				}
				else
				{
					String temp = mComment.getOrder()+getString(R.string.comment_floorNumber)+"  "+mComment.getContent();
					mDataList.add(temp);
				}
			}
			if(mCommentList.size()>0)
			{
				mCommentBlock = new CommentListOneTextImplBlock(BookAbstract.this,getString(R.string.abstract_commentlist), mDataList, true, mContentInfo.getContentID(),mCommentList);
				mBlocks.add(mCommentBlock);
			}
		}else{
			mCommentBlock = new CommentListOneTextImplBlock(BookAbstract.this,getString(R.string.abstract_commentlist),null,false, mContentInfo.getContentID(),null);
			mBlocks.add(mCommentBlock);
		}
		
		// The serial block is added whenever a serial list exists; getIsMore only decides the flag
		// passed in.
		ArrayList<ContentInfo_SerialContent> mSerialContentList = mContentInfo.getSerialContentList();
		if(mSerialContentList != null)
		{
			SerialListWithOneIconTextBlock block;
			if(mContentInfo.getIsMore()){
				block = new SerialListWithOneIconTextBlock(BookAbstract.this,mContentInfo,mSerialContentList,true,mPageId,mBlockId);
			}else
			{
				block = new SerialListWithOneIconTextBlock(BookAbstract.this,mContentInfo,mSerialContentList,false,mPageId,mBlockId);
			}
			mBlocks.add(block);
		}
		// Each server-defined block becomes one line per item. Items with a non-empty reader count
		// are wrapped in the "have N people reading" strings, and the rest show only the name. A
		// block that yields no lines is skipped.
		ArrayList<ContentInfo_Block>mBlockList = mContentInfo.getBlockList();
		if(mBlockList != null)
		{		
			for(int i  = 0; i < mBlockList.size(); i++)
			{
					ContentInfo_Block mBlock = mBlockList.get(i);
					ArrayList<String> mDataList= new ArrayList<String>();
					BaseBlock block;
					String mTitle = mBlock.getBlockName();
					ArrayList<ContentInfo_BlockContent> mBlockContentList = 
						mBlock.getBlockContentList();
					if(mBlockContentList != null)
					{
						for(int j = 0; j < mBlockContentList.size(); j++)
						{
							ContentInfo_BlockContent mBlockContent = 
								mBlockContentList.get(j);
							if(mBlockContent.getReaderNumber() != null&&!mBlockContent.getReaderNumber().equals(""))
							{
								String temp=	mContext.getString(R.string.bookabstract_have)+mBlockContent.getReaderNumber()+
								mContext.getString(R.string.bookabstract_people_reading)+mBlockContent.getContentName()+
								mContext.getString(R.string.bookabstract_french_quotes);
								mDataList.add(temp);
							}else
							{
								mDataList.add(mBlockContent.getContentName());
							}
						}
					}
					if(mDataList.size() != 0)
					{
						block = new BookAbstractListOneTextImplBlock(BookAbstract.this,mTitle,mDataList,false,mBlockContentList,mPageId,mBlockId);
						mBlocks.add(block);
					}
			}
		}
		// Recommendations come from the stored authentication document and are added only when at
		// least one recommended catalog matches the content type.
		ArrayList<ClassifyRecommendItem> classifyRecommendItemList = getClassifyRecommend();
		if(classifyRecommendItemList != null && classifyRecommendItemList.size() > 0)
		{
			BaseBlock block = new ClassifyRecommendBlock(BookAbstract.this, getString(R.string.classify_recommend_title), classifyRecommendItemList, mContentType);
			mBlocks.add(block);
		}
	}
	
	/**
	 * Replaces the loading layout set in onResume with the book page and adds each non-null
	 * block's view in list order.
	 */
	private void initView()
	{
		setContentView(R.layout.book_main_page);
		mLinearLayout = (LinearLayout)findViewById(R.id.book_main_page_layout);
		// Clears views left from a previous build so that a refresh does not stack duplicate
		// blocks.
		mLinearLayout.removeAllViews();
		
		for(int i = 0; i < mBlocks.size(); i++)
		{
			if(mBlocks.get(i) != null)
				mLinearLayout.addView(mBlocks.get(i).getBlockView());
		}

		mLinearLayout.setBackgroundColor(getResources().getColor(R.color.new_background_color));
		
		mScrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
		mScrollView.scrollTo(0, 0);
	}
	
	public ProgressAlertDialog dialog = null;
	public ProgressAlertDialog dialogLoading = null;
	/**
	 * Handles the network response for a request code and returns true for every outcome except a
	 * non-zero status or a parse failure on request 23. While no request of this screen is pending
	 * (mNeedUpdate false), every response is ignored. Statuses "-1" and "7071" get a disconnect
	 * dialog, and "-2" closes the screen; the remaining statuses are handled per request code.
	 */
	public boolean handleResult(int request)
	{
		if(!mNeedUpdate)
		{
			return true;
		}
		// This local status shadows the field of the same name; only the response code is meant
		// here.
		String status = CM_Utility.getResponseCode(request);
		if(status != null)
		{
			if(status.equalsIgnoreCase("-1")||status.equalsIgnoreCase("7071"))
			{
				// The error path drops the queue head before anything else, so the next response
				// is not matched against this failed request.
				mRequestOrderList.poll();//错误码时要把出队移到前面来
				if(mCommentBlock != null)
				{
					mCommentBlock.dismissCommentLoadingDialog();
				}	
				if(mBookAbstractBlock != null)
				{
					mBookAbstractBlock.dismissDialog();
				}
				dismissDialogs();
				// Checked so that only one disconnect dialog is shown at a time. Its resend
				// callback repeats only request 23, as a non-page-cache request.
				if (!ErrorDialog.isDisconnectDialogShowing())
				{
					new ErrorDialog(BookAbstract.this).showDisconnectDialog(true, status, new ErrorDialogCallback() {
						@Override
						public void resendRequest(boolean isReSend) {
							if (isReSend) {
								// 获取内容信息
								if(request == 23)
								{
									sendRequest(false);
								}
							}
							else
							{
								if(request == 23)
								{
									// Refusing the resend closes the screen only when the failed
									// request came from onResume, because then no earlier page is
									// on screen to keep.
									if(mIsPageCache)
									{
										finish();
									}
								}
							}
						}
					});
				}
				return true;
			}
			else if(status != null && status.equals("-2"))
			{
				if(mCommentBlock != null)
				{
					mCommentBlock.dismissCommentLoadingDialog();
				}
				dismissDialogs();
				mRequestOrderList.poll();
				
				Toast.makeText(BookAbstract.this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		}
		// Response to the content request that sendRequest issues; it rebuilds the whole page.
		if(request == 23)
		{	// 获取内容信息
			if(!isNetworkAvailable(BookAbstract.this))
			{
				mRequestOrderList.poll();//错误码时要把出队移到前面来
				Toast.makeText(BookAbstract.this, R.string.server_response_error, Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
			// Each response takes one ID off the queue. If that ID differs from this screen's
			// content ID, the response belongs to another request and is dropped after the dialogs
			// close.
			String id = mRequestOrderList.poll();
			if(!mContentID.equalsIgnoreCase(id))
			{
                dismissDialogs();
                return true; 
			}
			// A non-zero status returns false without rebuilding, leaving the current page as it
			// is.
			if (status != null && !status.equalsIgnoreCase("0")) 
			{
				dismissDialogs();
				return false;
			}
			// A missing parsed document leaves mGetDataSuccess false, so the next menu opening
			// shows the failure menu.
			XML.Doc doc = CM_Utility.getSaxData(request, mContentID);
			if(doc == null)
			{
				dismissDialogs();
				mGetDataSuccess = false;
			     Toast.makeText(BookAbstract.this, R.string.client_tip_message_1, Toast.LENGTH_LONG).show();
			     return true;
			}
			ContentInfo_XMLDataParser mInfoXMLDataParser = new ContentInfo_XMLDataParser(doc);
			mContentInfo = mInfoXMLDataParser.getContentInfo();
			// Parsing failure is fatal for this screen: an error dialog is shown and the activity
			// finishes.
			if (mContentInfo == null) { /** 解析数据失败时，显示错误提示框 **/
				dismissDialogs();
				new ErrorDialog(this).showErrorDialog(false);
				finish();
				return false;
			}
			mContentType = mContentInfo.getContentType();
			if(mContentType == null)
			{
				mContentType = "1";
			}
			// Order matters: initData must fill mBlocks before initView adds them, and the cover
			// request that follows needs mBookAbstractBlock, which its response (request 30)
			// updates.
			initData();
			initView();
			dismissDialogs();
			mGetDataSuccess = true;
			// 获取封面图片
			CM_Utility.Post(30,CM_Utility.buildGetResourcesParam(mContentInfo.getBigLogo()), CM_ActivityList.BOOK_ABSTRACT,mIsPageCache, mContentID,4);
			// Scrolled again after the rebuild so the refreshed page opens at its top.
			mScrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
			mScrollView.scrollTo(0, 0);
			return true;
		}
		else if(request == 62)
		{	// 送花 
			// The sending block's own dialog is closed first, whatever the status.
			if(mBookAbstractBlock != null)
			{
				mBookAbstractBlock.dismissDialog();
			}
			if(status != null && !status.equalsIgnoreCase("0"))
			{
				Toast.makeText(BookAbstract.this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
				return true;
            }
			try
			{
					XML.Doc doc = CM_Utility.getSaxData(request, "null");
					if(doc == null)
					{
						dismissDialogs();
					     Toast.makeText(BookAbstract.this, R.string.client_tip_message_1, Toast.LENGTH_LONG).show();
					     return true;
					}
					SubmitVoteRsp_XMLDataParser mSubmitVoteRspDataParser = new SubmitVoteRsp_XMLDataParser(doc);
					mSubmitVoteRsp = mSubmitVoteRspDataParser.getSubmitVoteRsp();
					if(mSubmitVoteRsp == null)
					{
						dismissDialogs();
						Toast.makeText(BookAbstract.this, R.string.client_tip_message_1, Toast.LENGTH_LONG).show();
						return true;
					}
					dismissDialogs();
					// Reached only after a zero status and a parsed vote response; the block shows
					// the result.
					mBookAbstractBlock.handleSendFlowerRsp(mSubmitVoteRsp);// 返回送花结果显示
			}catch(Exception e)
			{
			   dismissDialogs();
			e.printStackTrace();
				return true;
			 
		    }
			
		}
		else if(request == 45)
		{
			// 收藏
			if(mBookAbstractBlock != null)
			{
			    mBookAbstractBlock.dismissDialog();
			}
			// Status "7018" shows a custom dialog whose button only closes it; other non-zero
			// statuses show the server message; a zero status shows the success text and refreshes
			// the count.
			if(status != null && status.equalsIgnoreCase("7018"))
			{
				View mView = LayoutInflater.from(BookAbstract.this).inflate(R.layout.overranging_dialog, null);
				 new AlertDialog.Builder(BookAbstract.this)
				.setView(mView)
				.setPositiveButton(R.string.button_confirm,new DialogInterface.OnClickListener()
					{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
					}).show();										
			}
			else if(status != null && !status.equalsIgnoreCase("0"))
			{
				Toast.makeText(BookAbstract.this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(BookAbstract.this, getString(R.string.abstract_favoriate)+getString(R.string.success)+getString(R.string.abstract_favoriate2), Toast.LENGTH_SHORT).show();
				mBookAbstractBlock.updateFavoriateNum();
			}
		}
		else if(request == 48)
		{
			// 整本书预约
			if(mBookAbstractBlock != null)
			 mBookAbstractBlock.dismissDialog();				
			if(status != null && !status.equalsIgnoreCase("0"))
			{
					Toast.makeText(BookAbstract.this,CM_Utility.getResponseInfo(status),
				Toast.LENGTH_SHORT).show();
					return true;
			}
			try	
			{					
				//get entity to show info 
				String strMessage = "";							
				// The toast text is the first "message" child of the first Response.BookUpdateRsp
				// element, or "" when that element is absent.
				XML.Doc doc = CM_Utility.getSaxData(48, "null");
			if(doc == null)
			{
				dismissDialogs();
			     Toast.makeText(BookAbstract.this, R.string.client_tip_message_1, Toast.LENGTH_LONG).show();
			     return true;
			}
				ArrayList<XML.Doc.Element> paramters = doc.get("Response.BookUpdateRsp");								
				if (paramters!=null && paramters.size()>0){						
				XML.Doc.Element paramE = paramters.get(0);
				if (paramE!=null){							
				strMessage = paramE.get("message").get(0).getValue();						
				}					
				}
				// A successful reserve sets the cached "isupdate" to "1" and switches the button
				// to its cancel label. Type "3" uses the magazine button, and every other type
				// uses the abstract button.
				mIsUpdate  = false;
				//modify cache file of isupdate
				mBookAbstractBlock.modifyCacheInfo("isupdate", "1");
		        if(mContentType.equals("3"))
		        {
		        	 mBookAbstractBlock.mMagazineReserve.setText(R.string.abstract_reservecancel);
		        }
		        else
		        {
		            mBookAbstractBlock.mAbstractResCancel.setText(R.string.abstract_reservecancel);
		        }
				Toast.makeText(BookAbstract.this, strMessage, Toast.LENGTH_SHORT).show();
			}
			catch(Exception err)
			{
				err.printStackTrace();
				Toast.makeText(BookAbstract.this, R.string.client_tip_message_1, Toast.LENGTH_LONG).show();
			}
		}
		else if(request == 49)
		{
			// 整本书取消预约
			if(mBookAbstractBlock != null)
			 mBookAbstractBlock.dismissDialog();
			
			if(status != null && !status.equalsIgnoreCase("0"))
			{
					Toast.makeText(BookAbstract.this, CM_Utility.getResponseInfo(status),
				Toast.LENGTH_SHORT).show();

			}
			else{
			// Reverses the reserve above: the cache goes back to "0" and the button shows the
			// reserve label again.
			mIsUpdate  = true;
			//modify cache file of isupdate
			mBookAbstractBlock.modifyCacheInfo("isupdate", "0");
			if(mContentType.equals("3"))
			{
				 mBookAbstractBlock.mMagazineReserve.setText(R.string.abstract_reserveupdate);
			}
			else
			{
			    mBookAbstractBlock.mAbstractResCancel.setText(R.string.abstract_reserveupdate);
			}
			Toast.makeText(BookAbstract.this, getString(R.string.abstract_reservecancel_success), Toast.LENGTH_SHORT).show();
			}
		}
		else if(request==30)
		{
			// Cover-image response: the block reloads its picture, which the Post in the request
			// 23 branch fetched.
			if(mBookAbstractBlock != null)
			{
				//update 封面图片
				mBookAbstractBlock.updateAbstractImg();
			}
			dismissDialogs();
		}
		else if(request==51)
		{   //精品书城预约
			// On success the static content type chosen in BookAbstractBlock decides what follows:
			// 1 opens the download tab, 2 starts online reading, and any other value only shows
			// the toast.
			if(status != null && status.equalsIgnoreCase("0"))
			{
				Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_success), 
						Toast.LENGTH_SHORT).show();
				
				if( BookAbstractBlock.CONTENT_TYPE==1)
				{
					
					mBookAbstractBlock.startDownloadTabActivity();
					
				}
				else if(BookAbstractBlock.CONTENT_TYPE==2)
				{
					
					mChapterListWithOneIconTextBlock.startReadOnLineActivity();
					
				}
			}
			else if (status != null && status.equalsIgnoreCase("2049"))
			{
				Toast.makeText(BookAbstract.this,
						getString(R.string.server_response_2049),
						Toast.LENGTH_LONG).show();
			}

			else
			{
				Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_failed), 
						Toast.LENGTH_SHORT).show();
			}
			
		}	
		else if(request == 61)
		{	// 发表评论
			// Comment posting: a non-zero status shows the server message, and a zero status shows
			// the success text; a null status shows nothing.
			mCommentBlock.dismissCommentLoadingDialog();
			try {
				if(status != null && !status.equalsIgnoreCase("0"))
				{
			        Toast.makeText(BookAbstract.this, CM_Utility.getResponseInfo(status), 
			        	 Toast.LENGTH_SHORT).show();
			        return true;
				}
				if(status != null && status.equalsIgnoreCase("0"))
				{
					Toast.makeText(BookAbstract.this, R.string.comment_issue_success,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(BookAbstract.this, R.string.server_busy,
						Toast.LENGTH_SHORT).show();
			}
		}
		
		return true;
	}
	
	/**
	 * Closes each of the two progress dialogs only when it exists and is showing; every path that
	 * ends a request calls it.
	 */
	private void dismissDialogs(){
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		if(dialogLoading != null && dialogLoading.isShowing())
		{
			dialogLoading.dismiss();
		}
	}
	
	/**
	 * Marks the screen destroyed for status() and releases the menu panel and item so that their
	 * views are not kept.
	 */
	public void onDestroy()
	{	
		super.onDestroy();
		status = 0;
		if(mCenterMenuPanel != null)
		{
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if(mCenterMenuItem != null)
		{
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		mPageId = null;
		mBlockId = null;
	}
	
	/**
	 * Also sends the first request. While no request is pending, it shows the loading layout and
	 * calls sendRequest(true); initView later replaces that layout. For magazines (type "3") it
	 * restores the reserve button text from the cached "isupdate" value.
	 */
	protected void onResume() {
		if(!CM_Utility.isScreenOn)
		{
			// When CM_Utility.isScreenOn is false and the abstract block reports a click count of
			// 1 or 2, focus is cleared on every block and the count is reset to 0.
			if (mBookAbstractBlock != null && 
					(mBookAbstractBlock.getClickNum() ==1 || 
							mBookAbstractBlock.getClickNum() == 2
					)
			) 
			{
				if(mBlocks != null) 
				{
					for (int i = 0; i < mBlocks.size(); i++) 
					{
						mBlocks.get(i).setFocusFalse();
					}
				}
				mBookAbstractBlock.setClickNum(0);
			}
		}
		if(!mNeedUpdate)
		{
			setContentView(R.layout.loading_data_cancel_view);
			mCancelViewText = (TextView) findViewById(R.id.loading_data_cancel_view2);
			if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI ||
					CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)
			{
				mCancelViewText.setVisibility(View.GONE);
			}
			else
			{
				mCancelViewText.setVisibility(View.VISIBLE);
			}
			sendRequest(true);
		}
		// The flag is consumed here, so the focus-clearing check above applies again on the next
		// resume.
		if(CM_Utility.isScreenOn)
		{
			CM_Utility.isScreenOn = false;
		}
		if(mBookAbstractBlock != null && mContentType != null && mContentType.equals("3"))
		{
			String isUpdate = mBookAbstractBlock.getCacheInfo("isupdate");
			// Only "0" shows the reserve label; any other value, including a missing one, shows
			// the cancel label.
			if ("0".equals(isUpdate))
			{
				 mBookAbstractBlock.mMagazineReserve.setText(R.string.abstract_reserveupdate);
			}
			else
			{
				mBookAbstractBlock.mMagazineReserve.setText(R.string.abstract_reservecancel);
			}
		}
		// Called last, after the request and button text are in place.
		super.onResume();
	}
	
	protected void onPause()
	{
		super.onPause();
	}
	//  方法名称 : Instance
	//返回 : BookAbstract实例
	public static BookAbstract Instance()
	{
		// Null before the first onCreate completes and after a dialog cancel clears it.
		return mSelf;
	}
	
	public void updateVoteNum(int num)
	{
		// Does nothing until a content response has built the abstract block.
		if(mBookAbstractBlock != null)
		{
			mBookAbstractBlock.updateVoteNum(num);
		}
	}
	
	// 更新收藏数量
	public void updateFavNum()
	{
		// Does nothing until a content response has built the abstract block.
		if(mBookAbstractBlock != null)
		{
			mBookAbstractBlock.updateFavoriateNum();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		// Back presses are consumed on key down and only remembered, so the screen closes on the
		// matching key up.
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			mIsKeyDown = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// mIsKeyDown makes sure a back-key up without an earlier down on this screen, such as one
		// that began elsewhere, does not close it.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_UP))
		{
			if(mIsKeyDown)
			{
				mIsKeyDown = false;
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * @category 判断能否建立网络
	 * */
	private boolean isNetworkAvailable(Activity activity){
		// Airplane mode reports no network unless the proxy type is WIFI. After the preferences
		// are loaded, login mode also counts as unavailable.
		if (Settings.System.getInt(getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0 && CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI){
			return false;
		}
		com.renvilia.reader.data.ReaderPreferences.load(activity);
		if(com.renvilia.reader.data.ReaderPreferences.getLoginMode()){
			return false;
		}
		return true;
	}
	
	/**
	 * @category BookAbstract状态 ,0,已销毁,1,已创建.
	 * */
	public int status()
	{
		// 1 while created, 0 after onDestroy.
		return status;
	}

	/**
	 *接收请求返回码后，出请求队列
	 * 
	 * */
	public static void pollRequestOrderList()
	{
		// Lets other classes drop the head of the shared request queue when a response is handled
		// elsewhere; an empty queue is left alone.
		if(mRequestOrderList != null && mRequestOrderList.size() > 0)
		{
			mRequestOrderList.poll();
		}
	}
	
	/**
	 * Always builds a fresh panel and item, because the first check clears any existing panel. For
	 * type "1" menu entry 2 is enabled and then disabled unless the charge mode is "1"; other
	 * types leave it unchanged. The panel listens through mPopupMenuClickListener.
	 */
	private void setCenterMenuPanel()
	{
		if(mCenterMenuPanel != null)
		{
			mCenterMenuPanel = null;
		}
		if(mCenterMenuPanel == null)
		{
			mCenterMenuItem = new CenterMenuItem();
			if(mContentType.equals("1"))
			{
				mCenterMenuItem.initMenuItem(17);
			}
			else
			{
				mCenterMenuItem.initMenuItem(18);
			}
			mCenterMenuPanel = new CenterMenuPanel(mContext,
					mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			
			//设置按钮的变灰色属性
			if(mContentInfo != null)
			{
				String chargeMode = mContentInfo.getChargeMode();
				//点播书，且赠送某本书时，将赠书菜单设置变灰
				if(mContentType.equalsIgnoreCase("1"))
				{
					mCenterMenuPanel.setMenuItemEnabled(2);//设置成不可变灰;
					if(chargeMode == null || (!chargeMode.equalsIgnoreCase("1")))
					{
						mCenterMenuPanel.setMenuItemDisabled(2);//将赠书变灰色。
					}
				}
			}
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			mCenterMenuPanel.setWM(this.getWindowManager());
			// Width comes from the panel's adapter; the panel is centred and drawn as an
			// application panel window.
			lp = new WindowManager.LayoutParams(
					mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),	//控制CenterMenuPanel宽度
					WindowManager.LayoutParams.WRAP_CONTENT,
					0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					WindowManager.LayoutParams.WRAP_CONTENT);
			
			
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}
	
	/**
	 * Menu shown before any data has loaded. It uses item set 25 and applies no charge-mode rule,
	 * since mContentInfo may still be null.
	 */
	private void setCenterMenuPanelFail()
	{
		if(mCenterMenuPanel != null)
		{
			mCenterMenuPanel = null;
		}
		if(mCenterMenuPanel == null)
		{
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(25);
			mCenterMenuPanel = new CenterMenuPanel(mContext,
					mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			mCenterMenuPanel.setWM(this.getWindowManager());
			lp = new WindowManager.LayoutParams(
					mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),	//控制CenterMenuPanel宽度
					WindowManager.LayoutParams.WRAP_CONTENT,
					0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					WindowManager.LayoutParams.WRAP_CONTENT);
			
			
			lp.gravity = Gravity.CENTER;
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}
	
	/**
	 * Each menu view's tag is parsed as an integer to pick the action, so every tag must be
	 * numeric or parseInt throws. Most cases hide the panel before starting another screen.
	 */
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (Integer.parseInt(v.getTag().toString())) {
			case 11: // 推荐图书
			{
				mCenterMenuPanel.hidePopMenu();
					Intent intent = new Intent(mContext, RecommendBook.class);
					intent.putExtra("BOOKNAME", mContentInfo.getContentName());
					intent.putExtra("CONTENTID", mContentInfo.getContentID());
					startActivity(intent);
			}
					break;

			case 10: // 发表评论
			{
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mContext, CommentIssue.class);
				intent.putExtra("CONTENTID", mContentID);
				startActivity(intent);
			}
						break;
						
			// Refresh sends a non-page-cache request, so the refresh dialog appears, and writes
			// "value" into the cached "isupdate" entry.
			case 0: // 刷新
				mCenterMenuPanel.hidePopMenu();
				if(mCenterMenuPanel != null)
				{
					mCenterMenuPanel = null;
				}
				sendRequest(false);
				if(mBookAbstractBlock != null)
				        mBookAbstractBlock.modifyCacheInfo("isupdate","value");
				break;					
			
			// Goes home: this screen finishes and either reorders a new main screen to the front
			// or asks the existing one to show its book page.
			case 14: // 首页
				
				mCenterMenuPanel.hidePopMenu();
				finish();
				if (NewMainScreen.Instance_2() == null) 
				{
					Intent intent =  new Intent(mContext, NewMainScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					NewMainScreen.Instance_2().startHomePage("book");
				}
				break;
			case 1: // 搜索
			{
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mContext,SearchMainPage.class);
				intent.putExtra("CATALOGID", "0");//主页
				startActivity(intent);
			}
				break;
				
			case 4: // 设置
			{
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mContext,SettingCustomer.class);
				mContext.startActivity(intent);
			}
				break;
			// Exit finishes this screen and brings the loading screen to the front with firstLogin
			// set to false.
			case 15: // 退出
				mCenterMenuPanel.hidePopMenu();
				finish();
				Intent intent2 = new Intent(mContext, Loading.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent2.putExtra("firstLogin", false);
				startActivity(intent2);
				break;						
			// Gifting opens only when content info has loaded, passing the book's name, ID and
			// charge description.
			case 17: // 赠书
				mCenterMenuPanel.hidePopMenu();
				if(mContentInfo != null)
				{
					Intent intent = new Intent(mContext, PresentBook.class);
					intent.putExtra("book_name", mContentInfo.getContentName());
					intent.putExtra("book_id", mContentInfo.getContentID());
					intent.putExtra("charge_desc", mContentInfo.getChargeDesc());
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};	
	
	/**
	 * Sends request 23 and queues the content ID that handleResult compares against. In airplane
	 * mode it returns before setting mNeedUpdate, so no response is handled.
	 */
	private void sendRequest( boolean isPageCache )
	{
		
		boolean isFileExist = CM_Utility.isFileExist(23, CM_ActivityList.BOOK_ABSTRACT, mContentID);
		boolean isShowing = dialog.isShowing();
		mIsPageCache = isPageCache;
		if(AirplaneMode.isAirplaneModeOn(this))
		{
	    	Toast.makeText(BookAbstract.this,CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
	    	dismissDialogs();
	    	return ;
		}
		// Before any success the full loading dialog is shown. After a success, the refresh dialog
		// is shown when neither the dialog nor a cached file exists. With a cached file, only a
		// non-page-cache request shows it: onResume with a cache shows nothing, while a menu
		// refresh does.
		if(mGetDataSuccess )
		{
		if(isShowing || isFileExist)
		{
			if(!isPageCache)
			{
				if(!isShowing)
				dialog.show();
			}
		}
		else
		{
			dialog.show();
		}
		}
		else
		{
		    dialogLoading.show();		
		} 
		// Set before the request goes out so that handleResult accepts its response.
		mNeedUpdate = true;		
		// 获取内容信息
		CM_Utility.Get(23,CM_Utility.buildGetContentInfoParam(mCatalogID,mContentID,-1,-1,mPageId,Integer.parseInt(mBlockId)),CM_ActivityList.BOOK_ABSTRACT,isPageCache, mContentID);
		// The ID is queued after Get, and handleResult polls once per response, so the queue order
		// must follow the order of requests.
		mRequestOrderList.add(mContentID);
	}
	
	public boolean onPrepareOptionsMenu(Menu menu)
	{	
		// Chooses the full menu once data has loaded and the failure menu otherwise; the panel is
		// rebuilt each time the menu is prepared.
		if(mGetDataSuccess)
		{
			setCenterMenuPanel();
		}
		else
		{
			setCenterMenuPanelFail();
		}
		// The new panel is added to the window only when it has no parent, so one panel object is
		// never added twice.
		if(mCenterMenuPanel.getParent() == null)
        {
           getWindowManager().addView(mCenterMenuPanel, lp);
        }
        	return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Reads channels from the stored authentication document and returns the recommended catalogs
	 * of the first channel whose channelID equals mContentType. The result is null when there is
	 * no document, no channel matches, or an exception is thrown before the list exists. A matched
	 * channel with no recommended catalogs gives an empty list. A catalog missing a child element
	 * throws, and the exception is caught after printing, keeping any items already collected.
	 */
	private ArrayList<ClassifyRecommendItem> getClassifyRecommend()
	{
		XML.Doc doc = CM_Utility.getDocFromAuthenFile();
		if(doc == null)
		{
			return null;
		}
		ArrayList<ClassifyRecommendItem> ClassifyRecommendList = null;
		try
		{
			ArrayList<XML.Doc.Element> MessageInfo = doc.get("Response.Authenticate4Rsp.GetCatalogList.ChannelList.Channel");
			if(MessageInfo != null && MessageInfo.size() > 0)
			{
				XML.Doc.Element channelRsp = null;
				XML.Doc.Element catalog = null;
				for(int i = 0; i < MessageInfo.size(); i++)
				{
					channelRsp = MessageInfo.get(i);
					String channelId = channelRsp.get("channelID").get(0).getValue();
					if(mContentType.equals(channelId))
					{
						ClassifyRecommendList = new ArrayList<ClassifyRecommendItem>();
						ArrayList<XML.Doc.Element> catalogList = channelRsp.get("CatalogList.CatalogInfo");
						if(catalogList != null && catalogList.size() > 0)
						{
							for(int j = 0; j < catalogList.size(); j++)
							{
								ClassifyRecommendItem item = new ClassifyRecommendItem();
								catalog = catalogList.get(j);
								String isRecommend = catalog.get("isRecommend").get(0).getValue();
								// Only an isRecommend value of exactly "true" adds the item; the
								// unused item object is simply dropped.
								if(isRecommend != null && isRecommend.equals("true"))
								{
									item.catalogID = catalog.get("catalogID").get(0).getValue();
									item.catalogName = catalog.get("catalogName").get(0).getValue();
									ClassifyRecommendList.add(item);
								}
							}
						}
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ClassifyRecommendList;
	}
	
	/**
	 * Plain holder for one recommended catalog, built by getClassifyRecommend and passed to
	 * ClassifyRecommendBlock.
	 */
	public static class ClassifyRecommendItem
	{
		/**
		 * Taken from the catalog's catalogID child element.
		 */
		public String catalogID;
		/**
		 * Taken from the catalog's catalogName child element.
		 */
		public String catalogName;
	}
}
