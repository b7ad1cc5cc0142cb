/*
 * Shows a magazine as a horizontal gallery of web-view pages. The Init task parses the magazine
 * container, either from in-memory part content when online or through the DataObserver, and reads
 * page and article ids from meta.xml; on the UI thread it then builds a WebViewAdapter and selects
 * the start page. A swipe is allowed to turn the page only if the neighbour page is ready;
 * otherwise the neighbour is requested from the adapter, and pageFinished later acts on
 * targetViewPos. JavaScript callbacks and page jumps post messages to one main-thread handler. The
 * context, the observer and the article and image lists are static, so all instances share them
 * and cleanData resets them.
 */
package viva.vmag.enter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.ireader.utils.DataObserver;
import com.solnorix.mag.Vmag;
import com.solnorix.mag.VmagGallery;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import viva.vmag.parser.ByteArrayReader;
import viva.vmag.parser.Container.Share;
import viva.vmag.parser.Container.VMag;
import viva.vmag.parser.DataObserverReader;
import viva.vmag.render.adapter.PageView;
import viva.vmag.render.adapter.WebViewAdapter;
import viva.vmag.render.jsInterface.JavascriptInterface;

public class Vmag2 extends VmagGallery implements JavascriptInterface {
	/** 实现js的webview 脚本文件名数组*/
	private String[] fileNames = {"/js/swipe.js","/js/viva_X1_action.js"};
	/** 当前位置 */
	int mCurPostion = 0;
	/**
	 * Position whose load completion pageFinished acts on. Completions reported for any other
	 * position are dropped.
	 */
	int mNextSelectionIndex = 0;
	/** 初始化位置 */
	private int mInitArticleNum = 0;
	/** 字体大小 */
	private int mFontSize = 0;
	/** 固定层 */
	private LinearLayout mNavBarLayout = null;
	/** 上下文 */
	public static Context context = null;
	/** 杂志数据获取接口 */
	public static DataObserver mObserver = null;
	private float initialX;
	private float initialY;
	/**
	 * Drag threshold in pixels: the platform touch slop plus 30. Both touch handlers compare
	 * horizontal and vertical movement against it.
	 */
	private final int slop;
	/** 目标窗口在当前窗口的位置 */
	int targetViewPos = 0;
	/**跳转到第几页*/
	public  int jumpPageNum = -999;
	/** 是否已滑到最后一页 */
	private boolean mPageEnd = false;
	/** 适配器 */
	public WebViewAdapter adapter;
	/** 所有页面Id */
	public ArrayList<String> mPagesIdList;
	/** 杂志结构 */
	private VMag vmag = null;
	private boolean isLoaded = false;
	/** 是否正在加载 */
	boolean isLoading = false;
	/**
	 * One entry per distinct article id, in meta.xml order. Index i of this list pairs with index
	 * i of mImageList.
	 */
	public static ArrayList<String> mArticleIdList;
	/**
	 * Per-article image path lists. getMetaContent appends one empty list each time it adds a new
	 * article id.
	 */
	public static ArrayList<ArrayList<String>> mImageList;
	/**
	 * Display size in pixels, captured by the constructor.
	 */
	public static int screenWidth, scrrenHeight;
	public Vmag mVag = null;
	/**
	 * Gate for swipes and flings. Each selection clears it and sets it back 500 ms later; a
	 * picture popup also clears it.
	 */
	boolean bMoveable = true;
	/**
	 * Position recorded before a turn or jump. GobackPrevPage returns to it.
	 */
	private int loadedPageNum = 0;
	/**
	 * Last action seen by onInterceptTouchEvent. getCanMoveNextItem refuses when it equals 2,
	 * which is ACTION_MOVE, so only the first qualifying move of a gesture is evaluated.
	 */
	private int mTouchEvent = MotionEvent.ACTION_UP;
	/**
	 * Values of Message.what understood by handler.
	 */
	private static final int MESSAGE_DIS_PICTURE = 0x0106,
			MESSAGE_FOWARD_PAGE = 0x0100, MESSAGE_ISLOADING = 0x0102,
			MESSAGE_TURNPAGE = 0x0103, MESSAGE_INVALIDATE = 0x0105,
			MESSAGE_POP_PICTURE = 0x0101, MESSAGE_POP_PANEL = 0x0104;
	/**
	 * Values of Message.arg1 that turnPage passes to clickHander.
	 */
	public static final int ACTION_NONE = 0x1000, ACTION_LEFT_CLICKED = 0x1001,
			ACTION_MIDDLE_CLICKED = 0x1002, ACTION_RIGHT_CLICKED = 0x1003;
	int mOldScrollY = -1;
	final Handler mHandlerRun = new Handler();
	/**
	 * When run, it checks the selected page at scrollY 0, scrolls it to 1 and back to 0, then
	 * reposts itself on mHandlerRun every 100 ms. Once started, it keeps repeating until it is
	 * removed from that handler.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			PageView current = (PageView) getSelectedView();
			if (current != null) {

				int scrollY = current.getScrollY();
				if (scrollY == 0) {
					current.scrollTo(current.getScrollX(), 1);
					current.scrollTo(current.getScrollX(), 0);
				}
			}
			mHandlerRun.postDelayed(mRunnable, 100);

		}
	};

	/**
	 * 解析杂志数据
	 */
	private class Init extends AsyncTask<Void, Void, Void> {
		private Context ctx;
		private boolean parseFailed = false;
		/**
		 * The lists are filled on the background thread and assigned to the shared fields only in
		 * onPostExecute, so the UI thread swaps them in one step.
		 */
		private ArrayList<String> pagesIdList = new ArrayList<String>();
		private ArrayList<String> articleIdList = new ArrayList<String>();

