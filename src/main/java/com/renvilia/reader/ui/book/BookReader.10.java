package com.renvilia.reader.ui.book;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.neusoft.reader.ui.pageview.BookInfo;
import com.neusoft.reader.ui.pageview.ReadPanel;
import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BookReader extends ScreenManager implements PageFlipObserver{

	// 阅读界面
	private ReadPanel mReaderPannel;

	private int mFontSize;

	// 记录第一次读章节中第二章开始缓存是否延时
	private boolean hasDelayed;

	// 内容的总长度
	private int mContentLength;

	private ProgressDialog mLoadingDialog = null;

	private LinkedList<String> mCSSPathLinkedList = new LinkedList<String>();

	private LinkedList<String> mImagePathLinkedList = new LinkedList<String>();

	// 书籍信息缓存 key = chapterid,value = BookInfoNode
	private HashMap<String, BookInfoNode> mBookInfoMap;

	private final class BookInfoNode{
		public BookInfo mBookInfo;
		public int mFontSize;
	}

	// 网络状态
	private boolean isOnLine = true;

	// 离线资源服务
	private MebService mMebService = null;

	private final Handler mHandler;


	private final class ImageLoader {

		private String chapterID;

		ArrayList<String> imageURLList;

		private String pathBody;

		private String mChapterPath;

		public void Init(String pathbody, String chapterid,
				String mChapterPath, ArrayList<String> imagelist) {
			this.pathBody = pathbody;
			this.chapterID = chapterid;
			this.mChapterPath = mChapterPath;
			this.imageURLList = imagelist;
		}

		public void Load() {			
			if(this.imageURLList != null)
			{
				for(String imageurl : imageURLList)
				{
					cacheOfflineImages(pathBody, chapterID, mChapterPath, imageurl);					
				}
			}
		}

	}

	//后台处理线程
	private final class ParsingContentThread{

		private static final int SLEEPINTERVAL = 500; // ms

		private ChapterInfo2Rsp mChapterRsp;

		private String mContent;

		private int mChapterType;

		private String mChapterPath;

		private Thread mThread;

		private int mPriority = Thread.NORM_PRIORITY;

		private boolean mBreak;

		private boolean mResume = true;

		private boolean mUpdateFontSize;

		private ArrayList<String> mImageList;

		private ImageLoader mImageLoader;

		private boolean mParsingSuccessed;

		{
			mImageList = new ArrayList<String>();
			mPriority = Thread.NORM_PRIORITY;

		}

		// 初始化
		public void init(ChapterInfo2Rsp chapterRsp, String chapterPath, int chapterType) {
			mChapterRsp = chapterRsp;
			mChapterType = chapterType;
			mChapterPath = chapterPath;
			mImageList.clear();			
		}

		public void clear() {
			// Setting mBreak ends the polling loop, and every parsing step checks it and returns
			// early.
			mBreak = true;
			if (mThread != null ) {
				if (mThread.isAlive() && !mThread.isInterrupted()) {
					mThread.interrupt();
				}
			}
			mImageList.clear();
		}

		public void setChapterType(int chaptertype) {
			mChapterType = chaptertype;
		}

		public void setPriority(int value) {
			mPriority = value;
		}

		public void run()
		{
			parsingContent();
		}

		// 开始
		public void start() {
			// A started thread is reused: only its priority is updated and another pass is
			// requested.
			if (mThread != null) { // 已经启动过,继续运行
				if (mThread.getPriority() != mPriority){
					mThread.setPriority(mPriority);
				}
				mResume = true;
			} else {
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Each pass runs once and clears mResume; the loop then polls every 500 ms
						// until start() or reParseBookInfo() sets mResume again, or clear() sets
						// mBreak.
						while (!mBreak) {
							if (mResume) {
								if(mUpdateFontSize)
								{								
									buildBookInfo(true);
									mUpdateFontSize = false;
								}
								else
								{
									parsingContent();
								}
							}
							mResume = false;
							SystemClock.sleep(SLEEPINTERVAL);
						}
					}
				});
				mThread.setPriority(mPriority);
				mThread.start();
			}
		}

		// 字体大小改变后重新生成书籍信息；有图片时交给后台线程处理
		public void reParseBookInfo() {
			// Without images the rebuild runs on the caller's thread. With images it is handed to
			// the background thread, if one is running, while the loading dialog is shown.
			if (mImageList.size() == 0) {
				buildBookInfo(true);
			} else {
				if (!mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
				if (mThread != null) {
					mUpdateFontSize = true;
					mResume = true;
				} else {
					buildBookInfo(true);
				}
			}
		}

		public BookInfo getBookInfo() {
			BookInfoNode node = mBookInfoMap.get(mChapterRsp.getChapterID());
			return node != null ? node.mBookInfo : null;
		}

		public boolean getPasingResult() {
			return mParsingSuccessed;
		}

		// 缓存中没有该章信息或字体大小已改变时需要重建
		public boolean needRebuild() {
			BookInfoNode node = mBookInfoMap.get(mChapterRsp.getChapterID());
			// A cached entry built at another font size counts as missing.
			return node == null || node.mFontSize != mFontSize;
		}

		// 解析章节内容：分离CSS、处理图片，并生成书籍信息
		private void parsingContent() {
			if (mChapterRsp == null ||mBreak) {				
				return;		
			}		

			//解析HTML标签
			String cssURL = parsingHtmlTag();			
			
			//解析CSS
			parsingCss(cssURL);		

			// Trailing newlines are stripped so they do not produce empty space at the end.
			mContent = mContent.replaceAll("\\n+$","");
			//解析图片
			if(mChapterRsp.isMixed == 1)
			{			
				StringBuilder buffer = new StringBuilder();

				String pathTitle = "";
				String pathBody = "";				
				if (CM_Utility.isPhoneStorage()) {
					pathTitle = "";
					pathBody = "/data/data/com.renvilia.reader.ui/Reader/Images/";
				} else {
					pathTitle = "";
					pathBody = "/sdcard/Reader/Images/";
				}

				String imageURL;
				int first = -1; // 用于记录本次查找到的位置
				int last = -1; //上次查找到的位置
				boolean bFirstFind = true;
				while(true)
				{
					// indexOfString matches only the all upper or all lower case form, so a mixed
					// case tag is not found.
					first = indexOfString(mContent, "<img", first);
					
					if(-1 != first) //寻找到图片头
					{
						// The append below copies everything before this tag up to and including
						// "src", so each branch only has to add ="new path" and the rest of the
						// tag.
						bFirstFind = false;
						
						//在图片头中查找图片地址标签
						int ifirst = indexOfString(mContent, "src", first) + 3; 
						
						//寻到图片地址标签前尚未加入buffer的内容，并把以寻到的图地址标签加入至Buffer;
						buffer.append(mContent.substring(last+1,ifirst));
						
						last = mContent.indexOf(">", first);
						
						imageURL = mContent.substring(first, last + 1);						
						
						if(isOnLine) //在线模式下从图片头中查找图片URL
						{							
							int ilast;
							ifirst = indexOfString(imageURL, "http://", 0);
							// Breaking here leaves mContent untouched, because the rewritten
							// buffer is only assigned when the search runs out of tags.
							if(ifirst == -1)
								break;
							ilast = indexOfString(imageURL, ".jpg",ifirst);
							
							if(ilast != -1)
							{
								String subBuffer = imageURL.substring(ilast+5);
								imageURL = imageURL.substring(ifirst, ilast + 4);
								subBuffer = String.valueOf(imageURL.hashCode()) + ".jpg\"" + subBuffer;
								if(mImagePathLinkedList!=null){
									mImagePathLinkedList.add(imageURL);
								}
								CM_Utility.Post(30,
										CM_Utility.buildGetResourcesParam(imageURL),
										CM_ActivityList.READ_ONLINE);
								buffer.append("=\""+pathTitle+pathBody+subBuffer);
							
							}
						}
						else //离线模式下直接查找图片URL
						{
							ifirst = indexOfString(imageURL,"src",0);
							if(-1 == ifirst)
								break;
							int ilast = indexOfString(imageURL,".jpg",ifirst);
							
							if(-1 != ilast)
							{
								// ifirst+5 skips the five characters src=" so only the path up to
								// and including ".jpg" remains.
								imageURL = imageURL.substring(ifirst + 5, ilast + 4);
								String reImageURL = mChapterRsp.getChapterID()
								+ imageURL.hashCode();
								mImageList.add(imageURL);
								buffer.append("=\""+pathTitle+pathBody+reImageURL + ".jpg\"/>");
								
							}
						}
						
						// Searching resumes after the '>' that closed this tag.
						first = last + 1;
						
					}
					else //未寻找到图片头，但之前找到过，从当前中止位置开始收集剩余缓冲
					{
						// If no <img tag was found at all, mContent stays as it was.
						if(!bFirstFind)
						{
							if(last + 1 < mContent.length())
								buffer.append(mContent.substring(last + 1));
							mContent = buffer.toString();
						}						
						break;
					}
					
				}

				
				if(mImageLoader == null)
					mImageLoader = new ImageLoader();
				mImageLoader.Init(pathBody, mChapterRsp.getChapterID(),
						mChapterPath, mImageList);
				mImageLoader.Load();

			}

			//删除CSS和图片的网络和域名
			if(mCSSPathLinkedList == null || mImagePathLinkedList == null)
			{
				// With no CSS or image paths recorded, the content goes straight to the page
				// builder.
				buildBookInfo(false);
				return;
			}			
			else
			{
				if(mCSSPathLinkedList.isEmpty() && mImagePathLinkedList.isEmpty())
				{
					buildBookInfo(false);
					return;
				}				
			}

			if(mCSSPathLinkedList.size() > 0)
			{
				String cssPath = (String)mCSSPathLinkedList.getFirst();
				// replaceAll takes the path as a regular expression. Only the first recorded CSS
				// path is removed.
				mContent = mContent.replaceAll(cssPath,"");
			}

			for(int i = 0;i< mImagePathLinkedList.size();i++)
			{
				String imagepath = (String)mImagePathLinkedList.get(i);
				mContent = mContent.replaceAll(imagepath,"");
			}

			buildBookInfo(false);

		}

		//创建书籍信息		
		private void buildBookInfo(boolean reset)
		{
			if(mReaderPannel == null)
				return;

					// Online content is paged directly by the panel and is not put in the cache.
					if(isOnLine){	
						mContentLength = mContent.length();
						mReaderPannel.startPageParsing(mContent);
						checkFirstIn();
					}
					else{						
						// Dropping the cached entry forces a new BookInfo even at the same font
						// size.
						if(reset)
						{					
							mBookInfoMap.remove(mChapterRsp.getChapterID());

						}

						// 查找生成的Bookinfo缓存
						BookInfoNode node = mBookInfoMap.get(mChapterRsp
								.getChapterID());
						if (node == null) {
							node = new BookInfoNode();
						}
						if (node == null || node.mBookInfo == null
								|| node.mFontSize != mFontSize) {
							Log.v("BookReader", "new BookInfo");
							node.mBookInfo = mReaderPannel
							.createBookInfo();
							node.mFontSize = mFontSize;
							mParsingSuccessed = false;
							if (node.mBookInfo != null && mContent != null) {
								mContentLength = mContent.length();
								mParsingSuccessed = node.mBookInfo
								.buildInfo(mContent);
							}
							// Only successful builds are cached, so a failed chapter is built
							// again on the next call.
							if (mParsingSuccessed && mBookInfoMap != null) {
								mBookInfoMap.put(mChapterRsp.getChapterID(), node);
							}
						} else {
							mParsingSuccessed = true;
						}

							if (100 == mChapterType) {
								checkFirstIn();
							}
							// 通知主线程
							Message msg = new Message();
							// The chapter type is passed as the message code so the handler can
							// tell which chapter finished.
							msg.what = mChapterType;
							if (mHandler != null) {

								mHandler.sendMessage(msg);
							}

						
					}


		}

		private int indexOfString(String source,String str,int startindex)
		{
			String tempString = "";
			int result = -1;
			if(source == null || str == null)
				return result;

			tempString = str.toUpperCase();

			result = source.indexOf(tempString, startindex);
			if(-1 == result)
			{
				tempString = str.toLowerCase();
				result = source.indexOf(tempString, startindex);
			}
			return result;
		}

		//删除HTML标签函数 （例如：<p>**，</p>）
		private String trimHTMLtags(String source)
		{			
			if(mBreak)
				return null;

			StringBuilder buffer = new StringBuilder();
			int offset = -1;
			while(true)
			{
				// Each pass takes text from a <p> up to the next "</p></body>"; last+4 keeps the
				// "</p>" and drops "</body>". For "<p>a</p><p>b</p></body>" the result is "    a\n
				// b\n". A negative start offset is treated as 0 by indexOf.
				int first = indexOfString(source,"<p>",offset);
				if(-1 != first)
				{
					offset = first + 1;
					int last =  indexOfString(source,"</p></body>",offset);
					if(-1 != last)
					{
						offset = last + 1;
						buffer.append(source.substring(first, last + 4));
					}
					else
					{
						break;
					}
				}
				else
					break;
			}

			// Each <p> becomes a four space indent, and each </p>, with or without a following
			// CRLF, becomes a newline.
			return buffer.toString().replaceAll("<[P|p]>", "    ").replaceAll("</[P|p]>\r\n|</[P|p]>", "\n");
		}

		//解析HTML标签,分离CSS
		private String parsingHtmlTag()
		{	
			if(mBreak)
				return null;

			//删除HTML标签（例如：<p></p>）
			String cssURL = "";

			try{
				mContent = mChapterRsp.getContent().replaceAll("/ue011"," ");
			}catch(Exception ex){
				return null;
			}
			
			//求出CSS文档URL
			if(mChapterRsp.isMixed == 1)
			{			
				int first = indexOfString(mContent,"<link",0);
				if(first != -1)					
				{						
					// cssURL holds the whole <link ...> tag, with backslashes turned into forward
					// slashes.
					cssURL = mContent.substring(first,mContent.indexOf(">",first)+1);
					cssURL =  cssURL.replace('\\', '/');
				}
			}

			mContent = trimHTMLtags(mContent);


			return cssURL;
		}

		//解析CSS：在线时请求资源，离线时写入本地缓存
		private void parsingCss(String cssURL)
		{

			if(mBreak)
				return;

			if(cssURL != null && !cssURL.equals(""))
			{
				String cssURLFormat;
				if(isOnLine)
				{
					int first = cssURL.indexOf("http://");

					if(first != -1)
					{
						int last = cssURL.indexOf(".css",first);
						if(last != -1)
						{
							cssURLFormat = cssURL.substring(first, last + 4);
							if(mCSSPathLinkedList != null)
								mCSSPathLinkedList.add(cssURLFormat);
							CM_Utility.Post(30,
									CM_Utility.buildGetResourcesParam(cssURLFormat),
									CM_ActivityList.READ_ONLINE);
						}

					}
				}
				else
				{
					int first = cssURL.indexOf("href=");

					if(first != -1)
					{
						int last = cssURL.indexOf(".css",first);
						if(last != -1)
						{
							// first+6 skips the six characters href=" so cssURLFormat runs from
							// the path up to and including ".css".
							cssURLFormat = cssURL.substring(first + 6, last + 4);								

							byte[] cssFile = mMebService == null ?  null : mMebService.getResources(
									mChapterPath + cssURLFormat);


							if(cssFile != null)
							{
								String pathTitle;
								String pathBody;
								if (CM_Utility.isPhoneStorage()){
									pathTitle = "file://";
									pathBody = "/data/data/com.renvilia.reader.ui/Reader/Images/";
								}else{
									pathTitle = "content://com.android.htmlfileprovider";
									pathBody = "/sdcard/Reader/Images/";
								}


								// The file name is the hash of the CSS path, and an existing file
								// is overwritten.
								File newFile = new File(pathBody
										+ String.valueOf(cssURLFormat.hashCode())
										+ ".css");

								FileOutputStream out = null;
								try {
									out = new FileOutputStream(newFile, false);
									out.write(cssFile);
									out.flush();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (out != null) {
										try {
											out.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}

								// replaceFirst also treats the path as a regular expression.
								mContent =  mContent.replaceFirst(cssURLFormat,pathTitle + pathBody
										+ String.valueOf(cssURLFormat.hashCode())
										+ ".css");
							}							
						}
					}
				}
			}

		}
	}

	private class TextDelayRunnable implements Runnable {

		@Override
		public void run() {
			NLog.v("BookReader", "TextDelayRunnable run");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// hasDelayed is still set below when the sleep is cut short by an interrupt.
				Thread.currentThread().interrupt(); // 恢复线程的中断标志
				e.printStackTrace();
			}
			hasDelayed = true;
		}

	}

}
