/*
 * Shows one reader page inside a page-flip view: a PageRenderer draws the page body, either a
 * cached page bitmap or a direct render, with an overlay for clock, battery, page number, read
 * progress and footer text on top. Time and battery broadcasts are registered in the constructor,
 * can be paused and resumed with the host's lifecycle, and are unregistered in release().
 * attachLayout must run before setCurrentPage, which feeds the page content to the LayoutView and
 * sets the overlay's progress and frame. Voice-area requests made while receivers are paused or no
 * layout is attached are stored and replayed on resume.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.obletec.bplusc.reader.page.ReaderPage;
import com.neusoft.html.LayoutView;
import com.neusoft.reader.model.PageContent;
import com.neusoft.reader.model.PageType;
import com.neusoft.reader.ui.pageflip.PageFlipController;
import com.neusoft.reader.ui.pageflip.PageFlipView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *页面整体显示
 */
public class PageContentView extends PageFlipView {

	// 布局组件
	private PageFlipController pageFlipController;
	/**
	 * Must be an Activity, because attachLayout casts it to reach the window manager.
	 */
	private Context context;
	private LayoutView layoutView;

	/**
	 * The page that was current before the last setCurrentPage call, kept so onDraw can hold off
	 * drawing while the page being left is still loading.
	 */
	private ReaderPage currentPage = null;
	private ReaderPage previousPage = null;
	private PageRenderer pageRenderer;
	private DisplayMetrics displayMetrics;

	/**
	 * True between pauseReceivers and resumeReceivers; while it is set, setVoiceArea defers its
	 * request instead of running it.
	 */
	private boolean receiversPaused = false;
	private String lastTimeText = null;
	/**
	 * The pending fields hold only the latest deferred setVoiceArea call, since each deferred call
	 * overwrites them.
	 */
	private boolean voiceAreaPending;
	private int pendingVoiceX;
	private int pendingVoiceY;
	private int pendingVoiceWidth;
	private boolean pendingVoiceFlag;
	ReaderOverlayView overlayView;

	// 广播接收器
	private IntentFilter timeFilter;
	private IntentFilter batteryFilter;

	/**
	 * Both receivers are created with this view and registered in the constructor; release() nulls
	 * them.
	 */
	private BroadcastReceiver timeReceiver = new TimeChangeReceiver(this);
	private BroadcastReceiver batteryReceiver = new BatteryChangeReceiver(this);
	private PageFlipListener pageListener;

	/**
	 * Static helper that forwards a battery level to the overlay; it does nothing once release()
	 * has nulled the overlay.
	 */
	static void updateBatteryLevel(PageContentView view, int level) {
		if (view.overlayView != null) {
			view.overlayView.setBatteryLevel(level);
		}
	}