		public Init(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before parsing: cancels adapter tasks, deletes cached files
			// and drops the static article and image lists.
			cleanData();
		}

		@Override
		protected void onPostExecute(Void result) {
			mPagesIdList = pagesIdList;
			mArticleIdList = articleIdList;
			Log.e("---20170225---","onPostExecute vmag is null="+(vmag==null)+",parseFailed="+parseFailed+",vmag.hasError="+(vmag==null?"null":vmag.hasError)+",vmag.drmFailed="+(vmag==null?"null":vmag.drmFailed));
			// The adapter is built only when parsing threw nothing and neither the error flag nor
			// the DRM flag is set. In every other case the gallery keeps its previous adapter.
			if (null != vmag && !parseFailed && !vmag.hasError && !vmag.drmFailed) {
				adapter = new WebViewAdapter(ctx, vmag, Vmag2.this,
						mPagesIdList, Vmag2.this, mObserver);
				// Converts the requested article number into a gallery index. For example, 0 or -1
				// gives page 0.
				mCurPostion = getPageNumByArticleNum(mInitArticleNum);
				int nLoadStatus=adapter.getLoadStatus(mCurPostion);
				// Online with part data present: if the start page's status is 4098 or 4097, it is
				// set to 4099 before the adapter is attached.
				if(isOnline && Vmag.getPartContentData!=null && (4098==nLoadStatus ||4097==nLoadStatus) ){ //在线
					//加锁
					adapter.setLoadStatus(mCurPostion, 4099);
				}
				// Marker 998 makes pageFinished hide the loading text. Setting mNextSelectionIndex
				// to the start page makes that page's completion the one pageFinished accepts.
				targetViewPos = 998;
				jumpPageNum = mCurPostion;
				mNextSelectionIndex = mCurPostion; // 加载目标窗口
				setAdapter(adapter);
				setSelection(mCurPostion);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.e("---20170225---","isOnline="+isOnline+",Vmag.getPartContentData is null="+(Vmag.getPartContentData==null));
			// Recreated before getMetaContent runs, because getMetaContent appends to it and
			// cleanData may have set it to null.
			mImageList = new ArrayList<ArrayList<String>>();
			 // Online parsing reads the container from Vmag.getPartContentData. Otherwise the
			 // container is read through the observer.
			 if (isOnline && Vmag.getPartContentData!=null) {
				try {
					ByteArrayReader loReader = new ByteArrayReader(
							Vmag.getPartContentData);

					vmag = new VMag(loReader, 0, isOnline);
				} catch (Exception e) {
					// Reports code 1 to the observer. parseFailed stops onPostExecute from
					// building an adapter.
					parseFailed = true;

					mObserver.vmagParseMessage(1);

					return null;
				}
			} else {
				try {
					DataObserverReader loReader = new DataObserverReader(
							mObserver);

					vmag = new VMag(loReader, 0, isOnline);
				} catch (Exception e) {
					parseFailed = true;
					mObserver.vmagParseMessage(1);
					return null;
				}
			}

			// Codes sent to the observer: 2 when DRM fails, 3 for a container error or a missing
			// meta.xml, 1 for a missing share object.
			if (vmag.drmFailed) {
				mObserver.vmagParseMessage(2);
			} else if (vmag.hasError) {
				mObserver.vmagParseMessage(3);
			} else {
				byte[] strMetaData = vmag.readObject("meta.xml");
				if (strMetaData == null)
					mObserver.vmagParseMessage(3);
				else {
					getMetaContent(strMetaData, pagesIdList, articleIdList);

					byte[] shareByte = vmag.readObject("share");
					if (shareByte == null) {
						parseFailed = true;
						mObserver.vmagParseMessage(1);
					} else {
						// The share object updates the CSS files under VMAG_PATH, and the page
						// indexes are built only after the page lists are filled.
						Share share = new Share("share", new ByteArrayReader(
								shareByte), 0);
						share.UpdateCssfile(Vmag.VMAG_PATH);
						vmag.initIndexs();
						// Online, after the container is parsed from memory, later reads are
						// switched to go through the observer.
						if (isOnline) {
							DataObserverReader dor = new DataObserverReader(
									mObserver);
							vmag.setReader(dor);
						}
					}
				}
			}
			return null;
		}

	}

