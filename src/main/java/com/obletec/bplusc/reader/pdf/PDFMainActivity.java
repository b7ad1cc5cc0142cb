/*
 * Full-screen activity that opens the PDF named by the launching intent and shows its pages in a
 * horizontal gallery, with a slide-out chapter list, a toolbar that starts hidden, brightness
 * control and saving of reading progress. onCreate builds the view tree: a chapter container
 * holding the chapter list and a content layout, which stacks the gallery, a flip-animation layer
 * and the toolbar. DocumentLoadTask opens the document off the UI thread, counts its pages,
 * creates the toolbar controller and then signals loadHandler. The static helpers take the
 * activity as an argument and keep page position, progress bar, buttons and bookmark state in
 * step. screenWidth, screenHeight, statusBarHeight, chapterList and targetPage are static, so
 * every instance shares them. The back key works in two steps: onKeyDown records what to do in
 * handleBack or handleExit, and onKeyUp acts on it; a set shouldExit makes onDestroy end the
 * process.
 */
package com.obletec.bplusc.reader.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.ReadingProgressStore;
import com.obletec.bplusc.daoframework.LocalBook;
import com.obletec.bplusc.data.LocalBookDao;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.reader.ReaderActions;
import com.obletec.bplusc.reader.TitleBarListener;
import com.obletec.bplusc.reader.book.catalog.ChapterItem;
import com.obletec.bplusc.reader.pdf.chapterlist.ChapterContainer;
import com.obletec.bplusc.reader.pdf.chapterlist.ChapterListView;
import com.obletec.bplusc.reader.pdf.chapterlist.LocalBookChapterListBlock;
import com.obletec.bplusc.reader.pdf.gallery.PDFGallery;
import com.obletec.bplusc.reader.pdf.gallery.PDFGalleryAdapter;
import com.obletec.bplusc.reader.pdf.gallery.PDFImageView;
import com.obletec.bplusc.reader.pdf.page.PageRenderer;
import com.obletec.bplusc.reader.pdf.page.PageTouchListener;
import com.obletec.bplusc.reader.pdf.toolbar.BrightSettingView;
import com.obletec.bplusc.reader.pdf.toolbar.PDFReaderProgressView;
import com.obletec.bplusc.reader.pdf.toolbar.ReaderToolsBar;
import com.obletec.bplusc.reader.pdf.toolbar.ToolbarController;
import com.obletec.bplusc.reader.ui.ReaderUiUtil;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.settings.BrightnessSettings;
import com.obletec.bplusc.util.StringUtil;
import com.foxit.service.FoxitDoc;
import com.foxit.service.WrapPDFFunc;
import com.renvilia.reader.ui.R;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class PDFMainActivity extends Activity implements LocalBookChapterListBlock.ChapterSelectListener {

	/**
	 * Set by loadLastReadPage when the stored book record has a non-empty content id; onPause then
	 * asks the adapter for the current chapter id.
	 */
	boolean hasChapterInfo;

	/**
	 * Static so that jumpToChapter can reach it without an instance; onDestroy releases it and
	 * sets it to null.
	 */
	static ChapterListView chapterList;
	/**
	 * Page index chosen in onChapterSelected, and later passed to the chapter list by
	 * jumpToChapter.
	 */
	public static int targetPage;

	/**
	 * Created on the background thread in DocumentLoadTask; onDestroy frees its fixed memory after
	 * closing foxitDoc.
	 */
	public WrapPDFFunc pdfFunc = null;
	/**
	 * 文档名称
	 * 
	 */
	private String fileName;
	// 文件路径
	String filePath;

	String contentId;

	PDFGalleryAdapter pageAdapter;
	public ChapterContainer chapterContainer;
	PageRenderer pageRenderer;
	 
	/**
	 * Passed to SetFontFileMap before the document is opened.
	 */
	private final String fontPath = "/system/fonts/DroidSansFallback.ttf";
	
	/**
	 * Holds the three display modes that applyViewMode switches between; the protected constructor
	 * stops outside code from creating instances.
	 */
	public final static class ViewMode {
		protected ViewMode() {
		};

		public static final int MODE_NORMAL = 0x01;
		public static final int MODE_FLIP = 0x02;
		public static final int MODE_FIT = 0x03;

		private static final int[] ALL_MODES = { MODE_NORMAL, MODE_FLIP, MODE_FIT };

		public static int[] values() {
			// Returns a copy, so callers who change the result cannot alter ALL_MODES.
			return ALL_MODES.clone();
		}
	}

	RelativeLayout contentLayout;
	Context context;

	/**
	 * Stays 0 until the document opens; onPause saves nothing while it is 0, and onChapterSelected
	 * rejects any index that is not below it.
	 */
	int pageCount = 0;
	FoxitDoc foxitDoc;
	/**
	 * Kept per file: read from preferences in onCreate and onConfigurationChanged, written back in
	 * onDestroy, set to 1 after a change of orientation, and applied to each page that a page turn
	 * brings in.
	 */
	float zoomScale;
	PDFReaderProgressView progressView;

	 /**
	  * Brightness that onWindowFocusChanged applies when automatic brightness is off.
	  */
	 int savedBrightness;

	BrightSettingView brightnessView;

	/**
	 * Window size used to build the corner touch rectangles and to set the toolbar width.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * In the portrait branch of onConfigurationChanged, screenWidth receives the display's
	 * heightPixels and screenHeight its widthPixels.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;

	DisplayMetrics displayMetrics;

	String bookTitle;

	/**
	 * One of the ViewMode constants; only setViewMode writes it after onCreate.
	 */
	int currentMode;
	PDFImageView currentPageView;
	BookFlipAnimationLayout flipLayout;

	PDFGallery pageGallery;
	BookmarkChecker bookmarkChecker;
	ReaderToolsBar toolsBar;

	ToolbarController toolbarController;
	/**
	 * Receives the empty message 0 from DocumentLoadTask.onPostExecute.
	 */
	public Handler loadHandler = new LoadHandler(this);
	/**
	 * One-based page number: the menu key stores position + 1, and updateResetButton compares it
	 * against position + 1.
	 */
	int lastPage = 0;
	String sourcePath = null;

	boolean firstShow = true;

	/**
	 * Together with targetOrientation, this limits clearing the page cache to the first arrival at
	 * the preferred orientation.
	 */
	private int previousOrientation = Configuration.ORIENTATION_UNDEFINED;
	private int targetOrientation = Configuration.ORIENTATION_UNDEFINED;

	/* Listeners */
	AbsScrollableIndicatorBar.IndicatorListener indicatorListener = new IndicatorHandler(
			this);

	/**
	 * Created on the UI thread, so a runnable that runWithProgress posts here runs on that thread.
	 */
	final Handler mainHandler = new Handler();

	Runnable hideTask = new HideTask(this);

	PageTouchListener touchListener = new PageTouchHandler(this);

	/**
	 * Corner touch regions are 2 × 0.167 of the view width and 0.167 of its height; on a 720 ×
	 * 1280 view each is (int)240.48 = 240 px wide and (int)213.76 = 213 px tall.
	 */
	private final float edgeRatio = 0.167f;

	/**
	 * Does nothing while finishing or when the selected gallery child is not a PDFImageView;
	 * otherwise it records that page as currentPageView and runs FaceDetectionRunnable on a worker
	 * thread behind a progress dialog.
	 */
	static void startFaceDetection(PDFMainActivity activity) {
		if (activity.isFinishing()) {
			return;
		}
		View selectedView = activity.pageGallery.getSelectedView();
		if (selectedView instanceof PDFImageView) {
			activity.currentPageView = (PDFImageView) selectedView;
			runWithProgress(activity,
					activity.getResources().getString(R.string.runningFaceDetection),
					new FaceDetectionRunnable(activity), activity.mainHandler);
		}
	}

	/**
	 * The assignment's value is returned, so this always returns 1; onDestroy then calls
	 * System.exit.
	 */
	static int requestExit(PDFMainActivity activity) {
		return activity.shouldExit = 1;
	}

	/**
	 * Does nothing until the document has loaded and toolbarController exists; it advances the
	 * controller first, so progress bar, buttons and bookmark icon all reflect the new page.
	 */
	static void moveNext(PDFMainActivity activity) {
		if (activity.toolbarController != null) {
			activity.toolbarController.next();
			activity.updateProgressBar();
			activity.updateButtonStates();
			activity.updateBookmarkState();
		}
	}

	static void movePrevious(PDFMainActivity activity) {
		if (activity.toolbarController != null) {
			activity.toolbarController.previous();
			activity.updateProgressBar();
			activity.updateButtonStates();
			activity.updateBookmarkState();
		}
	}

	/**
	 * Moves the controller back to lastPage, the page recorded when the menu key last opened the
	 * toolbar.
	 */
	static void resetProgress(PDFMainActivity activity) {
		if (activity.toolbarController != null) {
			activity.toolbarController.reset(activity.lastPage);
			activity.updateProgressBar();
			activity.updateButtonStates();
			activity.updateBookmarkState();
		}
	}

	// 将当前页面在竖直方向上居中
	static Matrix getCenteringMatrix(PDFMainActivity activity) {
		// Builds a translation-only matrix; index 5 of the row-major values is the y translation.
		// With screenHeight 1280 and a scaled page height of 900, offsetY is 190; a page taller
		// than the screen gives a negative offset. The selected child is cast to PDFImageView
		// without a check.
		float offsetY;
		if (activity.pageGallery != null) {
			PDFImageView selectedView = (PDFImageView) activity.pageGallery.getSelectedView();
			offsetY = (screenHeight - selectedView.getScaledHeight()) / 2.0f;
		} else {
			offsetY = 0.0f;
		}
		float[] values = { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, offsetY, 0.0f, 0.0f, 1.0f };
		Matrix matrix = new Matrix();
		matrix.setValues(values);
		return matrix;
	}

	/**
	 * Returns the stored last page when it is above 0, and 0 otherwise, including when there is no
	 * record for filePath. As a side effect it fills contentId and, when that id is not empty,
	 * hasChapterInfo.
	 */
	static int loadLastReadPage(PDFMainActivity activity) {
		int page = 0;
		LocalBook book = LocalBookDao.getInstance().findByPath(activity.filePath);
		if (book != null) {
			if (book.getLastPage() != null && book.getLastPage().intValue() > 0) {
				page = book.getLastPage().intValue();
			}
			activity.contentId = book.getContentId();
			if (!StringUtil.isEmpty(activity.contentId)) {
				activity.hasChapterInfo = true;
			}
		}
		return page;
	}

	/**
	 * At the last position it only shows a toast. The flip direction is set before setSelection so
	 * the adapter knows which way the page moves.
	 */
	static void turnToNextPage(PDFMainActivity activity) {
		if (activity.pageGallery == null || activity.pageAdapter == null) {
			return;
		}
		if (activity.pageGallery.getSelectedItemPosition() == activity.pageGallery.getCount() - 1) {
			Toast.makeText(activity.context, R.string.bookreader_reach_end,
					Toast.LENGTH_SHORT).show();
			return;
		}
		int position = activity.pageGallery.getSelectedItemPosition();
		activity.pageAdapter.setFlipDirection(PDFGalleryAdapter.FlipDirection.NEXT);
		activity.pageGallery.setSelection(position + 1);
		PDFImageView pageView = activity.pageAdapter.getPageView(Integer.valueOf(position + 1));
		if (pageView != null) {
			// Reapplies the saved zoom, then pans by the negative x translation so the left edge
			// sits at x = 0; a translation of −150 gives panBy(150).
			pageView.zoomTo(activity.zoomScale);
			float[] values = new float[9];
			pageView.getImageMatrix().getValues(values);
			// 新页面从左边缘开始显示
			pageView.panBy(-values[2], 0.0f);
		}
	}

	/**
	 * At position 0 it only shows a toast; otherwise it mirrors turnToNextPage with the PREVIOUS
	 * direction.
	 */
	static void turnToPreviousPage(PDFMainActivity activity) {
		if (activity.pageGallery == null || activity.pageAdapter == null) {
			return;
		}
		if (activity.pageGallery.getSelectedItemPosition() == 0) {
			Toast.makeText(activity.context, R.string.bookreader_reach_head,
					Toast.LENGTH_SHORT).show();
			return;
		}
		int position = activity.pageGallery.getSelectedItemPosition();
		activity.pageAdapter.setFlipDirection(PDFGalleryAdapter.FlipDirection.PREVIOUS);
		activity.pageGallery.setSelection(position - 1);
		PDFImageView pageView = activity.pageAdapter.getPageView(Integer.valueOf(position - 1));
		if (pageView != null) {
			pageView.zoomTo(activity.zoomScale);
			float[] values = new float[9];
			pageView.getImageMatrix().getValues(values);
			float width = pageView.getScale() * pageView.getBaseWidth();
			float translateX = values[2];
			// 新页面从右边缘开始显示
			pageView.panBy(screenWidth - width - translateX, 0.0f);
		}
	}

	static void postButtonAction(PDFMainActivity activity, ReaderActions action) {
		// Runs the action 200 ms later on uiHandler, which onDestroy sets to null.
		activity.uiHandler.postDelayed(new DelayedActionRunnable(activity, action), 200L);
	}

	static void changeViewMode(PDFMainActivity activity, int mode) {
		activity.setViewMode(mode);
	}

	/**
	 * Clamps the level to 30..255: 10 becomes 30, 300 becomes 255 and 120 stays 120. It then sets
	 * the window brightness to level/255 (30 gives about 0.118), broadcasts the value and saves it
	 * to preferences.
	 */
	static void changeBrightness(PDFMainActivity activity, int level) {
		int brightness = 255;
		int clamped = 30;
		if (level > 30) {
			clamped = level;
		}
		if (clamped <= 255) {
			brightness = clamped;
		}
		WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
		attributes.screenBrightness = brightness / 255.0f;
		activity.getWindow().setAttributes(attributes);
		Intent intent = new Intent("office_bright_broadcast_receiver");
		intent.putExtra("BRIGHTNESS", brightness);
		activity.sendBroadcast(intent);
		ReaderPreferences.setBrightness(brightness);
		ReaderPreferences.commit();
	}

	/**
	 * Marks the toolbar as zoomed only when the selected page's scale is above 1.
	 */
	static void updateZoomState(PDFMainActivity activity) {
		View selectedView = activity.pageGallery.getSelectedView();
		if (selectedView instanceof PDFImageView) {
			activity.currentPageView = (PDFImageView) selectedView;
			if (activity.currentPageView.getScale() > 1.0f) {
				activity.toolsBar.setZoomed(true);
			} else {
				activity.toolsBar.setZoomed(false);
			}
		}
	}

	/**
	 * Disables the reset button when the current one-based page already equals lastPage; with
	 * lastPage 5 and position 4 it is disabled.
	 */
	static void updateResetButton(PDFMainActivity activity) {
		if (activity.progressView != null) {
			if (activity.lastPage == activity.pageGallery.getSelectedItemPosition() + 1) {
				activity.progressView.setButtonEnabled(ReaderActions.RESETBUTTON, false);
			} else {
				activity.progressView.setButtonEnabled(ReaderActions.RESETBUTTON, true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which happens near the end of
		// this method.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		// get the document name from call intent
		readIntentPath();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		ReaderUiUtil.adaptScreen(this);
		
		ReaderPreferences.init(PDFMainActivity.this);
		zoomScale = ReaderPreferences.getZoomScale(this.filePath);
		
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		if (ReaderPreferences.isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		statusBarHeight = getStatusBarHeight(this);
		
		currentMode = ViewMode.MODE_NORMAL;

		contentLayout = new RelativeLayout(this);
		Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(layoutParams);

		pageGallery = new PDFGallery(this);
		Gallery.LayoutParams p5 = new Gallery.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		pageGallery.setVerticalFadingEdgeEnabled(false);
		pageGallery.setHorizontalFadingEdgeEnabled(false);
		pageGallery.setBackgroundColor(Color.DKGRAY);
		pageGallery.setLayoutParams(p5);
		// Gallery spacing is 10 dp rounded to pixels: density 2 gives 20 px, and density 1.5 gives
		// (int)15.5 = 15 px.
		pageGallery.setSpacing((int) (10 * getResources().getDisplayMetrics().density + 0.5f));
		pageGallery.setTouchCallback(galleryListener);
		contentLayout.addView(pageGallery);

		// Added after the gallery, so it is drawn on top of the pages.
		flipLayout = new BookFlipAnimationLayout(this, true);
		contentLayout.addView(flipLayout, new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		flipLayout.prepare();

		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this));

		// get screen size
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		viewWidth = displayMetrics.widthPixels;
		viewHeight = displayMetrics.heightPixels;
		ReaderPreferences.init(this);
		RelativeLayout toolsBarContainer = new RelativeLayout(this);
		toolsBarContainer.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		toolsBar = new ReaderToolsBar(this);
		toolsBarContainer.addView(toolsBar);
		ReaderPreferences.isLandscape();
		toolsBar.initLayout();
		contentLayout.addView(toolsBarContainer);
		toolsBar.toolBarCallback = new ToolbarCallback(this);

		// The toolbar starts invisible and appears when toggled, for example by the menu key.
		toolsBar.setVisibility(View.INVISIBLE);
		toolsBar.setTitleBarListener(toolsCallback);

		chapterList = new ChapterListView(this, filePath, foxitDoc);
		chapterList.setChapterSelectListener(this);

		chapterList.setVerticalScrollBarEnabled(false);
		// The chapter list goes in first and the content layout second; the container is given
		// screenWidth for its layout.
		chapterContainer = new ChapterContainer(this, screenWidth);
		chapterContainer.addView(chapterList);
		chapterContainer.addView(contentLayout);
		chapterContainer.setStateListener(new ContainerCallback(this));
		chapterList.setStatusBarHeight(statusBarHeight);

		this.setContentView(chapterContainer);
		
		
		// Applies MODE_NORMAL, set above, now that the gallery and chapter container exist;
		// applyViewMode returns early while either is null.
		applyViewMode();
		chapterList.setShowing(false);
		
		bookmarkChecker = new BookmarkChecker(this, sourcePath);

		// Touch Bound
		Rect p1 = new Rect(0, 0, (int) (viewWidth * edgeRatio * 2),
				(int) (viewHeight * edgeRatio));
		Rect p2 = new Rect(0, (int) (viewHeight * (1 - edgeRatio)),
				(int) (viewWidth * edgeRatio * 2), viewHeight);
		Rect p3 = new Rect((int) (viewWidth * (1 - edgeRatio * 2)), 0,
				viewWidth, (int) (viewHeight * edgeRatio));
		Rect p4 = new Rect((int) (viewWidth * (1 - edgeRatio * 2)),
				(int) (viewHeight * (1 - edgeRatio)), viewWidth, viewHeight);
		
		// p1 to p4 are the top-left, bottom-left, top-right and bottom-right corner regions the
		// gallery is given as page touch bounds.
		if (pageGallery != null) {
			pageGallery.setPageBounds(p1, p2, p3, p4);
		}
		
		toolsBar.setViewWidth(viewWidth);
	}

	/**
	 * A "PATH" extra is read first, and a data URI's path overrides it. With neither, the activity
	 * finishes. fileName is the text after the last slash: "/sdcard/books/a.pdf" gives "a.pdf",
	 * and a path with no slash gives the whole string, since lastIndexOf returns −1.
	 */
	private void readIntentPath() {
		Bundle m = getIntent().getExtras();
		if (m != null) {
			sourcePath = m.getString("PATH");
		}
		Uri uri = getIntent().getData();
		if (uri != null) {
			sourcePath = uri.getPath();
		}
		if (sourcePath == null) {
			this.finish();
			return;
		} 
		int start = sourcePath.lastIndexOf("/");
		// 获取文档名称
		fileName = sourcePath.substring(start + 1);
		// 文档地址
		this.filePath = sourcePath;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only re-reads the path fields; the views built in onCreate are kept.
		readIntentPath();
	}

	@Override
	protected void onPause() {
		// Progress is saved only once pages are known. With pos 49 of 200 pages, (49 + 1) / 200 ×
		// 100 = 25.0, saved as "25.0%". The float goes through its String form so BigDecimal
		// rounds the printed value, half-even to one decimal. The position is stored zero-based.
		if (this.pageCount != 0) {
			int pos = pageGallery.getSelectedItemPosition();
			// 计算比例
			float pp = (pos + 1f) / this.pageCount * 100;
			String percent = new BigDecimal(String.valueOf(pp)).setScale(1, BigDecimal.ROUND_HALF_EVEN).toString() + "%";
			String chapterId = "";
			if (hasChapterInfo ) {
				chapterId = pageAdapter.getChapterId();
			}
			
			// The returned instance is discarded; saveProgress is called statically.
			ReadingProgressStore.getInstance();
			ReadingProgressStore.saveProgress(filePath, chapterId, null, String.valueOf(pos),percent);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (chapterContainer != null) {
			ChapterContainer.refreshAll();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Closes the document before freeing the library's fixed memory, then releases and nulls
		// each view. Any exception is caught, so the preference writes below still happen.
		try {

			if (foxitDoc != null) {
				foxitDoc.close();
			}

			if (pdfFunc != null) {
				pdfFunc.DestroyFoxitFixedMemory();
			}

			if (chapterList != null) {
				chapterList.release();
				chapterList = null;
			}

			if (pageAdapter != null) {
				pageAdapter.clearCache();
				pageAdapter = null;
			}

			if (pageGallery != null) {
				pageGallery.releaseTouchHelper();
				pageGallery = null;
			}
			if (toolsBar != null) {
				toolsBar.release();
				toolsBar = null;
			}
			if (flipLayout != null) {
				flipLayout.recycle();
				flipLayout.release();
				flipLayout = null;
			}
			if (brightnessView != null) {
				brightnessView.release();
				brightnessView = null;
			}

			if (contentLayout != null) {
				contentLayout.removeAllViews();
				contentLayout.setBackgroundDrawable(null);
				contentLayout = null;
			}

			if (uiHandler != null) {
				uiHandler = null;
			}

			if (chapterContainer != null) {
				chapterContainer.removeAllViews();
				chapterContainer.setBackgroundDrawable(null);
				chapterContainer = null;
			}
			
			if (progressView != null) {
				progressView.release();
				progressView.removeAllViews();
				progressView.setBackgroundDrawable(null);
				progressView = null;
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs after the try block, so the zoom is saved even when a release step throws.
		ReaderPreferences.setReaderState(0);
		ReaderPreferences.saveZoomScale(sourcePath, zoomScale);
		ReaderPreferences.commit();
		
		super.onDestroy();

		// shouldExit is set by onKeyUp's exit path or by requestExit; the exit happens only after
		// super.onDestroy has run.
		if (1 == shouldExit) {
			System.exit(0);
		}
	}

	int shouldExit = 0;

	/**
	 * Relies on the static chapterList, which is null after onDestroy.
	 */
	public static void jumpToChapter(String chapterId) {
		chapterList.locateChapter(chapterId, targetPage);
	}
	
	Handler uiHandler = new Handler();

	@Override
	public final void onChapterSelected(ChapterItem chapterItem) {
		chapterContainer.closeChapterList();
		if (chapterItem.pageIndex < this.pageCount) {
			targetPage = chapterItem.pageIndex;
			pageGallery.setSelection(targetPage);
			toolsBar.toggle();
		} else {
			Toast.makeText(this,
					this.getString(R.string.no_this_page), Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	/**
	 * 加载文档
	 * 
	 */
	final class DocumentLoadTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			String  filePath = PDFMainActivity.this.filePath;
			/**
			 * 加载文档
			 */
			try {
				PDFMainActivity.this.pdfFunc = new WrapPDFFunc();
				PDFMainActivity.this.pdfFunc.InitFoxitFixedMemory(0x00800000);
				PDFMainActivity.this.pdfFunc.LoadJbig2Decoder();
				PDFMainActivity.this.pdfFunc.LoadJpeg2000Decoder();
				PDFMainActivity.this.pdfFunc.LoadCNSFontCMap();
				PDFMainActivity.this.pdfFunc.SetFontFileMap(fontPath);

				PDFMainActivity.this.foxitDoc = PDFMainActivity.this.pdfFunc.createFoxitDoc(filePath, "");
				/**
				 * 文档打开成功后读取页数
				 */
				if (foxitDoc != null && foxitDoc.GetDoc() != 0) {
					// pageCount and toolbarController are set only when the document opened with a
					// non-zero handle; otherwise they stay 0 and null, and the page helpers return
					// early.
					pageCount = foxitDoc.CountPages();
					toolbarController = new ToolbarController(fileName, pageCount);
				} 

			} catch (Exception e) {
				// The exception is only printed, so onPostExecute still runs and signals the
				// handler.
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread and sends message 0 whether or not the load succeeded.
			PDFMainActivity.this.loadHandler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ev.getAction();
		if (pageGallery == null || pageAdapter == null) {
			return true;
		}
		// 目录未展开时禁止目录响应触摸
		if ((chapterContainer != null) && (!chapterContainer.isChapterListOpen()) && (chapterList != null)) {
			chapterList.setTouchable(false);
		}
		else{
			chapterList.setTouchable(true);
		}

		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (this.getCurrentFocus() != null) {
				this.getCurrentFocus().clearFocus();
			}
			if (toolsBar != null && !toolsBar.isHidden() && !chapterContainer.isChapterListOpen()) {
				toolsBar.toggle();
			} else {
				if (ViewMode.MODE_FIT == currentMode) {
					resetToDefaultMode();
				} else {
					
					if (chapterContainer != null && chapterContainer.isChapterListOpen()) {
						handleBack = true;
					} else {
						// exit PDF
						handleExit = true;
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (flipLayout != null && flipLayout.isAnimating()) {
				break;
			}
			
			if (ViewMode.MODE_FIT == currentMode) {
				break;
			}
			
			if (chapterContainer.isChapterListOpen()) {
				break;
			}

			updateBookmarkState();
			try {
				lastPage = pageGallery.getSelectedItemPosition() + 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (toolsBar != null) {
				toolsBar.toggle();
			}
			break;
		default:
			
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private boolean handleBack = false;
	private boolean handleExit = false;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (handleBack && chapterContainer != null && chapterContainer.isChapterListOpen() ) {
				chapterContainer.closeChapterList();
			}
			if (handleExit) {
				finish();
				// Set after finish; onDestroy runs later and still sees it.
				shouldExit = 1;
			}
			
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (toolsBar != null) {
				toolsBar.setViewWidth(viewWidth);
			}
			if (ReaderPreferences.isFollowSystem() && (ReaderPreferences.getBrightness() == 0)){
				savedBrightness = BrightnessSettings.getSystemBrightness(PDFMainActivity.this);
				Intent intent = new Intent("pdf_broadcast_receivercom.ophone.reader.ui");
				intent.putExtra("BRIGHTNESS", BrightnessSettings.getSystemBrightness(PDFMainActivity.this));
				intent.putExtra("FIRSTINREADER", false);
				intent.putExtra("ISAUTOBRIGHT", ReaderPreferences.isAutoBrightness());
				context.sendBroadcast(intent);
			}
			else {
				savedBrightness = ReaderPreferences.getBrightness();
			}
			if (!ReaderPreferences.isAutoBrightness()) {
				BrightnessSettings.applyBrightness(PDFMainActivity.this, savedBrightness);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	final void updateProgressBar() {
		if (toolbarController == null || progressView == null) {
			return;
		}

		// Skipped until both the controller and the progress view exist.
		this.progressView.bindController(toolbarController);
	}

	/**
	 * Uses toolbarController without a null check; the helpers that call it check the controller
	 * first.
	 */
	final void updateButtonStates() {
		if (this.progressView == null) {
			return;
		}

		this.progressView.setButtonEnabled(ReaderActions.NEXTBUTTON,
				toolbarController.hasNext());

		this.progressView.setButtonEnabled(ReaderActions.PREBUTTON,
				toolbarController.hasPrevious());
	}

	/**
	 * Uses the top of the visible display frame. When that is 0, it reads the status_bar_height
	 * resource id from the internal dimen class by reflection. It returns 0 if the reflection
	 * fails.
	 */
	private static int getStatusBarHeight(Activity activity) {
		int i = 0;
		int sbh = 0;
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		sbh = frame.top;
		if (sbh == 0) {
			// 通过反射读取系统状态栏高度
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				i = Integer.parseInt(field.get(obj).toString());
				sbh = activity.getResources().getDimensionPixelSize(i);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return sbh;

	}

	final void updateBookmarkState() {
		if (bookmarkChecker == null || toolsBar == null) {
			return;
		}
		// Bookmarks are looked up by the zero-based gallery position.
		int pageIndex = pageGallery.getSelectedItemPosition();
		boolean isBookmarked = bookmarkChecker.isBookmarked(pageIndex);
		ReaderToolsBar bar = this.toolsBar;
		if (bar.bookmarkButton != null) {
			bar.bookmarkButton.setBookmarked(isBookmarked);
		}
	}

	/**
	 * Shows an indeterminate dialog that cannot be cancelled, then runs the task on a new thread.
	 */
	static void runWithProgress(Activity activity, final String message,
			final Runnable task, final Handler handler) {
		final ProgressDialog dialog = ProgressDialog.show(activity, null,
				message, true, false);

		new Thread(new ProgressRunnable(task, dialog, handler)).start();
	}

	static final class ProgressRunnable implements Runnable {

		private final Runnable task;
		private final Handler handler;
		final ProgressDialog dialog;

		public ProgressRunnable(final Runnable task, final ProgressDialog dialog,
				final Handler handler) {
			this.dialog = dialog;
			this.task = task;
			this.handler = handler;
		}

		private final Runnable finishTask = new FinishRunnable(this);

		@Override
		public final void run() {
			try {
				this.task.run();
			} finally {
				// Posting in finally means the finishing runnable runs on the handler's thread
				// even if the task throws.
				this.handler.post(this.finishTask);
			}
		}
	}
	
	private void setViewMode(int pageStatus) {
		this.currentMode = pageStatus;
		this.applyViewMode();
	}

	/**
	 * In normal mode the gallery is not interactive and the page can be dragged. In flip mode the
	 * gallery is interactive and dragging is off. In fit mode both are off and the chapter
	 * container's scrolling is locked. Unknown values change nothing.
	 */
	private void applyViewMode() {
		int pageStatus = currentMode;
		if (this.pageGallery == null) {
			return;
		}

		if (this.chapterContainer == null) {
			return;
		}

		switch (pageStatus) {
		case ViewMode.MODE_NORMAL:
			this.pageGallery.setInteractive(false);
			chapterContainer.scrollLocked = false;
			if (this.currentPageView != null) {
				

				this.currentPageView.setDragEnabled(true);
			}
			break;
		case ViewMode.MODE_FLIP:
			this.pageGallery.setInteractive(true);
			chapterContainer.scrollLocked = false;
			if (this.currentPageView != null) {
				
				this.currentPageView.setDragEnabled(false);
			}
			break;
		case ViewMode.MODE_FIT:

			this.pageGallery.setInteractive(false);
			chapterContainer.scrollLocked = true;
			if (this.currentPageView != null) {

				this.currentPageView.setDragEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the current page's zoom before returning to normal mode.
	 */
	final void resetToDefaultMode() {
		if (this.currentPageView != null) {
			this.currentPageView.resetZoom();
		}

		this.setViewMode(ViewMode.MODE_NORMAL);
	}

	/* Callbacks */
	private TitleBarListener toolsCallback = new TitleBarHandler(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		boolean shouldReset = false;
		
		if (getResources().getConfiguration().orientation != newConfig.orientation) {
			shouldReset = true;
		}
		
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		ReaderPreferences.init(PDFMainActivity.this);
		zoomScale = ReaderPreferences.getZoomScale(filePath);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			screenWidth = displayMetrics.heightPixels;
			screenHeight = displayMetrics.widthPixels;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (this.progressView != null) {
			this.progressView.updateLayout(displayMetrics.widthPixels,
					displayMetrics.density);
		}
		
		viewWidth = screenWidth;
		viewHeight = screenHeight;
		
		if (chapterContainer != null) {
			chapterContainer.updateWidth(this,screenWidth);
		}
		
		if (ReaderPreferences.isLandscape()) {
			targetOrientation = Configuration.ORIENTATION_LANDSCAPE;
		} else {
			targetOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
		
		if (pageAdapter != null) {
			if (newConfig.orientation != previousOrientation
					&& newConfig.orientation == targetOrientation) {
				pageAdapter.clearCache();
				this.pageAdapter.notifyDataSetChanged();
				this.previousOrientation = targetOrientation;
			}
		}
		
		if (shouldReset) {
			zoomScale = 1.0f;
		}
		
	}

	public final int getCurrentPage() {
		// Zero-based; returns 0 when the gallery is null.
		return pageGallery != null
				? pageGallery.getSelectedItemPosition()
				: 0;
	}

	public final float getZoomScale() {
		return zoomScale;
	}

	public final void setZoomScale(float scale) {
		zoomScale = scale;
	}

	public final int getViewMode() {
		return currentMode;
	}

	/**
	 * Initialised at construction, before onCreate passes it to the gallery.
	 */
	private PDFTouchDetector.PDFTouchCallback galleryListener = new GalleryTouchCallback(this);

	AbsScrollableIndicatorBar.IndicatorListener seekListener = new IndicatorCallback(this);

	public final void updateBrightnessView() {
		// A stored value of 30 or less shows as 0 on the slider, so the lowest level
		// changeBrightness allows (30) appears as 0, while 31 shows as 31.
		if (brightnessView != null) {
			if (ReaderPreferences.getBrightness()<=30) {
				this.brightnessView.setProgressValue(0);
			}
			else {
				this.brightnessView.setProgressValue(ReaderPreferences.getBrightness());
			}
		}
	}
}
