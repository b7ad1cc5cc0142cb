/*
 * Full-screen news gallery: a ViewPager of page images with a translucent caption panel (title,
 * page counter and scrollable body) laid over the bottom. Page images are downloaded one at a
 * time. updatePendingPages builds a queue around the current page, and loadingRequests holds the
 * running request. A finished load saves its bytes under a per-session folder, posts a message to
 * NewsHandler and may start the next queued page. Page text, file names and page counts come from
 * the wrapped P2fPlayer, whose config list has one leading entry before the pages, so page n uses
 * config entry n + 1.
 */
package com.cyrolin.p2f.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrolin.p2f.news.storage.NewsFileStore;
import com.cyrolin.p2f.p2fplayer.P2fConfigEntry;
import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.P2fPlayerListener;
import com.cyrolin.p2f.p2fplayer.PageInfo2;
import com.cyrolin.p2f.p2fplayer.PageRequest;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

@NBSInstrumented
public class NewsPlayer extends RelativeLayout implements ViewPager.OnPageChangeListener {

    public SafeViewPager pager;
    NewsPagerAdapter adapter;
    P2fPlayer player;
    private P2fPlayerListener listener;
    private Context context;

    /**
     * Mirrors whether the caption panel is visible; toggleControls keeps the two in step, while
     * setControlsShown changes only the flag.
     */
    boolean controlsShown = false;

    TextView bodyText;
    TextView titleText;
    TextView pageIndicator;

    ScrollView descriptionView;
    private RelativeLayout infoPanel;
    /**
     * Set when a scroll settles on the first or last page, so the next idle state is not reported
     * as an edge drag.
     */
    private boolean edgeReached = false;

    public int scrollStep = 1;
    public int viewWidth;
    public int viewHeight;
    /**
     * How many pages ahead of and behind the current page updatePendingPages queues.
     */
    public int preloadRange = 3;

    private Point screenSize;

    /**
     * Start time in milliseconds, used as the folder name for this player's cached page files.
     */
    private String sessionId;

    private int currentPage;

    private int scrollPadding;
    private int lineSpacing;
    private int bottomPadding;

    private float headerTextSize;
    private float bodyTextSize;
    /**
     * Caption body height, in pixels, for texts longer than four lines; computed in the
     * constructor.
     */
    int scrollHeight;

    // pending request parameters
    Vector pendingPages = new Vector();
    /**
     * Page shown before the last selection, or -1 before any selection; the handler resets that
     * page's zoom.
     */
    int previousPage = -1;
    /**
     * Holds at most the one running download; the head is the request whose result
     * onRequestFinished stores.
     */
    Vector loadingRequests = new Vector();
    /**
     * Page indexes whose bytes have been saved this session; updatePendingPages skips them.
     */
    public HashMap loadedPages = new HashMap();

    /**
     * What code used for messages carrying downloaded bytes; 0 unless set, which selects the
     * handler's full caption refresh.
     */
    private int messageWhat;

    // this message handler processes page updates on the UI thread
    private Handler handler = new NewsHandler(this);

    public NewsPlayer(P2fPlayer player, Context context, int vw, int vh, P2fPlayerListener listener) {
        super(context);

        this.context = context;
        this.player   = player;
        this.viewWidth = vw;
        this.viewHeight = vh;
        this.listener = listener;

        // Each player instance gets its own cache folder, so pages from an earlier instance are
        // never read back.
        sessionId = String.valueOf(System.currentTimeMillis());

        setBackgroundColor(0xff000000);

        screenSize = new Point();
        DisplayMetrics display = getResources().getDisplayMetrics();
        screenSize.x = display.widthPixels;
        screenSize.y = display.heightPixels;

        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity)context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 50 density-independent pixels of space below the panel, for example 75 px at density
        // 1.5.
        bottomPadding = (int)(50 * metrics.density);

        int densityDpi = metrics.densityDpi;

        // text sizes and spacing by screen density
        if (densityDpi <= 160) {
            headerTextSize = 16;
            bodyTextSize = 14;
            scrollPadding = 3;
            lineSpacing = 1;
        }
        else if (densityDpi <= 240) {
            headerTextSize = 17;
            bodyTextSize = 15;
            scrollPadding = 4;
            lineSpacing = 2;
        }
        else {
            headerTextSize = 18;
            bodyTextSize = 15;
            scrollPadding = 10;
            lineSpacing = 5;
        }