	/**
	 * Assigns the static context and observer, so the newest instance replaces them for every
	 * instance.
	 */
	public Vmag2(Activity context, DataObserver observer, int initArticleNum,
			boolean isOnline, Vmag vmaginter) {
		super(context);

		Vmag2.context = context;

		mObserver = observer;
		this.isOnline = isOnline;
		mInitArticleNum = initArticleNum;
		mVag = vmaginter;

		setFadingEdgeLength(0);
		setSpacing(-1);
		setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// For example, a scaled touch slop of 16 gives a threshold of 46 pixels.
		slop = configuration.getScaledTouchSlop() + 30;

		// Bottom-aligned row of page dots. getNavBarView hands it out for the host layout to
		// attach, and updateNavBar fills it.
		mNavBarLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams loLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		loLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mNavBarLayout.setLayoutParams(loLayoutParams);
		mNavBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		mNavBarLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

		Display display = context.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		scrrenHeight = metrics.heightPixels;
		getResource(fileNames,Vmag.VMAG_PATH);
		// Starts the parse last, after isOnline, mObserver and mInitArticleNum are set, because
		// the background work reads them.
		new Init(context).execute();
		setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Blocks swipes for 500 ms after every selection.
				bMoveable = false;
				mOldScrollY = 0;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						bMoveable = true;
					}
				}, 500);
				PageView target = (PageView) view;

				// Status 4098 or 4097: the page is not ready, so the loading text is shown, marker
				// 998 is set and a load is requested; pageFinished hides the text later. Any other
				// status only scrolls the page back to its top.
				int nLoadStatus = adapter.getLoadStatus(position);
				if (4098 == nLoadStatus || 4097 == nLoadStatus) {
					if (mVag != null) {
						mVag.showLoadingText();
						mVag.data.isloading(false);
					}
					targetViewPos = 998;
					mNextSelectionIndex = position;
					adapter.LoadView(position);
				} else {
					if (target != null) {
						target.scrollTo(target.getScrollX(), 0);
					}
				}

				mCurPostion = position;
				// Catalog pages force full-screen mode.
				if (isCatalog()) {
					if (!mVag.isFullScreen()) {
						mVag.changeFullScreen(true);
					}
				} else {
					if (mVag.isFullScreen()) {
					} else {
					}
				}

				mObserver.isJump(true);
				updateNavBar(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger moved right, which onFling maps to DPAD_LEFT, the previous page.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling becomes a key press, so the gallery moves one item. Returning false leaves the
		// event unconsumed.
		if (bMoveable) {
			onKeyDown(isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
					: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return false;
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A vertical drag past slop goes to the gallery. A horizontal drag past slop returns false
		// while loading or during the post-selection block.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:

			final float dx = Math.abs(event.getX() - initialX);
			final float dy = Math.abs(event.getY() - initialY);

			if (dy > dx && dy > slop) {
				return super.onTouchEvent(event);
			}
			if (dx > slop) {
				if (isLoading || !bMoveable) {
					// 窗口切换忽略滑动事件
					return false;
				}
			}
			break;
		default:
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A visibility of 0 is View.VISIBLE. While the loading layout is shown, no events are
		// intercepted.
		if(null!=mVag && 0==mVag.getloadingLayoutVisibility()){
			return false; //加载动画显示时不拦截事件.
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchEvent = MotionEvent.ACTION_DOWN;

			// DOWN is not intercepted, so it is forwarded to the gallery here to start its gesture
			// before the start point is recorded.
			super.onTouchEvent(ev);
			this.initialX = ev.getX();
			this.initialY = ev.getY();

			mObserver.onFling_Vmag(true);

			break;
		case MotionEvent.ACTION_MOVE:

			final float dx = Math.abs(ev.getX() - initialX);
			final float dy = Math.abs(ev.getY() - initialY);

			if (dy > dx && dy > slop) {
				return false;
			}

			// Ratio of vertical to horizontal movement. For example, dx 100 and dy 20 gives 0.2,
			// which passes. When both are 0 the result is NaN, the test fails and the method falls
			// to break.
			float leftRight = Math.abs(dy / dx);

			Log.e("Vmag1", "L-R========" + leftRight);

			if (leftRight < 0.3 && dx > slop && bMoveable && !isLoading && 0 != mVag.getloadingLayoutVisibility()) {
				// The result decides interception. Setting mTouchEvent to MOVE makes later moves
				// of the same gesture get false from getCanMoveNextItem.
				boolean canMove = this.getCanMoveNextItem(ev.getX() - this.initialX);
				mTouchEvent = MotionEvent.ACTION_MOVE;
				return canMove;
			}
			break;
		case MotionEvent.ACTION_UP:
			mTouchEvent = MotionEvent.ACTION_UP;
			// mPageEnd is set by a swipe past the last page. On release it reports end of magazine
			// and closes any picture popup.
			if (mPageEnd) {
				mPageEnd = false;
				if (null != mObserver) {
					mObserver.EndOfMag(true);
					// 关闭面板
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 根据坐标计算窗口翻页(切换到新的窗口)
	 *
	 * @param moveX
	 */
	public boolean getCanMoveNextItem(final float moveX) {
		// Direction +1 means a swipe toward the next page (negative moveX). For example, at selPos
		// 3 with moveX -80, the status of page 4 is checked.
		if(2 == mTouchEvent || isLoading){
			return false;
		}
		dismissPic(); // 触摸事件分发隐藏图片面版
		final int direction = 0.0f > moveX ? 1 : -1;
		int selPos = getSelectedItemPosition();
		targetViewPos = 0;
		// On the last item, a swipe toward the next page returns false. It also flags end of
		// magazine, except on a catalog page.
		if(getCount()-1<=selPos)//最后一张
		{
			if (0.0f > moveX) {
				if (!isCatalog()) {
					//到最后一页继续向左滑动...
					mPageEnd = true;
				}
				return false;
			}
		}
		if(selPos<=0){
			if(0 < moveX){
				return false;
			}
		}
		int nLoadStatus = adapter.getLoadStatus(selPos + direction);
		// Status 4100 lets the gallery take the gesture and scroll normally.
		if (4100 == nLoadStatus)
		{
			return true;
		}
		
		
		// Otherwise the gesture is refused. The method records the direction, marks the view as
		// loading (which pauses web timers), cancels the page on the opposite side and, for status
		// 4098, requests a load. The rest happens in pageFinished.
		targetViewPos = direction;
		if (this.adapter != null) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.what = MESSAGE_ISLOADING;
			// 状态机控制滑动
			handler.sendMessage(msg);
			mNextSelectionIndex = selPos + direction;
			adapter.cancelViewTask(selPos - direction);

			if (4098 == nLoadStatus) {
				// 更新加载数据
				adapter.LoadView(selPos + direction);
				return false;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 完成窗口加载
	 *
	 * @param target
	 */
	public void pageFinished(PageView target, boolean load) {
		// Each branch resets targetViewPos to 0, so a repeated completion only refreshes progress.
		// Markers 1 and -1 post TURNPAGE after 300 ms with turnPage one page ahead or behind.
		// Marker 998 hides the loading text. Marker 999 jumps to jumpPageNum if it is in range,
		// then resets it to -999.
		if (target.curPostion != mNextSelectionIndex) {
			// 丢弃刚才任务请求
		} else {
			// 更新窗口
			if (1 == targetViewPos) {
				targetViewPos = 0;
				Message msg = new Message();
				msg.arg1 = KeyEvent.KEYCODE_DPAD_RIGHT;
				msg.what = MESSAGE_TURNPAGE;
				turnPage = getCurPostion() + 1;
				loadedPageNum = getCurPostion();
				handler.sendMessageDelayed(msg, 300);
			} else if (-1 == targetViewPos) {
				targetViewPos = 0;
				Message msg = new Message();
				msg.arg1 = KeyEvent.KEYCODE_DPAD_LEFT;
				msg.what = MESSAGE_TURNPAGE;

				turnPage = getCurPostion() - 1;
				loadedPageNum = getCurPostion();
				handler.sendMessageDelayed(msg, 300);
			} else if (998 == targetViewPos) {
				// 关闭弹出加载动画
				if (mVag != null) {
					mVag.hiddenLoadingText();
				}
				targetViewPos = 0;
				postInvalidate();
			} else if (999 == targetViewPos) {
				targetViewPos = 0;
				if(jumpPageNum>=0 && getCount()>jumpPageNum){
					Message msg = new Message();
					msg.arg1 = jumpPageNum;
					msg.what = MESSAGE_FOWARD_PAGE;
					handler.sendMessageDelayed(msg, 300);
				}
				//进度条 跳转一次
				jumpPageNum = -999;

			}

			// Progress is reported as a 1-based page. For example, position 0 reports 1 of
			// getCount().
			if (null != mObserver) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 更新进度条
						mObserver.jmmer(getCurPostion() + 1, mPagesIdList,
								getCount());
					}
				});
			}
		}
	}

	final void dismissPic() {
		// Routed through handler so the dismissal always runs on the main thread.
		Message msg = new Message();
		msg.what = MESSAGE_DIS_PICTURE;
		handler.sendMessage(msg);
	}

	/**
	 * arg1 is one of the ACTION_* codes. clickHander only notifies the observer; the turnPage
	 * field also takes arg1.
	 */
	public void turnPage(int arg1, int arg2) {
		Message msg = new Message();
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		turnPage = arg1;
		loadedPageNum = getCurPostion();
		clickHander.sendMessage(msg);

	}

	private final Handler clickHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/** 控制界面显示 */

			switch (msg.arg1) {
			// Left and right clicks both notify clickScreen(true). A middle click does nothing.
			case ACTION_RIGHT_CLICKED:
				mObserver.clickScreen(true);
				break;
			case ACTION_MIDDLE_CLICKED:
				break;

			case ACTION_LEFT_CLICKED:
				mObserver.clickScreen(true);
				break;
			}

		}
	};

	/**
	 * Page number passed to onFlingPage when TURNPAGE is handled.
	 */
	int turnPage = 0;

	/**
	 * 定向转跳
	 *
	 */
	@Override
	@android.webkit.JavascriptInterface
	public void actionForwardPage(String pgeId) {
		// JavaScript interface calls arrive off the UI thread, so the selection change is posted
		// to handler.
		int pgeNum = mPagesIdList.indexOf(pgeId);
		Message msg = new Message();
		msg.arg1 = pgeNum;
		msg.what = MESSAGE_FOWARD_PAGE;
		handler.sendMessage(msg);
		loadedPageNum = getCurPostion();
	}

	/**
	 * Delays font-size scripts that setTextView sends to pages.
	 */
	private final Handler javascriptHandler = new Handler();

	/**
	 * Current picture popup. actionPopPictures checks it to drop repeats, and MESSAGE_DIS_PICTURE
	 * and touch-up close it.
	 */
	PopDialog dialog = null;

	/**
	 * 弹出图集
	 *
	 * @param imgpath
	 */
	@Override
	@android.webkit.JavascriptInterface
	public void actionPopPictures(String imgpath) {
		if (null != imgpath && imgpath.length() > 0) {
			// 过滤重复事件
			if (null != dialog && dialog.isShowing()) {
				return;
			} else {

				// Pops up only when the image belongs to the current page's article. For example,
				// page "a1/p2.html" and image "a1/x.jpg" share the prefix "a1".
				if(mCurPostion>=0 && mPagesIdList.size()>mCurPostion){
					String id = mPagesIdList.get(mCurPostion);
					if (id.length() > 0) {
						int idx = id.indexOf("/");
						String arciId = id.substring(0, idx);
						if (arciId.length() > 0 && arciId.equals(imgpath.substring(0, imgpath.indexOf("/")))) {
							Message msg = new Message();
							msg.what = MESSAGE_POP_PICTURE;
							msg.obj = imgpath;
							handler.sendMessage(msg);
						}
					}
				}

	
			}

		}

	}

	@Override
	@android.webkit.JavascriptInterface
	public void actionPlayVideo(String videopath) {
		// Empty or null paths are ignored. Non-empty paths are forwarded to the observer.
		if (null != videopath && videopath.length() > 0) {
			mObserver.playVideo(videopath);
		}
	}

	@Override
	@android.webkit.JavascriptInterface
	public void actionPlayAudio(String musicpath) {
		if (null != musicpath && musicpath.length() > 0) {
			mObserver.playAudio(musicpath);
		}
	}

	final Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			IMagazinePageContextImpl context;
			switch (msg.what) {
			// The popup holds swipes off until a later selection turns them back on.
			case MESSAGE_POP_PICTURE:
				bMoveable = false;
				context = new IMagazinePageContextImpl(Vmag2.context,
						mPagesIdList, adapter);
				dialog = new PopDialog(Vmag2.context, context, adapter, getCurPostion());
				dialog.show(msg.obj + "");
				break;
			case MESSAGE_DIS_PICTURE:
				if (null != dialog && dialog.isShowing()) {

					dialog.dismiss();
				}
				break;

			// INVALIDATE is queued after setSelection, so isLoading clears only after the
			// selection message has run.
			case MESSAGE_FOWARD_PAGE:
				setSelection(msg.arg1);
				Message tmp = new Message();
				tmp.what = MESSAGE_INVALIDATE;
				handler.sendMessage(tmp);
				break;
			// arg1 1 marks loading and pauses web timers. Any other value resumes them.
			case MESSAGE_ISLOADING:
				if (adapter != null) {
					isLoading = msg.arg1 == 1 ? true : false;
					if (isLoading) {
						adapter.pauseAllWbViewTimers();
					} else {
						adapter.resumeAllWbViewTimers();
					}

				}
				break;
			case MESSAGE_INVALIDATE:
				isLoading = false;
				break;
			case MESSAGE_POP_PANEL:
				break;

			// Turning forward also cancels the task of the page two positions behind.
			// postAtFrontOfQueue makes the end-of-magazine notice run before other pending
			// messages.
			case MESSAGE_TURNPAGE:
				if (msg.arg1 == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (null != mObserver) {
						mObserver.onFlingPage(true, turnPage, loadedPageNum);
					}
					if (adapter != null) {
						adapter.cancelViewTask(getCurPostion() - 2);
					}
				} else if (msg.arg1 == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (null != mObserver) {
						mObserver.onFlingPage(false, turnPage, loadedPageNum);
					}
				}
				handler.postAtFrontOfQueue(new Runnable() {
					@Override
					public void run() {
						if (null != mObserver) {
							mObserver.EndOfMag(true);
						}
					}
				});
				break;
			}
		}
	};

	/**
	 * Each page element's first child text is a page id shaped "article/rest". For example, pages
	 * catalog/1, a/1, a/2 and b/1 give articles [catalog, a, b] and four page ids. mImageList must
	 * be non-null. Any exception, such as an id without "/", is swallowed and stops the loop,
	 * leaving the lists as filled so far.
	 */
	public static void getMetaContent(byte[] inputData,
			ArrayList<String> PgeIdList, ArrayList<String> ArciIdList) {
		if (inputData != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder;
			Document doc;
			try {
				builder = factory.newDocumentBuilder();
				InputStream iStrm = new ByteArrayInputStream(inputData);
				doc = builder.parse(iStrm);
				Element element = doc.getDocumentElement();
				NodeList list = element.getElementsByTagName("page");
				if (list != null && list.getLength() > 0) {
					for (int i = 0; i < list.getLength(); i++) {
						Node node = list.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Node child = node.getFirstChild();
							String pgeId = child.getNodeValue();// 获取page的ID值

							int idx = pgeId.indexOf("/");
							String arciId = pgeId.substring(0, idx);

							if (!ArciIdList.contains(arciId)) {
								ArciIdList.add(arciId);
								ArrayList<String> imgList = new ArrayList<String>();
								mImageList.add(imgList);
							}
							PgeIdList.add(pgeId);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	//-999 未跳转 ,-1:首页;0:目录;大于0:指定跳转到第几页.
	@Override
	public void showCatalog() {
		// Article 0 always maps to page 0.
		jumpPage(0);
	}

	/**
	 * Without a catalog, article numbers start at 1, so 1 is subtracted. Example: articles
	 * [catalog, a, b] with pages [catalog/1, a/1, a/2, b/1]; number 2 gives "b", the first page
	 * starting "b/", which is index 3. An unknown or out-of-range number gives 0.
	 */
	private int getPageNumByArticleNum(int artileNum) {
		if (artileNum == -1 || artileNum == 0)
			return 0;
		if (!isHasCatalog()) {
			artileNum -= 1;
		}
		if (mArticleIdList == null || mArticleIdList.size() == 0
				|| artileNum > mArticleIdList.size() - 1) {
			return 0;
		}

		String id = mArticleIdList.get(artileNum);
		if (id != null) {
			for (int i = 0; i < mPagesIdList.size(); i++) {
				if (mPagesIdList.get(i).startsWith(id + "/")) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public void jumpPage(int articleIndex) {
		Message msg = new Message();
		msg.arg1 = getPageNumByArticleNum(articleIndex);
		msg.what = MESSAGE_FOWARD_PAGE;
		handler.sendMessage(msg);
		loadedPageNum = getCurPostion();
	}

	@Override
	public void reStart(int articleId, boolean isOnLine) {
		mInitArticleNum = articleId;
		isLoaded = false;
		isOnline = isOnLine;
		new Init(context).execute();
	}

	@Override
	public void PlayVideoCallback(String videoPath, String videoPosterpath) {
	}

	@Override
	public void PlayAudioCallback(String audioPath, String audioPosterpath) {
	}

	@Override
	public void cleanData() {
		if (adapter != null) {
			adapter.cancelAllTask();

		}
		cleanCacheFile();
		if (mArticleIdList != null) {
			mArticleIdList.clear();
			mArticleIdList = null;
		}

		if (mImageList != null) {
			mImageList.clear();
			mImageList = null;
		}

	}

	/**
	 * Deletes every directory under VMAG_PATH except css, images and js. deleteDir ignores plain
	 * files, so top-level files such as sliderLocation.properties stay.
	 */
	private void cleanCacheFile() {
		if (Vmag.VMAG_PATH == null)
			return;
		File file = new File(Vmag.VMAG_PATH);
		File[] files = file.listFiles();
		if (files == null)
			return;
		for (File f : files) {

			if (f.getName().equals("css") || f.getName().equals("images")
					|| f.getName().equals("js")
					|| f.getName().equals("sliderLocation.properties")) {
				continue;
			}

			deleteDir(f);
		}
	}

	/**
	 * Depth-first: files and subdirectories are removed before the directory itself.
	 */
	private void deleteDir(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;

		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				deleteDir(file);
		}
		dir.delete();
	}

	@Override
	public boolean HandleKeyBackEvent() {
		return false;
	}

	@Override
	public boolean GobackPrevPage() {
		// A negative recorded position returns false and posts nothing.
		if (loadedPageNum < 0)
			return false;
		Message msg = new Message();
		msg.arg1 = loadedPageNum;
		msg.what = MESSAGE_FOWARD_PAGE;
		handler.sendMessage(msg);
		return true;
	}

	@Override
	public int getCurPageNum() {
		int ret = 0;
		if (mPagesIdList != null&&mCurPostion>=0 && mPagesIdList.size()>mCurPostion	&& mArticleIdList != null) {
			String id = mPagesIdList.get(mCurPostion);
			if (id.length() <= 0) {
				return 0;
			}
			int idx = id.indexOf("/");
			String arciId = id.substring(0, idx);

			if (arciId.length() <= 0) {
				return 0;
			}
			ret = mArticleIdList.indexOf(arciId);
			if(!isHasCatalog())
				ret++;
		}
		return ret;
	}

	@Override
	public int getPageCount() {
		int ret = 0;
		if (mArticleIdList == null) {
			return ret;
		}
		ret = mArticleIdList.size();
		if (isHasCatalog()) {
			ret -= 1;
		}
		return ret;
	}

	public int getPageCnt() {
		int ret = 0;
		if (mPagesIdList != null) {
			ret = mPagesIdList.size();
		}
		return ret;
	}

	@Override
	public boolean isHasCatalog() {
		boolean ret = true;
		if (mArticleIdList == null) {
			return ret;
		}

		ret = false;
		String tmpStr = "";
		for (String id : mArticleIdList) {
			tmpStr = id;
			if (tmpStr.equals("catalog")) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public boolean isCatalog() {
		boolean ret = true;
		if (mPagesIdList == null) {
			return ret;
		}
		ret = false;
		if(mCurPostion>=0 && mPagesIdList.size()>mCurPostion){
			String id = mPagesIdList.get(mCurPostion);
			if (id.length() <= 0) {
				return ret;
			}
			int idx = id.indexOf("/");
			String arciId = id.substring(0, idx);
			if (arciId.length() <= 0) {
				return ret;
			}
			ret = arciId.equals("catalog");
		}
		
		return ret;
	}

	@Override
	public LinearLayout getNavBarView() {
		return mNavBarLayout;
	}
	/**
	 * Length of the leading run of catalog pages. It is counted once, on the first catalog
	 * selection, and never recounted.
	 */
	private int catalogCount = 0;
	/**
	 * Clears the dots on every selection. Only catalog pages show them again.
	 */
	final void updateNavBar(int index) {
		mNavBarLayout.removeAllViews();
		if(mPagesIdList.get(index).startsWith("catalog")){
			if (catalogCount==0){
				for (int i = 0;i< mPagesIdList.size(); i++) {
					if	(mPagesIdList.get(i).startsWith("catalog")) 
						{
						catalogCount=catalogCount+1;
						}
						else
						{
							break;
						}
				}
			}
			showNavBar(catalogCount , index);
		} 
	}
	
	/**
	 * Returns when a dot resource is -999, the dot width is not positive, or there is at most one
	 * page. Dots shrink to fit; for example, width 720, dotWidth 100 and 9 dots gives w = 80.
	 */
	private void showNavBar(int count, int selected) {

		if (-999 == Vmag.dot1 || -999 == Vmag.dot2 || Vmag.dotWidth <= 0)
			return;
		if (1 >= count)
			return;
		int w = Vmag.dotWidth;
		int width = getResources().getDisplayMetrics().widthPixels;
		if (width > 0 && width < w * count) {
			w = width / count;
		}
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(context);
			if (i == selected) {
				image.setImageResource(Vmag.dot1);
			} else {
				image.setImageResource(Vmag.dot2);
			}
			image.setLayoutParams(new Gallery.LayoutParams(w,
					LayoutParams.WRAP_CONTENT));
			mNavBarLayout.addView(image);
		}
	}

	public int getCurPostion() {
		return mCurPostion;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public boolean getIsOnline() {
		return isOnline;
	}

	@Override
	public void setPageData(int loadType, int pageNum, byte[] loaddedData) {
		switch (loadType) {
		case 97:
			if (VMag.parseGetPartContent(loaddedData)) {
				int nPageNum=getPageNumByArticleNum(pageNum);
				String strPath = mPagesIdList.get(nPageNum);
				if (strPath != null) {
					PageView lcuyWebview = (PageView) adapter
							.getItem(nPageNum);
					String strFilePsth = Vmag.VMAG_PATH + strPath;
					File localFile = new File(strFilePsth);
					if (localFile.exists()) {
						// 加载本地文件资源
						adapter.setLoadStatus(nPageNum, 4099);
						StringBuffer url = new StringBuffer("file://"
								+ Vmag.VMAG_PATH + strPath + "?");
						url.append("fontsize=" + Vmag.textViewTextSize);

						lcuyWebview.resumeTimers();
						lcuyWebview.loadUrl(url.toString());
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Rebuilds the adapter over the current parse results and restores the current position.
	 */
	public void refreshGallery(){
		adapter = new WebViewAdapter(context, vmag, Vmag2.this,
				mPagesIdList, Vmag2.this, mObserver);
		setAdapter(adapter);
		setSelection(mCurPostion);
	}
	@Override
	public void setTextView(int fontsize, int option2, int option3,
			float currentPage, boolean isloading) {
		if(fontsize>=0 && adapter!=null && adapter.webViews.length>0){
			if (this.mFontSize!=fontsize) {
				this.mFontSize = fontsize;
				for (int i = 0; i < adapter.webViews.length; i++) {
					PageView currPageview = adapter.webViews[i];
					if (null != currPageview) {
						String id = mPagesIdList.get(currPageview.curPostion);
						int idx = id.indexOf("/");
						String arciId = id.substring(0, idx);
						
						final String fontCallBack="javascript:changeFontSize('"+fontsize+"')";
						if (!arciId.equals("catalog")) {
							currPageview.resumeTimers();
							final PageView webView=currPageview;
							javascriptHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									webView.loadUrl(fontCallBack);
								}
							}, 100);
						}
					}
				}
			} 
			invalidate();
		}
		
	}
	public boolean firstPage() {
		return getCurPostion() <= 0; 
	}

	public boolean lastPage() {
		// True on the final page, and also when there are no pages (position 0 is not less than
		// -1).
		return getCurPostion() >= getPageCnt()-1;
	}
	
	/**
	 * Returns the image list stored at the article's index. Returns null for catalog pages or when
	 * there are no articles.
	 */
	public static ArrayList<String> getArticleImagePathList(String pageId){
		int idx = pageId.indexOf("/");
		String id = pageId;
		if (idx != -1) {
			id = pageId.substring(0, idx);
		}
		if (mArticleIdList != null && mArticleIdList.size()>0 && !id.equals("catalog")) {
			int index = mArticleIdList.indexOf(id);
			if(null!=mImageList&&index<mImageList.size() ){
				return mImageList.get(index);
			}
		}
		return null;
	}

	private void getResource(String[] filePath, String desCacheDir) {
	}
	
}