	/**
	 * Registering the receivers here means every constructed view needs release() to unregister
	 * them. The density from dm sets the flip edge width: at density 2.0 the edge is 16 px.
	 */
	public PageContentView(Context screenContext, DisplayMetrics dm) {
		super(screenContext);
		this.context = screenContext;
		this.displayMetrics = dm;
		pageFlipController = new PageFlipController();
		pageRenderer = new PageRenderer(this.context);
		overlayView = pageRenderer.getOverlayView();
		timeFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		// 添加时间变化时的Action，每分钟执行一次
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		this.context.registerReceiver(timeReceiver, timeFilter);

		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		this.context.registerReceiver(batteryReceiver, batteryFilter);
		updateTimeText();
		setEdgeWidth(8.0f * this.displayMetrics.density);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public final void setPageListener(PageFlipListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * The flag is set before unregistering. Unregistering a receiver that is not registered throws
	 * IllegalArgumentException, which is caught and logged, so a second call only logs.
	 */
	public final void pauseReceivers() {
		receiversPaused = true;
		try {
			this.context.unregisterReceiver(timeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
		try {
			this.context.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
	}

	/**
	 * Does nothing unless pauseReceivers ran first, which keeps the receivers from being
	 * registered twice. After re-registering, it replays a deferred voice-area request, discarding
	 * its result and ignoring failures. It then refreshes the clock, which may have gone stale
	 * while paused.
	 */
	public final void resumeReceivers() {
		if (receiversPaused) {
			receiversPaused = false;
			try {
				this.context.registerReceiver(timeReceiver, timeFilter);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}
			try {
				this.context.registerReceiver(batteryReceiver, batteryFilter);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}
			if (voiceAreaPending) {
				voiceAreaPending = false;
				try {
					if (layoutView != null) {
						layoutView.caculateVoiceArea(pendingVoiceX,
								pendingVoiceY, pendingVoiceWidth,
								pendingVoiceFlag);
					}
				} catch (Exception e) {
				}
			}
			updateTimeText();
		}
	}

	/**
	 * Formats the wall clock as 24-hour "HH:mm" (for example 09:05) and pushes it to the overlay
	 * when it differs from lastTimeText. postInvalidate makes the redraw request valid from any
	 * thread.
	 */
	final void updateTimeText() {
		if (overlayView == null) {
			return;
		}
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("HH:mm",
				Locale.CHINA);
		String timeText = format.format(now);
		if (lastTimeText == null || !lastTimeText.equals(timeText)) {
			overlayView.setTimeText(timeText);
			postInvalidate();
		}
	}

	/**
	 * The cast fails unless the context is an Activity. Reloads displayMetrics from the default
	 * display, replacing the metrics passed to the constructor. A failure in setLayoutView is
	 * logged, and the page size is still applied.
	 */
	public final void attachLayout(LayoutView view, int width, int height) {
		layoutView = view;
		displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		try {
			pageRenderer.setLayoutView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pageRenderer.setPageSize(width, height);
	}

	public final void clearRenderer() {
		if (pageRenderer != null) {
			pageRenderer.clear();
		}
	}

	/**
	 * Hands a rendered page bitmap to the renderer, then updates the overlay's page number
	 * (pageIndex of total) and schedules a redraw.
	 */
	public final void drawPageBitmap(int pageIndex, Bitmap bitmap, int width,
			int height, int total) {
		if (pageRenderer != null) {
			pageRenderer.setPageBitmap(pageIndex, bitmap, width, height, total);
		}
		overlayView.setPageInfo(pageIndex, total);
		invalidate();
	}

	/**
	 * Needs attachLayout first, since layoutView is used without a null check. Progress is hidden
	 * for image pages and for pages without read progress. Otherwise a progress of 42.5 shows as
	 * "42.5%" and a negative value shows empty text. The overlay frame is shown only when the
	 * content has no border of its own.
	 */
	public final void setCurrentPage(ReaderPage page) {
		previousPage = currentPage;
		currentPage = page;
		PageContent localg = page.getPageContent();
		layoutView.setPageContent(localg);
		if (((localg != null) && localg.getPageType() == PageType.IMGPAGE)
				|| (!page.hasReadProgress())) {
			overlayView.setProgressText("");
			overlayView.setProgressVisible(false);
		} else {
			overlayView.setProgressVisible(true);
			if (page.getReadProgress() >= 0.0F) {
				overlayView.setProgressText(page.getReadProgress() + "%");
			} else {
				overlayView.setProgressText("");
			}
			if ((localg != null) && localg.hasBorder()) {
				overlayView.setFrameVisible(false);
			} else {
				overlayView.setFrameVisible(true);
			}
		}
		invalidate();
	}

	/**
	 * Returns the LayoutView result when receivers are active and a layout is attached. Otherwise
	 * it stores x, y and width for resumeReceivers and returns -1. The flag passed to
	 * caculateVoiceArea is false on both paths.
	 */
	public final int setVoiceArea(int x, int y, int width) {
		int result;
		if (!this.receiversPaused && (this.layoutView != null)) {
			this.voiceAreaPending = false;
			result = this.layoutView.caculateVoiceArea(x, y, width, false);
			return result;
		}
		this.voiceAreaPending = true;
		this.pendingVoiceX = x;
		this.pendingVoiceY = y;
		this.pendingVoiceWidth = width;
		this.pendingVoiceFlag = false;
		return -1;
	}

	/**
	 * Also drops any deferred request, so a later resume does not recreate the area.
	 */
	public final void clearVoiceArea() {
		this.voiceAreaPending = false;
		if (this.layoutView != null) {
			this.layoutView.clearVoiceArea();
		}
		postInvalidate();
	}

	public final void drawPage(PageFlipController.PageHolder holder) {
		drawPageTo(holder, currentPage, true);
	}

	/**
	 * Renders a page into the holder's bitmap. With drawAll false, a holder already bound to this
	 * page is left untouched; drawPage passes true, so the current page is always redrawn. The
	 * holder shows info only for pages that have read progress and are not image pages.
	 */
	public final void drawPageTo(PageFlipController.PageHolder holder, ReaderPage page,
			boolean drawAll) {
		if (page == null || holder == null || holder.getBitmap() == null) {
			return;
		}
		if ((holder.getPage() == page) && !drawAll) {
			return;
		}
		holder.setPage(page);
		if ((page == null)
				|| (page.hasReadProgress() && ((page.getPageContent() == null) || (page
						.getPageContent().getPageType() != PageType.IMGPAGE)))) {
			holder.setShowInfo(true);
		} else {
			holder.setShowInfo(false);
		}
		// The canvas wraps the holder's bitmap, so the renderer writes into the cached page image
		// rather than to the screen.
		Canvas cavas = new Canvas(holder.getBitmap());
		if (pageRenderer != null && page != null) {
			pageRenderer.renderPage(cavas, page);
		}
	}

	/**
	 * Never returns null: it gives an empty string when there is no current page or the page has
	 * no title.
	 */
	public final String getPageTitle() {
		if (this.currentPage != null) {
			String str = this.currentPage.getTitle();
			if (str != null) {
				return str;
			}
		}
		return "";
	}

	public final void setFooterText(String text) {
		if (this.overlayView != null) {
			this.overlayView.setFooter(text);
		}
	}

	/**
	 * Catches Errors as well (for example OutOfMemoryError), so a failure while drawing children
	 * is logged instead of ending the process.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
	}

	/**
	 * With no current page, it returns before the listener is notified. When not flipping, a
	 * loading previous or current page skips the content; during a flip, only a loading current
	 * page does. Either way onDrawFinished is still called. The listener is also told after
	 * drawContent or after a caught failure.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		try {
			if (this.currentPage == null) {
				return;
			}

			super.onDraw(canvas);
			if (!isFlipping()) {
				if (((this.previousPage != null) && (this.previousPage
						.isLoading())) || ((this.currentPage != null) && (this.currentPage
						.isLoading()))) {
					if (this.pageListener != null) {
						this.pageListener.onDrawFinished();
					}
					return;
				}
			} else if ((this.currentPage != null)
					&& (this.currentPage.isLoading())) {
				if (this.pageListener != null) {
					this.pageListener.onDrawFinished();
				}
				return;
			}
			this.pageRenderer.drawContent(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
		if (this.pageListener != null) {
			this.pageListener.onDrawFinished();
		}
	}

	/***
	 * 画当前页的
	 */
	@Override
	public final void drawCurrentPage(Canvas canvas) {
		// Prefers the bitmap in the CURRENT slot of the shared PageFlipController instance, not
		// the pageFlipController field. It renders directly instead when there is no slot, the
		// bitmap is missing or recycled, or no page is bound. The overlay is drawn on top in both
		// cases.
		try {
			if (this.currentPage == null) {
				return;
			}
            PageFlipController.PageHolder holder = null;
            if (PageFlipController.getInstance() != null && !PageFlipController.getInstance().isEmpty()) {
                holder = PageFlipController.getInstance().getPageHolder(PageFlipController.PageSlot.CURRENT);
            }
			if (((holder == null)
					|| (holder.getBitmap() == null)
					|| (holder.getBitmap().isRecycled())
				|| (holder.getPage() == null))) {
				this.pageRenderer.drawCurrent(canvas);
			} else {
				canvas.drawBitmap(holder.getBitmap(), 0, 0, null);
			}
			this.pageRenderer.drawOverlay(canvas);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
	}

	/**
	 * Unregisters the receivers (errors are logged), destroys the renderer and controller,
	 * recycles the current page and nulls the context and overlay. Most methods dereference these
	 * fields, so this must be the last call on the view.
	 */
	@Override
	public final void release() {
		super.release();
		try {
			this.context.unregisterReceiver(timeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
		try {
			this.context.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
		this.pageListener = null;
		this.timeFilter = null;
		this.batteryFilter = null;
		this.timeReceiver = null;
		this.batteryReceiver = null;
		if (this.pageRenderer != null) {
			this.pageRenderer.destroy();
			this.pageRenderer = null;
		}
		this.displayMetrics = null;
		if (this.pageFlipController != null) {
			this.pageFlipController.destroy();
			this.pageFlipController = null;
		}
		if (this.currentPage != null) {
			this.currentPage.recycle();
			this.currentPage = null;
		}
		this.context = null;
		setBackgroundDrawable(null);
		this.overlayView = null;
		this.lastTimeText = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
