/*
 * Shows reader pages in a page-turning view. Each PageElement is rendered through a PageRenderer
 * into a buffer bitmap, and the current buffer is drawn together with a footer showing time,
 * battery, progress and status text. Time and battery broadcasts are registered in the
 * constructor, dropped in pause and release, and registered again in resume. attachLayout must run
 * before setCurrentPage or any voice-area call can reach the LayoutView. A voice-area request made
 * while paused or before a layout is attached is held until the next resume. When a page reports
 * new content, or the base class signals a page change, the buffers holding those pages are
 * redrawn.
 */
package com.obletec.reader.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.obletec.reader.content.PageElement;
import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.reader.flip.PageDisplayMode.PageDirection;
import com.obletec.reader.flip.PageDisplayMode.PageItem;
import com.obletec.reader.flip.SlideAnimView;
import com.neusoft.html.LayoutView;
import com.neusoft.html.page.PageContent;
import com.neusoft.html.page.PageType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PageView extends com.obletec.reader.flip.PageView implements PageElement.PageListener
{
    /**
     * Used to register the receivers and, in attachLayout, cast to Activity to read the display
     * metrics; set to null by release.
     */
    private Context context;

    /**
     * previousPage keeps the page shown before the last setCurrentPage, so onDraw can check both
     * pages for special rendering while a turn is running.
     */
    private PageElement currentPage = null;
    private PageElement previousPage = null;

    /**
     * Holds the current, next and previous PageItem buffers; onPageUpdated and onPageChanged
     * search it to find which buffer holds a given page.
     */
    private PageDisplayMode pageBuffers;

    /**
     * Renders pages into buffers and draws the background, selection and footer; set to null by
     * release.
     */
    private PageRenderer pageDrawer;

    /**
     * 是否暂停
     */
    private boolean paused = false;

    /**
     * Footer taken from the renderer; it is package-private so BatteryReceiver can reach it, and
     * it is null after release.
     */
    PageFooter infoBar;

    private String lastTimeText = null;

    private PageDrawListener pageListener2;

    /**
     * The constructor's metrics supply the shadow density; attachLayout replaces them with the
     * default display's metrics.
     */
    private DisplayMetrics displayMetrics;
    private LayoutView layoutView;

    /**
     * The filters are kept so resume can register the same receivers again after pause.
     */
    private IntentFilter timeFilter;
    private IntentFilter batteryFilter;

    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    /**
     * Arguments of a voice-area request that was deferred because the view was paused or had no
     * layout; resume replays it.
     */
    private int pendingVoiceStart, pendingVoiceEnd, pendingVoiceMode;
    private boolean pendingVoiceFlag;
    /**
     * At most one of these flags is set at a time, because each request clears the other kind.
     */
    private boolean hasPendingVoiceArea, hasPendingVoiceClear;

    public final void setPageListener(PageDrawListener listener)
    {
        pageListener2 = listener;
    }

    public PageView(Context context, DisplayMetrics dm)
    {
        super(context);
        this.context = context;
        displayMetrics = dm;

        // pageBuffers is created here, but drawCurrentPage reads the shared
        // PageDisplayMode.getInstance() instead.
        pageBuffers = new PageDisplayMode();

        pageDrawer = new PageRenderer(this.context);
        // The footer belongs to the renderer, so theme and text changes reach what the renderer
        // draws.
        infoBar = pageDrawer.getBackground();

        timeFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        // ACTION_TIME_CHANGED covers manual clock changes, and ACTION_TIME_TICK arrives each
        // minute.
        timeFilter.addAction(Intent.ACTION_TIME_TICK);

        this.context.registerReceiver(timeTickReceiver, timeFilter);

        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // soon after registering rather than waiting for the next change.
        this.context.registerReceiver(batteryReceiver, batteryFilter);

        // Fills the clock at once instead of waiting up to a minute for the first tick.
        refreshTime();

        // The shadow alpha scales with screen density; for example, density 2.0 gives 16.
        setShadowAlpha(8 * displayMetrics.density);

        setBackgroundColor(0);
    }

    /**
     * Setting paused makes later voice-area requests wait for resume. Each unregister is wrapped
     * because unregistering a receiver that is not registered throws, for example after pause runs
     * twice or after release.
     */
    public final void pause()
    {
        paused = true;
        try {
			context.unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		try {
			context.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
    }

    /**
     * This does nothing unless pause ran first, so calling it twice does not register the
     * receivers twice.
     */
    public final void resume()
    {
        if (paused)
        {
            paused = false;
            try {
				context.registerReceiver(timeTickReceiver, timeFilter);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			try {
				context.registerReceiver(batteryReceiver, batteryFilter);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
            // The pending flag is cleared even when no layout is attached, so the request is
            // dropped then. Each request drops the other kind, so at most one is pending.
            if (hasPendingVoiceArea)
            {
                hasPendingVoiceArea = false;
                // Exceptions from the replayed calculation are swallowed, and its result is
                // discarded, unlike in applyVoiceArea.
                try {
					if (layoutView != null) {
						layoutView.calculateVoiceArea(pendingVoiceStart, pendingVoiceEnd,
						        pendingVoiceMode, pendingVoiceFlag);	
					}
				} catch (Exception e) {
				}
            }
            if (hasPendingVoiceClear)
            {
                hasPendingVoiceClear = false;
                if (layoutView != null) {
                	layoutView.clearVoiceArea();	
                }
            }
            // Minute ticks were not received while paused, so the clock may be stale.
            refreshTime();
        }
    }

    /**
     * Formats the current time as 24-hour "HH:mm"; for example, 9:05 pm becomes "21:05".
     * postInvalidate is used because it may be called from outside the UI thread.
     */
    final void refreshTime()
    {
        if (infoBar != null)
        {
            long now = System.currentTimeMillis();

            Date date = new Date(now);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",
                Locale.CHINA);
            String tz = dateFormat.format(date);
            if (lastTimeText == null || !lastTimeText.equals(tz))
            {
                infoBar.setTimeText(tz);
                postInvalidate();
            }
        }
    }
    
    /**
     * The context must be an Activity, or the cast below throws ClassCastException.
     */
    public final void attachLayout(LayoutView lv, int w, int h, int orignalX, int orignalY)
    {
        this.layoutView = lv;
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
            displayMetrics);

        // A failure to attach the layout is only logged, and the origin and page size are still
        // applied.
        try
        {
            pageDrawer.attachLayoutView(layoutView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        this.setOrigin(orignalX, orignalY);

        pageDrawer.setPageSize(w, h);
    }

    /**
     * Frees the renderer's background bitmap but leaves the renderer in place.
     */
    public final void clearDrawer()
    {
        if (pageDrawer != null)
        {
            pageDrawer.recycleBackground();
        }
    }

    /**
     * Passes the theme and background settings to the renderer, applies the theme and text colour
     * to the footer, then redraws.
     */
    public final void updateBitmap(int theme, Bitmap bgBitmap, int bgImageMode,
        int bgTextColor, int bgLineColor)
    {
        if (pageDrawer != null)
        {
            pageDrawer.setTheme(theme, bgBitmap, bgImageMode, bgTextColor, bgLineColor);
        }
        
        infoBar.setColors(theme, bgTextColor);
        
        this.invalidate();
    }

    /**
     * Returns -1 when the request is deferred, and a pending clear is dropped. easyImgWidth is
     * stored as pendingVoiceMode and passed back in the same position, with the flag always false.
     */
    public final int applyVoiceArea(int voicePageStart, int voicePageEnd, int easyImgWidth)
    {
        int voiceLimit = -1;

        // The request is deferred when the view is paused or has no layout, and resume replays it.
        if (paused || layoutView == null)
        {
            hasPendingVoiceArea = true;
            hasPendingVoiceClear = false;
            pendingVoiceStart = voicePageStart;
            pendingVoiceEnd = voicePageEnd;
            pendingVoiceMode = easyImgWidth;
            pendingVoiceFlag = false;
        }
        else
        {
            // Running the request now discards any older deferred request.
            hasPendingVoiceArea = false;
            voiceLimit = layoutView.calculateVoiceArea(voicePageStart, voicePageEnd,
                easyImgWidth, false);
        }

        return voiceLimit;
    }

    /**
     * When the view is not paused and has no layout, the clear does nothing and nothing is kept
     * for later.
     */
    public final void clearVoiceArea()
    {
        hasPendingVoiceArea = false;

        if (paused)
        {
            hasPendingVoiceClear = true;
        }
        else
        {
            hasPendingVoiceClear = false;
            if (layoutView != null) {
            	layoutView.clearVoiceArea();	
            }
        }
    }

    public final void setCurrentPage(PageElement page)
    {
        // The old page is kept so onDraw can check during a turn whether either page needs special
        // rendering.
        previousPage = currentPage;
        currentPage = page;

        com.neusoft.html.page.PageView pageContent = page.getPageRenderer();
        // A layout must already be attached; otherwise this dereferences a null LayoutView.
        layoutView.setPageContent(pageContent);
        
        // Image pages and non-text pages hide the footer and clear its progress.
        if ((pageContent != null && pageContent.getPageType() == PageType.IMGPAGE)
            || !page.isTextPage())
        {
            infoBar.setProgress("");
            infoBar.setVisible(false);
        }
        else
        {
            // receive progress updates for this page
            page.setListener(this);
            infoBar.setVisible(true);
            // A negative scale means no progress is known, so the text is empty; a scale of 42
            // shows "42%".
            if (page.getScale() >= 0)
            {
                infoBar.setProgress(page.getScale() + "%");
            }
            else
            {
                infoBar.setProgress("");
            }
            // Pages with a border keep the footer visible but hide its progress.
            if (pageContent != null && pageContent.hasBorder())
            {
                infoBar.setShowProgress(false);
            }
            else
                infoBar.setShowProgress(true);
        }
        this.invalidate();
    }

    /**
     * Forces the current page to be redrawn into the given buffer, even if that buffer already
     * holds it.
     */
    public final void setPageCallback(PageItem pi)
    {
        drawPageInto(pi, currentPage, true);
    }

    /**
     * Renders a page into a buffer's bitmap. It returns early when the page, buffer or bitmap is
     * missing, or when the buffer already holds this page and isSetPageBuffer is false. Passing
     * true forces a redraw.
     */
    public final void drawPageInto(PageItem pi, PageElement page,
        boolean isSetPageBuffer)
    {
        if (page == null || pi == null || pi.getBitmap() == null
            || (pi.getPage() == page && !isSetPageBuffer))
        {
            return;
        }

        pi.setPage(page);

        // The buffer is marked as text only for text pages whose renderer is absent or not an
        // image page.
        if (page.isTextPage() && (page.getPageRenderer() == null || page.getPageRenderer().getPageType() != PageType.IMGPAGE))
        {
            pi.setTextPage(true);
        }
        else
        {
            pi.setTextPage(false);
        }

        // The buffer is marked clean before drawing, so a failed draw still leaves it marked
        // clean.
        pi.setDirty(false);

        Bitmap bitmap = pi.getBitmap();
        // The bitmap is cleared to transparent so no part of the previous page remains under the
        // new one.
        bitmap.eraseColor(0);

        Canvas canvas = new Canvas(bitmap);
        if (pageDrawer != null && page != null)
        {
            // The renderer is told an animation is running when the slide animation is in use or
            // the view is scrolling.
            boolean ani = (pageTurn instanceof SlideAnimView) || (this.isScrolling()) ? true
                : false;
            pageDrawer.drawPage(canvas, page, ani);
        }
    }

    /**
     * Returns an empty string, never null, when there is no page or the page has no extra text.
     */
    public final String getCurrentPageText()
    {
        String text = "";
        if (currentPage != null)
        {
            text = currentPage.getExtraText();
            if (text == null)
            {
                text = "";
            }
        }
        return text;
    }

    /** Set while text on the page may be selected; page turns wait until the selection is done. */
    private boolean selectable;

    public final void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    /** A selection is under way on the page. */
    public final boolean hasSelectionPending()
    {
        return selectable;
    }

    /** Whether a page is shown. */
    public final boolean isPageShown()
    {
        return currentPage != null;
    }

    /** Whether a page turn or a scroll is running. */
    public final boolean isPageBusy()
    {
        return !isIdle();
    }

    /**
     * This is ignored after release, because the footer has been cleared.
     */
    public final void setStatusText(String text)
    {
        if (infoBar != null)
            infoBar.setCenterText(text);
    }

    /**
     * Exceptions and errors thrown while drawing child views are logged instead of propagating out
     * of the draw pass.
     */
    @Override
    public final void dispatchDraw(Canvas canvas)
    {
    	try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
    	try {
			// With no page, nothing is drawn and the listener is not notified.
			if (currentPage == null)
            {
                return;
            }

            super.onDraw(canvas);

            // During a turn the check covers both the old and new page; when idle it covers only
            // the current page. A match skips the background layer but still notifies the
            // listener.
            if (!isIdle())
            {
                if ((previousPage != null && previousPage.needsSpecialRender())
                    || (currentPage != null && currentPage.needsSpecialRender()))
                {
                    if (pageListener2 != null)
                    {
                        pageListener2.onPageReady();
                    }
                    return;
                }
            }
            else
            {
                if (currentPage != null && currentPage.needsSpecialRender())
                {
                    if (pageListener2 != null)
                    {
                        pageListener2.onPageReady();
                    }
                    return;
                }
            }

            // The background layer is drawn only when neither page needs special rendering.
            pageDrawer.drawBackgroundLayer(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

        // This runs after the background layer is drawn or after a caught failure, so the listener
        // hears about every frame that had a page.
        if (pageListener2 != null)
        {
            pageListener2.onPageReady();
        }
    }
    
    @Override
    public final void drawCurrentPage(Canvas canvas)
    {
    	try {
            if (currentPage != null)
            {
            	PageItem pi = null;

            	// The buffer is read from the shared PageDisplayMode instance, and only if that
            	// instance exists and has not been released.
            	if (PageDisplayMode.getInstance() != null && !PageDisplayMode.getInstance().isReleased()) {
					pi = PageDisplayMode.getInstance().getItem(PageDirection.CUR_PAGE);
				}
            	Bitmap bitmap = null;

            	// If the buffer is missing, recycled or not bound to a page, the background and
            	// selection are drawn without page content.
            	if (pi == null || (bitmap = pi.getBitmap())== null || bitmap.isRecycled() || pi.getPage() == null) {
					// 非正常状态
					pageDrawer.drawBackground(canvas);

            		pageDrawer.drawSelection(canvas);
				}
            	else {
            		// 正常显示当前页
            		if (pageTurn instanceof SlideAnimView) {
						pageDrawer.drawBackground(canvas);
					}
            		canvas.drawBitmap(bitmap, 0, 0, null);
            		pageDrawer.drawSelection(canvas);
				}
            }
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
        
    }
    
    @Override
	public final void release() {
    	// The base class is released first, then the receivers, renderer, buffers and current
    	// page.
    	super.release();
    	
    	// pause may already have unregistered the receivers, so a failure here is only logged.
    	try {
			context.unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		try {
			context.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
		pageListener2 = null;
		timeFilter = null;
        batteryFilter = null;
		timeTickReceiver = null;
		batteryReceiver = null;
		
		if (pageDrawer != null) {
			pageDrawer.release();
			pageDrawer = null;
		}
		
		displayMetrics = null;
		
		if (pageBuffers != null) {
			pageBuffers.release();
			pageBuffers = null;
		}
		
		// Only the current page is recycled here; previousPage is left as it is.
		if (currentPage != null) {
			currentPage.recycle();
			currentPage = null;
		}
		
		context = null;
		
		setBackgroundDrawable(null);
		infoBar = null;
		lastTimeText = null;
	}

    /**
     * Checks the current, next and previous buffers in that order and redraws the first one that
     * holds this page. The view is invalidated only when one matches.
     */
    @Override
    public final void onPageUpdated(PageElement page)
    {
        // Updates that arrive after release, or after the buffers are released, are ignored.
        if (page == null || pageBuffers == null || pageBuffers.isReleased())
        {
            return;
        }

        PageItem pi = pageBuffers.getItem(PageDirection.CUR_PAGE);
        if (pi != null && pi.getPage() == page)
        {
            drawPageInto(pi, (PageElement) pi.getPage(), true);
            this.invalidate();
        }
        else
        {
            pi = pageBuffers.getItem(PageDirection.NEXT_PAGE);
            if (pi != null && pi.getPage() == page)
            {
                drawPageInto(pi, (PageElement) pi.getPage(), true);
                this.invalidate();
            }
            else
            {
                pi = pageBuffers.getItem(PageDirection.PRE_PAGE);
                if (pi != null && pi.getPage() == page)
                {
                    drawPageInto(pi, (PageElement) pi.getPage(), true);
                    this.invalidate();
                }
            }
        }
    }

    /**
     * Redraws the current buffer and one neighbour. The next buffer is used first, and the
     * previous buffer only when the next slot is empty. drawPageInto skips any buffer that has no
     * page.
     */
    @Override
    protected final void onPageChanged()
    {
        if (pageBuffers == null || pageBuffers.isReleased())
            return;

        PageItem pi = pageBuffers.getItem(PageDirection.CUR_PAGE);
        if (pi != null)
        {
            drawPageInto(pi, (PageElement) pi.getPage(), true);
        }

        pi = pageBuffers.getItem(PageDirection.NEXT_PAGE);
        if (pi == null)
        {
            pi = pageBuffers.getItem(PageDirection.PRE_PAGE);
        }
        if (pi != null)
        {
            drawPageInto(pi, (PageElement) pi.getPage(), true);
        }
    }
}