        Paint paint = new Paint();
        paint.setTextSize(bodyTextSize);

        Paint.FontMetrics metric = paint.getFontMetrics();
        // Line height is the font's descent minus ascent, rounded up, for the body text size.
        float lineHeight = (float)Math.ceil(metric.descent - metric.ascent);

        // Four lines with extra spacing plus top and bottom padding. At 160 dpi or below, a line
        // height of 17 gives (17 + 1) * 4 + 3 * 2 = 78 px. Higher density bands add a fixed 10, 20
        // or 38 per line instead of lineSpacing.
        if (densityDpi <= 160)
            scrollHeight = (int)((lineHeight + lineSpacing) * 4 + (scrollPadding * 2));
        else if (densityDpi <= 240)
            scrollHeight = (int)((lineHeight + 10) * 4 + (scrollPadding * 2));
        else if (densityDpi <= 320)
            scrollHeight = (int)((lineHeight + 20) * 4 + (scrollPadding * 2) + 2.0f);
        else
            scrollHeight = (int)((lineHeight + 38) * 4 + (scrollPadding * 2));

        LayoutParams lp = new LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT);

        pager = new SafeViewPager(context);
        // Keeps two pages on each side alive, so their views stay in the adapter's map for the
        // handler.
        pager.setOffscreenPageLimit(2);

        adapter = new NewsPagerAdapter(context, this, player.getP2fConfigList());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        // Resumes at the page stored in the player's history. The pager starts at 0, so only later
        // pages need a jump, and it is done without animation.
        currentPage = player.getHistoryPageIndex();

        if (currentPage > 0)
            pager.setCurrentItem(currentPage, false);

        addView(pager, lp);

        // initialize info panel
        RelativeLayout wrap = new RelativeLayout(context);
        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        wrapParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        wrap.setLayoutParams(wrapParams);
        wrap.setPadding(0, 0, 0, bottomPadding);

        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The panel starts at the long-text height; the handler switches it to wrap content for
        // short texts.
        scrollParams.height = scrollHeight;
        scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        descriptionView = new ScrollView(context);

        descriptionView.setBackgroundColor(0x7f000000);
        descriptionView.setLayoutParams(scrollParams);
        // Ids 1 and 3 are the anchors for the header's ABOVE rule and the title's LEFT_OF rule
        // below.
        descriptionView.setId(1);
        descriptionView.setScrollbarFadingEnabled(false);
        descriptionView.setPadding(2, scrollPadding, 2, scrollPadding);

        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        bodyText = new TextView(context);
        bodyText.setId(2);

        bodyText.setLayoutParams(headParams);
        bodyText.setLineSpacing(lineSpacing, 1);
        bodyText.setSingleLine(false);
        bodyText.setTextColor(0xffffffff);
        bodyText.setTextSize(bodyTextSize);

        // Starts with the unsplit page text; the handler later splits it into title and body on
        // the first page message.
        PageInfo2 pi = getPage(currentPage);

        if (pi != null && pi.text != null)
            bodyText.setText(pi.text);

        descriptionView.addView(bodyText);
        wrap.addView(descriptionView);

        RelativeLayout.LayoutParams infoHeaderParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        infoHeaderParams.addRule(RelativeLayout.ABOVE, 1);

        RelativeLayout infoHeader = new RelativeLayout(context);

        infoHeader.setBackgroundColor(0x7f000000);
        infoHeader.setLayoutParams(infoHeaderParams);
        infoHeader.setPadding(2, 0, 2, 2);

        RelativeLayout.LayoutParams indParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        indParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indParams.addRule(RelativeLayout.CENTER_VERTICAL);

        pageIndicator = new TextView(context);
        pageIndicator.setId(3);

        pageIndicator.setPadding(10, 2, 10, 2);
        pageIndicator.setLayoutParams(indParams);
        pageIndicator.setGravity(Gravity.CENTER);
        pageIndicator.setTextColor(0xffffffff);
        pageIndicator.setTextSize(bodyTextSize);

        infoHeader.addView(pageIndicator);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleParams.addRule(RelativeLayout.LEFT_OF, 3);

        titleText = new TextView(context);

        titleText.setLayoutParams(titleParams);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(headerTextSize);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        infoHeader.addView(titleText);
        wrap.addView(infoHeader);
        infoPanel = wrap;
        addView(infoPanel);

        // controlsShown is always false here, so the panel starts hidden until toggleControls.
        if (!controlsShown)
            infoPanel.setVisibility(View.GONE);
        else
            infoPanel.setVisibility(View.VISIBLE);
	}

    /**
     * asks the listener for data; pending loads are dropped when there is no network
     * and the player's obtain type is 0
     */
    public final void requestData(int pageIndex, int obtainType) {
        if (listener != null) {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();

            // 0 means no connected network, 1 connected Wi-Fi, 2 a mobile connection whose extra
            // info ends in "wap", and 3 any other connected mobile connection. Only the 0 case
            // changes behaviour below.
            int networkType = 0;

            if (info != null) {
                int type = info.getType();
                NetworkInfo.State state = info.getState();

                if (type == ConnectivityManager.TYPE_WIFI && state == NetworkInfo.State.CONNECTED) {
                    networkType = 1;
                }
                else if (type == ConnectivityManager.TYPE_MOBILE && state == NetworkInfo.State.CONNECTED) {
                    String info2 = info.getExtraInfo();

                    if (info2 != null) {
                        if (info2.toLowerCase().endsWith("wap"))
                            networkType = 2;
                        else
                            networkType = 3;
                    }
                    else {
                        networkType = 3;
                    }
                }
            }

            // The fetch still goes ahead after the queues are cleared.
            if (networkType == 0 && player.obtainType == 0) {
                clearPendingLoads();
            }

            listener.fetchData(pageIndex, obtainType);
        }
    }

    /**
     * Bounded by getMaxPage(). A changed index reaches onPageSelected through the pager, which
     * posts message 2.
     */
    public final void goToNextPage() {
        int next = Math.min(currentPage + 1, player.getMaxPage());
        pager.setCurrentItem(next);
    }

    /**
     * Clamped to 0..getMaxPage() - 1. Message 2 is posted directly so the caption and loads update
     * even when the pager index does not change.
     */
    public final void goToPage(int pageIndex) {
        // With 10 pages, 12 becomes 9 and -3 becomes 0.
        pageIndex = Math.max(0, Math.min(pageIndex, player.getMaxPage() - 1));
        currentPage = pageIndex;

        pager.setCurrentItem(currentPage, false);
        Message message = new Message();
        message.what = 2;
        message.arg1 = currentPage;
        handler.sendMessage(message);
    }

    /**
     * Empties both queues, then deletes the whole news_tmp folder, which holds the session folders
     * of every player and not only this one.
     */
    public final void clearCache() {
        if (loadingRequests != null)
            loadingRequests.removeAllElements();

        if (pendingPages != null)
            pendingPages.removeAllElements();

        String tmpSessionPath = NewsFileStore.getStoreRoot();

        if (tmpSessionPath == null)
            return;

        tmpSessionPath = tmpSessionPath + "/" + "news_tmp/";
        File tmpSession = NewsFileStore.getFile(tmpSessionPath, false);

        NewsFileStore.deleteRecursive(tmpSession);
    }

    /**
     * reads the cached bytes of a page from the session folder, or returns null
     */
    public final byte[] loadCachedBytes(int position) {
        byte[] data = null;
        Vector configList = this.player.getP2fConfigList();

        // Page positions run from 0 to size - 2 because of the leading config entry; with 5
        // entries, 0 to 3 are valid.
        if (configList == null || configList.size() <= 0 || position >= configList.size() - 1)
            return data;

        P2fConfigEntry config = (P2fConfigEntry)configList.get(position + 1);

        if (config == null)
            return data;

        String name = config.fileName;

        String tmpSessionPath = sessionId;
        String storePath = NewsFileStore.getStoreRoot();

        if (storePath == null)
            return null;

        // For example root/news_tmp/<sessionId>/<fileName>; an empty file counts as missing and
        // yields null.
        storePath = storePath + "/" + "news_tmp/" + tmpSessionPath + "/" + name;
        File storeFile =  NewsFileStore.getFile(storePath, false);

        byte[] imgData = NewsFileStore.readBytes(storeFile);

        boolean flag = false;

        if (imgData != null && imgData.length > 0)
          flag = true;

        if (flag) {
            data = imgData;
        }

        return data;
    }

    /**
     * stores the data of the running request and starts the next pending load
     */
    public final void onRequestFinished(byte[] data) {
        // Results that arrive after the queues were cleared find no running request and are
        // dropped without saving.
        if (loadingRequests.size() > 0) {
            PageRequest request = (PageRequest)loadingRequests.elementAt(0);
            String fileName = request.fileName;
            int pageIndex = request.pageIndex;

            loadedPages.put(pageIndex, true);
            NewsFileStore.saveBytes(data, sessionId, fileName);

            // The running request is put first by updatePendingPages, so the head is removed only
            // when it is that same page.
            if ((Integer)pendingPages.get(0) == pageIndex)
                pendingPages.remove(0);

            loadingRequests.remove(0);

            // Only the current page and its direct neighbours get an image message; other pages
            // read the saved file when their view is created or selected.
            if (pageIndex >= currentPage - 1 && pageIndex <= currentPage + 1) {
                Message m = new Message();
                m.what = messageWhat;
                m.arg1 = pageIndex;
                m.obj = data;
                handler.sendMessage(m);
            }

            // Chains the downloads: each finished request starts the next queued page, keeping one
            // request in flight.
            if(pendingPages.size() > 0) {
                int next = (Integer)pendingPages.get(0);
                PageInfo2 pi = getPage(next);
                PageRequest rq = new PageRequest(next, pi.fileName);

                P2fConfigEntry config = (P2fConfigEntry)player.getP2fConfigList().get(next + 1);

                loadingRequests.add(rq);

                PageLoadTask task = new PageLoadTask(this, next);
                P2fConfigEntry Configs[] = new P2fConfigEntry[] {
                    config
                };

                NBSAsyncTaskInstrumentation.execute(task, Configs);
            }
        }
    }

    /**
     * stores the data of a page, makes it the current page and starts the next pending load
     */
    public final void onPageLoaded(byte[] data, int pageIndex) {
        // The loaded page becomes the current page, so the range check below always holds and the
        // message is always posted.
        int cur = currentPage = pageIndex;
        P2fConfigEntry config = (P2fConfigEntry)player.getP2fConfigList().get(pageIndex + 1);

        loadedPages.put(pageIndex, true);
        NewsFileStore.saveBytes(data, sessionId, config.fileName);

        if (pageIndex >= cur - 1 && pageIndex <= cur + 1) {
            Message m = new Message();
            m.what = messageWhat;
            m.arg1 = pageIndex;
            m.obj = data;
            handler.sendMessage(m);
        }

        cur = currentPage;
        // getPage(0) is non-null only when the page list has entries; without one no preloading
        // starts.
        if (getPage(0) != null) {
            updatePendingPages(cur);

            // Starts only when nothing is running, so this never adds a second parallel download.
            if (pendingPages.size() > 0 && loadingRequests.size() == 0) {
                int next = (Integer)pendingPages.get(0);
                config = (P2fConfigEntry)player.getP2fConfigList().get(next + 1);

                PageRequest rq = new PageRequest(next, config.fileName);

                loadingRequests.add(rq);

                PageLoadTask task = new PageLoadTask(this, next);
                P2fConfigEntry Configs[] = new P2fConfigEntry[] {
                    config
                };

                NBSAsyncTaskInstrumentation.execute(task, Configs);
            }
        }
    }

    /**
     * Rebuilds pendingPages as the running page first, then pageIndex to pageIndex + preloadRange,
     * then pageIndex - 1 down to pageIndex - preloadRange, skipping pages already loaded. Each
     * walk stops at the list bounds or at the running page. With pageIndex 5, range 3 and nothing
     * loaded or running, the queue is 5, 6, 7, 8, 4, 3, 2; if 7 is running it is 7, 5, 6, 4, 3, 2.
     */
    final void updatePendingPages(int pageIndex) {
        pendingPages.clear();

        // -10 matches no page index from 0 up, so the walks do not stop early when nothing is
        // running.
        int currentPendingPage = -10;

        if (loadingRequests.size() > 0) {
            currentPendingPage = ((PageRequest)loadingRequests.elementAt(0)).pageIndex;
            pendingPages.add(currentPendingPage);
        }

        int inverted = 0;

        for(; inverted <= preloadRange; ++inverted) {
            int nextPage = pageIndex + inverted;

            if (nextPage >= player.getMaxPage() || nextPage == currentPendingPage)
                break;

            if (loadedPages.get(nextPage) == null) {
                pendingPages.add(nextPage);
            }
        }
        for (inverted = -1; inverted >= -preloadRange; --inverted) {
            int prevPage = pageIndex + inverted;

            if (prevPage < 0 || prevPage == currentPendingPage)
                break;

            if (loadedPages.get(prevPage) == null) {
                pendingPages.add(prevPage);
            }
        }
    }

    /**
     * Only the first and last pages are watched. A SETTLING phase marks the next IDLE as a normal
     * scroll. IDLE with no settling since the last idle notifies the listener: 4 on the first
     * page, 3 on the last. With a single page, only the first-page branch runs.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (currentPage == 0)
        {
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                edgeReached = true;
            }
            else if (state == ViewPager.SCROLL_STATE_IDLE)
            {
                if (edgeReached == false)
                    listener.notifyState(4);
                else
                    edgeReached = false;
            }
        }
        else if (currentPage == (player.getMaxPage() - 1))
        {
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                edgeReached = true;
            }
            else if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (!edgeReached)
                    listener.notifyState(3);
                else
                    edgeReached = false;
            }
        }
    }

    /**
     * Returns null for null or empty bytes, for undecodable data and after an OutOfMemoryError,
     * which is also reported to the listener.
     */
    public final Bitmap decodeBitmap(byte[] bytes) {
        Bitmap result = null;

        if (bytes != null && bytes.length != 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // With inJustDecodeBounds the decoder only fills outWidth and outHeight and
                // returns no bitmap.
                Bitmap b = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, options);
                if (b != null)
                    b.recycle();

                // A zero sample size would divide by zero in the loop below.
                if (options.inSampleSize <= 1)
                    options.inSampleSize = 1;

                // Raises the sample size one step at a time until pixels divided by it fit the
                // limit: 4000 by 3000 is 12,000,000, which is still over at 4 (3,000,000) and fits
                // at 5 (2,400,000).
                while (((options.outHeight * options.outWidth) / options.inSampleSize) > 2764800) {
                    ++options.inSampleSize;
                }

                options.inJustDecodeBounds = false;
                options.inPurgeable = true;

                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, options);

               if (bitmap != null)
                     result = bitmap;
            }
            catch (OutOfMemoryError e) {
                Log.e("NewsPlayer", "bitmap-- " + e);
                listener.notifyException(e, "OutOfMemoryError");
            }
        }

        return result;
    }

    public final Point getScreenSize() {
        return screenSize;
    }

    @Override
    public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pageIndex) {
        // Runs between the trace engine's enter and exit calls.
        NBSEventTraceEngine.onPageSelectedEnter(pageIndex, this);
        // Kept so the handler can reset the zoom of the page just left.
        previousPage = currentPage;
        currentPage = pageIndex;

        Message message = new Message();
        message.what = 2;
        message.arg1 = currentPage;

        handler.sendMessage(message);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    /**
     * Returns null when the page list is missing or empty, or the index is at or past its end.
     */
    public final PageInfo2 getPage(int pageIndex) {
        PageInfo2 pi = null;
        Vector pl = player.getP2fPageList();

        if (pl != null) {
            int size = pl.size();

            if (size > 0) {
                if (pageIndex < size) {
                    pi = (PageInfo2)pl.get(pageIndex);
                }
            }
        }

        return pi;
    }

    public final void setControlsShown(boolean show) {
        controlsShown = show;
    }

    public final Vector getConfigList() {
        return player.getP2fConfigList();
    }

    public final void setMessageWhat(int what) {
        messageWhat = what;
    }

    /**
     * Hiding the panel also stops the handler from registering pre-draw sizing, since it checks
     * controlsShown.
     */
    public final void toggleControls() {
        if (controlsShown == false) {
            infoPanel.setVisibility(View.VISIBLE);
            controlsShown = true;
        }
        else {
            infoPanel.setVisibility(View.GONE);
            controlsShown = false;
        }

        if (listener != null) {
            listener.onSingleTapClick();
        }
    }

    public final void clear() {
        clearCache();
    }

    public final void goToPreviousPage() {
        // Stays at 0 on the first page; onPageSelected does the rest when the index changes.
        int prev = Math.max(0, currentPage - 1);
        pager.setCurrentItem(prev);
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Null when the current page has not been saved in this session.
     */
    public final byte[] getCurrentPageBytes() {
        return loadCachedBytes(currentPage);
    }

    /**
     * Does not stop a running task. Its result is later ignored by onRequestFinished because
     * loadingRequests is empty.
     */
    public final void clearPendingLoads() {
        if (loadingRequests.size() > 0)
            loadingRequests.removeAllElements();

        if (pendingPages.size() > 0)
            pendingPages.removeAllElements();
    }
}
