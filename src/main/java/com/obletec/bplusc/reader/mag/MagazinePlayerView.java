/*
 * Hosts a Vmag view inside a LinearLayout and feeds it page bytes, decrypted content, loading
 * state and media requests, reporting progress and errors to the MagazineReader singleton. Vmag is
 * built with this object as its callback; page ranges arrive through pageData, are keyed as
 * "offset-end" strings and queued in pendingRequests with their details in requestMap. A
 * background thread running run() serves the queue head one at a time: from ContentManager when
 * online (the answer comes back in onContentReceived) or from the local file when offline.
 * Delivered bytes go through sendPageData to DataSinkHandler, which hands them to
 * vmag.setPageData, while timeouts and parse errors go through MagazineHandler. open must run
 * first, on a thread with a Looper, because it creates both handlers, the thread and the Vmag;
 * release tears them down.
 */
package com.obletec.bplusc.reader.mag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.content.TerminalMediaCapacityPresenter;
import com.obletec.bplusc.presenter.model.TerminalMediaCapacity;
import com.obletec.bplusc.presenter.model.magazine.AdapterTerminalMediaCapacityResponse;
import com.obletec.bplusc.reader.ContentCallback;
import com.obletec.bplusc.reader.ContentManager;
import com.obletec.bplusc.reader.ReadRequest;
import com.obletec.meb.drm.DrmService;
import com.obletec.meb.drm.PayConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.crypto.CipherHelper;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.track.CMTrackLog;
import com.huawei.ireader.utils.DataObserver;
import com.solnorix.mag.Vmag;
import com.solnorix.mag.Vmag1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class MagazinePlayerView extends LinearLayout implements ContentCallback, DataObserver, Runnable {

    /**
     * Embedded view created by open and set to null by release; most callbacks check it for null
     * before use.
     */
    Vmag vmag = null;

    /**
     * Taken from the "videoId" field of the decoded media JSON in requestVideoRates and sent with
     * the media-capacity request.
     */
    private String videoId = null;
    /**
     * Chooses the source in run: true fetches ranges through ContentManager, false reads them from
     * localPath.
     */
    private boolean online;
    
    private String logTag = "MagazineReader";

    private final int stateRequested = 2;

    private final String logPrefix = "MagzinePlayerView.";

    /**
     * Message codes for MagazineHandler; they share one switch with MSG_SHOW_LOADING (1) and
     * MSG_HIDE_LOADING (0), so they must stay distinct from those values and remain constant
     * initializers to be legal case labels.
     */
    private final int stateTimeout = 3;

    private final int stateRetry = 4;

    private final int stateVmagError = 5;

    private final int stateNoSpace = 6;

    private final int stateNone = -1;

    Context context;

    public String contentPath;

    /**
     * Last state reported by vmagParseMessage.
     */
    public int parseState = 0;

    /**
     * Set true by the first ready isJump; this class never sets it back to false.
     */
    public boolean jumpDone = false;

    private ContentManager contentManager = null;

    /**
     * FIFO of "offset-end" keys still waiting for data; the head stays in the queue while it is
     * being fetched and is removed only once its bytes are delivered, which is what isRequestDone
     * and pagedata2 wait for.
     */
    private Vector<String> pendingRequests = new Vector<String>();

    /**
     * Maps each queued key to its PageRequest so run and onContentReceived can recover offset,
     * size, state and page type from the key alone.
     */
    private Hashtable<String, PageRequest> requestMap = new Hashtable<String, PageRequest>();

    /**
     * Key of the range now being fetched; while it is non-null, run only polls for the timeout
     * instead of starting another fetch.
     */
    private String currentRequest = null;

    /**
     * Handshake flags for pauseThread and resumeThread: waiting keeps the fetch thread parked,
     * wakePending records a resume that came before the next pause so it is not lost.
     */
    private boolean waiting;

    private boolean wakePending;

    public String localPath = null;

    public String tempFilePath = null;

    /**
     * Both handlers are created in open with the no-argument Handler constructor, so they deliver
     * on the Looper of the thread that called open.
     */
    DataSinkHandler dataSinkHandler;

    MagazineHandler messageHandler;

    private Thread fetchThread = null;

    /**
     * Ends the run loop once set; stopFetching sets it and wakes the thread so a paused loop can
     * see it.
     */
    public boolean fetchStopped;

    /**
     * Result slot for pagedata2: sendPageData stores data here instead of posting it when the
     * request's state equals failState.
     */
    private byte[] pageBuffer;

    /**
     * Milliseconds spent waiting on currentRequest, grown by 50 per poll; with requestTimeoutMs at
     * 24000 the timeout fires after about 480 polls.
     */
    private int waitedMillis = 0;

    /**
     * State passed to Vmag with a whole-content page delivered through loadPageFile; pageData
     * copies the caller's state here and isContentOrdered sets 97.
     */
    private int pendingState = 99;

    /**
     * Gate for loadPageFile: set when the reader is asked to fetch content, cleared when
     * loadPageFile consumes a file, so only one file is accepted per request.
     */
    private boolean contentRequested = false;

    private int requestTimeoutMs = 24000;

    /**
     * Marker state used by pagedata2; a PageRequest with this state keeps its bytes in pageBuffer
     * rather than sending them to Vmag.
     */
    private final int failState = Integer.MIN_VALUE;

    private final int emptyState = Integer.MIN_VALUE;

    /**
     * Consecutive failed fetch attempts for the queue head; the fourth failure reports a timeout.
     */
    private int retryCount;

    protected TimeoutDialogManager loadingDialog = null;
    
    public String videoUrl = null;

    String mediaName = null;

    String mediaUrl = null;

    boolean mediaReady = false;

    String videoJson = null;
    
    private String audioUrl;
    
    private String videoRateUrl;

    public MagazinePlayerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Prepares the view for a magazine: resets counters and queues, creates ContentManager and the
     * handlers once, starts or wakes the fetch thread, then creates or restarts the Vmag. The cast
     * to Activity means the context must be an Activity. Each call registers unzipReceiver and
     * release unregisters it; Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered, so release should follow an open.
     */
    public final void open(String strPath, boolean isOnline, int parPage) {
        contentPath = strPath;
        online = isOnline;
        if (!online) {
            // Offline, the content path is also the file readLocalPage reads from.
            localPath = strPath;
        }
        waitedMillis = 0;
        retryCount = 0;
        fetchStopped = false;
        contentRequested = false;
        if (contentManager == null) {
            contentManager = new ContentManager(context);
        }
        if (dataSinkHandler == null) {
            dataSinkHandler = new DataSinkHandler();
        }
        if (messageHandler == null) {
            messageHandler = new MagazineHandler();
        }
        // Drops requests left from a previous magazine so the fetch thread does not serve stale
        // offsets against the new path.
        currentRequest = null;
        pendingRequests.clear();
        requestMap.clear();
        waitedMillis = 0;
        retryCount = 0;
        // A thread that has finished, for example after stopFetching, cannot be restarted, so a
        // new one is made; a live one is paused and only needs waking.
        if (this.fetchThread == null) {
            this.fetchThread = new Thread(this, "MagazineThread");
            this.fetchThread.start();
        }
        else if (!fetchThread.isAlive()) {
            this.fetchThread = new Thread(this, "MagazineThread");
            this.fetchThread.start();
        }
        else {
            resumeThread();
        }
        // Content ordered status is 1 when a content path is known and 0 otherwise;
        // isContentOrdered reports the same rule to Vmag.
        if (vmag == null) {
            vmag = new Vmag((Activity)context, this, parPage, online, "/data/data/com.renvilia.reader.ui/cache/");
            vmag.setContentOrderedStatus(contentPath == null ? 0 : 1);
            setupCatalog();
            addView(vmag);
        }
        else {
            vmag.cleanData();
            vmag.setContentOrderedStatus(contentPath == null ? 0 : 1);
            setupCatalog();
            vmag.reStart(parPage, online);
        }

        // 处理插件解压完成广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
        context.registerReceiver(unzipReceiver, filter);
    }
    
    /**
     * Field initializers run during construction, before the constructor body, so this receiver
     * exists by the time open registers it.
     */
    private BroadcastReceiver unzipReceiver = new PluginUnzipReceiver(this);

    /**
     * Pushes catalog sizes, colours, images and titles from resources into the Vmag; does nothing
     * before open has created it.
     */
    private void setupCatalog() {
        if (vmag != null) {
            int catalogTitleHeight = (int)context.getResources().getDimension(com.obletec.web.R.dimen.magazine_reader_catalog_title_height);
            int catalogSTitleHeight = (int)context.getResources().getDimension(com.obletec.web.R.dimen.magazine_reader_catalog_second_title_height);
            int catalogItemHeight = (int)context.getResources().getDimension(com.obletec.web.R.dimen.magazine_reader_catalog_chapter_height);
            int catalogIconHeight = (int)context.getResources().getDimension(com.obletec.web.R.dimen.mag_list_one_icon_height);
            // Icon width is 1.8 times its height, e.g. a 40 px height gives 72 px after the int
            // cast.
            int catalogIconWidth = (int) (catalogIconHeight * 1.8);
            int catalogContentMargin = (int)context.getResources().getDimension(com.obletec.web.R.dimen.magazine_reader_catalog_content_margin);
            String sTitile = context.getResources().getString(com.obletec.web.R.string.magzine_content);
            vmag.setCatalogTitleText(17, getResources().getColor(com.obletec.web.R.color.text_color));
            vmag.setCatalogSecondTitleText(15, getResources().getColor(com.obletec.web.R.color.booknote_quote_text_color));
            vmag.setCatalogItemText(15, getResources().getColor(com.obletec.web.R.color.booklist_title_color));
            vmag.setCatalogBgImg(com.renvilia.reader.ui.R.drawable.cm_flip_tab_selected);
            vmag.setCatalogTitleImg(com.obletec.common.R.drawable.top_title_bg);
            vmag.setCatalogTitleImg2(com.renvilia.reader.ui.R.drawable.magazine_catalog_title_bg_2);
            vmag.setCatalogItemHeight(catalogItemHeight);
            vmag.setCatalogItemBgResId(com.renvilia.reader.ui.R.drawable.magazine_catalog_list_item_bg);
            vmag.setDotImage(com.renvilia.reader.ui.R.drawable.vmag2_dot1, com.renvilia.reader.ui.R.drawable.vmag2_dot2);
            vmag.setTitleMargin(catalogContentMargin);
            vmag.setTitleMargin2(catalogContentMargin);
            vmag.setCatalogItemMargin(catalogContentMargin);
            vmag.setTitleLocation(Vmag1.TITLE_CENTER);
            vmag.setTitleLocation2(Vmag1.TITLE_LEFT);
            vmag.setCatalogTitleHeight(catalogTitleHeight);
            vmag.setCatalogTitleHeight2(catalogSTitleHeight);
            vmag.setCatalogItemHeight(catalogItemHeight);
            vmag.setCatalogSummaryText(15, Color.YELLOW);
            vmag.setCatalogFreeImage(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free, catalogIconWidth, catalogIconHeight);
            vmag.setCatalogItemLine(1,
                    getResources().getColor(com.obletec.web.R.color.magazine_catalog_item_background_selected));
            
            vmag.setTitleText(MagazineReader.getInstance().titleText);
            vmag.setTitleText2(sTitile);
            if (MagazineReader.getInstance() != null) {
                MagazineReader.getInstance().refreshCatalog();
            }
        }
    }

    /**
     * Unregisters the receiver, clears the queues, removes and releases the Vmag and drops every
     * reference open created. Dropping fetchThread does not stop run; the loop ends only when
     * fetchStopped is set, as stopFetching does.
     */
    public final void release() {
        context.unregisterReceiver(unzipReceiver);
        pendingRequests.clear();
        requestMap.clear();
        this.removeAllViews();
        if (vmag != null) {
            vmag.release();
        }
        vmag = null;
        contentManager = null;
        contentPath = null;
        videoId = null;
        dataSinkHandler = null;
        messageHandler = null;
        cacheFile = null;
        if (pendingRequests != null) {
            pendingRequests.clear();
        }
        fetchThread = null;
        pageBuffer = null;
        // A visible loading dialog is dismissed so it does not outlive the view.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Fetch loop: serves one queued range at a time and parks via pauseThread whenever there is
     * nothing it can do, relying on resumeThread from pageData, setContentPath, sendPageData,
     * onContentReceived or stopFetching to wake it.
     */
    @Override
    public final void run() {
        while (!fetchStopped) {
            // No content path yet: sleep until setContentPath supplies one and wakes the thread.
            if (contentPath == null) {
                pauseThread();
                continue;
            }
            // A fetch is in flight: poll every 50 ms until sendPageData or onContentReceived
            // clears currentRequest, or report a timeout after more than requestTimeoutMs.
            // currentRequest is left set here; MagazineHandler clears it on its own thread.
            if (currentRequest != null) {
                if (waitedMillis > requestTimeoutMs) {
                    String strErrorCode = ReturnCodes.code15 + (ReturnCodes.rangeStart1 + 12);
                    CMTrackLog.getInstance().logMessage(strErrorCode, "request data failed in Magazine Reader");
                    waitedMillis = 0;
                    if (messageHandler != null) {
                        messageHandler.sendEmptyMessage(stateTimeout);
                    }
                    pauseThread();
                    continue;
                }
                else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitedMillis += 50;
                    continue;
                }
            }
            // Empty queue: sleep until pageData enqueues a range.
            if (pendingRequests.isEmpty()) {
                pauseThread();
                continue;
            }
            // The head is read but not removed; sendPageData removes it once its bytes are
            // delivered.
            currentRequest = pendingRequests.get(0);
            waitedMillis = 0;
            // An empty key cannot name a range, so the whole queue is dropped instead of retrying
            // it forever.
            if (currentRequest == null || currentRequest.length() <= 0) {
                currentRequest = null;
                pendingRequests.clear();
                pauseThread();
            }
            else {
                // contentRes starts as an error, so any branch that does not reach a fetch counts
                // as a failed attempt below.
                int resultOk = ContentManager.RESULT_OK;
                String strReq = currentRequest;
                int contentRes = ContentManager.RESULT_ERROR;
                // Online fetches need a connection and DeviceInfo.canSendSms; the ReadRequest asks
                // for request.size bytes from request.offset and the result arrives later in
                // onContentReceived, while contentRes only reflects whether the call was accepted.
                if (online) {
                    if (NetworkMonitor.getInstance().isConnected()) {
                        DeviceInfo.getInstance();
                        if (DeviceInfo.canSendSms()) {
                            PageRequest request = requestMap.get(strReq);
                            if (request != null) {

                                ReadRequest req = new ReadRequest(contentPath, request.offset, request.size);
                                new StringBuilder(logPrefix).append("requestingData(req=").
                                    append(strReq).append("), request data from remote server using contentManager.getContent()");
                                if (contentManager != null) {
                                    contentRes = contentManager.getContent(this, req, "3");
                                }
                            }
                        }
                        else if (!ErrorDialogManager.dismissDialogs(context)) {
                            context.sendBroadcast(new Intent("com.renvilia.reader.ui.MagazineReader"));
                        }
                    }
                }
                else {
                    // Offline reads are synchronous: readLocalPage returns the bytes and
                    // sendPageData delivers them and clears currentRequest on this thread.
                    new StringBuilder(logPrefix).append("offline_requestingData(req=").append(strReq).append(
                            "), fetch data from local");
                    PageRequest request = requestMap.get(strReq);
                    if (request != null) {
                        byte[] data = readLocalPage(request.offset, request.size);
                        if (data != null && data.length > 0) {
                            sendPageData(request, data);
                            contentRes = ContentManager.RESULT_OK;
                        }
                    }
                }
                // Any failure clears currentRequest so the same queue head is tried again after
                // 500 ms. retryCount goes 1, 2, 3 with retries; on the fourth failure it exceeds
                // 3, a timeout is posted and the thread parks with the queue still intact until
                // MagazineHandler clears it.
                if (resultOk != contentRes) {
                    currentRequest = null;
                    try {
                        retryCount++;
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (retryCount > 3) {
                        String strErrorCode = ReturnCodes.code15 + (ReturnCodes.rangeStart1 + 12);
                        CMTrackLog.getInstance().logMessage(strErrorCode, "request data failed in Magazine Reader");
                        retryCount = 0;
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(stateTimeout);
                        }
                        pauseThread();
                    }
                }
                else {
                    retryCount = 0;
                }
            }
        }
    }

    /**
     * Stops the fetch loop: sets the flag, empties the queue, and wakes the thread so a pause does
     * not keep it from exiting.
     */
    public final void stopFetching() {
        fetchStopped = true;
        requestMap.clear();
        pendingRequests.clear();
        resumeThread();
    }

    /**
     * Handles the ContentManager answer for a range. The key is rebuilt the same way pageData
     * builds it, e.g. offset 100 and length 50 give "100-150", and answers for any key other than
     * currentRequest are ignored as stale.
     */
    @Override
    public final void onContentReceived(int arg0, ReadRequest mRequest, byte[] mData) {
        String strReq = mRequest.offset + "-" + (mRequest.offset + mRequest.length);
        new StringBuilder(logPrefix).append("dataReceived(), req=").append(strReq).append(
            ", state=").append(arg0).append("data.length=").append(
            mData == null ? 0 : mData.length);
        if (currentRequest == null || !strReq.equalsIgnoreCase(currentRequest)) {
            return;
        }
        // A result is accepted only when it is not an error and its length equals the requested
        // length or one more; anything else shows a network error, drops every queued request and
        // wakes the thread, which also lets a waiting pagedata2 return with a null buffer.
        if (arg0 == ContentManager.RESULT_ERROR || mData == null
                || (mData.length != (mRequest.length + 1) && mData.length != mRequest.length)) {
            ToastUtil.showToastWithDuration(context, context.getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
            currentRequest = null;
            if (requestMap != null) {
                requestMap.clear();
            }
            if (pendingRequests != null) {
                pendingRequests.clear();
            }
            resumeThread();
        }
        else {
            PageRequest request = requestMap.get(currentRequest);
            if (request != null) {
                sendPageData(request, mData);
            }
        }
    }

    /**
     * Delivers bytes for the current request, then removes its key, clears currentRequest and the
     * wait counter, and wakes the fetch thread for the next range. Data reaches Vmag through
     * DataSinkHandler so setPageData runs on that handler's thread, except for pagedata2 requests
     * (state equal to failState) and for missing or empty data, which are stored in pageBuffer.
     * pageBuffer is written before the key leaves pendingRequests, so pagedata2 sees the data as
     * soon as isRequestDone turns true.
     */
    private void sendPageData(PageRequest request, byte[] data) {
        if (request.state != failState && data != null && data.length > 0) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            bundle.putInt("state", request.state);
            bundle.putInt("pageType", request.pageType);
            msg.setData(bundle);
            dataSinkHandler.sendMessage(msg);
        }
        else {
            pageBuffer = data;
        }
        requestMap.remove(currentRequest);
        pendingRequests.remove(currentRequest);
        currentRequest = null;
        waitedMillis = 0;
        resumeThread();
    }

    /**
     * Blocks the fetch thread until resumeThread clears waiting, or returns at once if resumeThread
     * ran since the last pause. Looping on the flag keeps a spurious wake-up from ending the pause.
     */
    private synchronized void pauseThread() {
        if (wakePending) {
            wakePending = false;
            return;
        }
        waiting = true;
        while (waiting) {
            try {
                wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The wake-up that ended this pause has been consumed, so the next pause blocks again.
        wakePending = false;
    }

    /**
     * Runs on whichever thread asks for more work; setting wakePending as well as clearing waiting
     * keeps a resume issued just before pauseThread from being lost.
     */
    private synchronized void resumeThread() {
        waiting = false;
        wakePending = true;
        notifyAll();
    }

    /**
     * Jumps only to a positive page that differs from the current one, so repeated calls for the
     * same page do nothing.
     */
    public final void jumpToPage(int page) {
        if (vmag != null) {
            if (page != vmag.getCurPageNum() && page > 0) {
                vmag.jumpPage(page);
            }
        }
    }

    /**
     * Tells the reader the magazine has ended, only when end is true and both the reader and the
     * Vmag still exist.
     */
    @Override
    public final void EndOfMag(boolean end) {
        if (MagazineReader.getInstance() != null) {
            if (end) {
                if (vmag != null) {
                    MagazineReader.getInstance().onMagazineEnd();
                }
            }
        }
    }

    /**
     * Decrypts a page for Vmag: the key comes from DrmService for strCerId, with the context cast
     * to MagazineReader, so this view must live in that activity. The first 16 bytes of aESCipher
     * are the IV and the rest the AES-CBC ciphertext, e.g. 1040 input bytes give a 16-byte IV and
     * 1024 ciphertext bytes; the plaintext is then gunzipped and passed to vmag.notifyRes. A
     * missing key returns without notifying Vmag.
     */
    @Override
    public final void decrypteContent(byte[] aESCipher, String strCerId, int notifyFlag, int pageType) {
        new StringBuilder(logPrefix).append("decrypteContent(strCerId=").append(strCerId).append(
                ", pageType=").append(pageType).append(") entered");
        String characterEncryptionKey = DrmService.getInstance().
            getCEKeyWithRetry(strCerId, (MagazineReader) context, false, false, false);
        if (characterEncryptionKey == null) {
            new StringBuilder(logPrefix).append("decrypteContent(strCerId=").append(strCerId).append(
                    ", pageType=").append(pageType).append(") return by cekey==null");
            return;
        }
        CipherHelper.getInstance();
        byte[] key = CipherHelper.decodeHexOrBytes(characterEncryptionKey);
        // The input must hold at least 16 bytes: these copies run before the try, so a shorter
        // array makes arraycopy throw to the caller.
        byte[] iv = new byte[16];
        System.arraycopy(aESCipher, 0, iv, 0, 16);
        byte data[] = new byte[aESCipher.length - 16];
        System.arraycopy(aESCipher, 16, data, 0, data.length);
        // Decryption or gunzip failures are caught and only printed, so Vmag gets no notifyRes for
        // that page.
        try {
            CipherHelper.getInstance();
            data = CipherHelper.aesCbcDecrypt(iv, key, data);
            CipherHelper.getInstance();
            aESCipher = CipherHelper.gunzip(data);
            if (vmag != null) {
                new StringBuilder(logPrefix).append("decrypteContent(strCerId=").append(strCerId).append(
                        ", pageType=").append(pageType).append(") return by calling vmag.notifyRes");
                vmag.notifyRes(aESCipher, notifyFlag, pageType);
            }
        } catch (Exception e) {
            new StringBuilder(logPrefix).append("decrypteContent(strCerId=").append(strCerId).append(
                    ", pageType=").append(pageType).append(") return by exception");
            e.printStackTrace();
        }
    }

    /**
     * Same key lookup, IV split, AES-CBC decryption and gunzip as the notifying variant, but
     * returns the plaintext to the caller: null when no key is available or when decryption or
     * gunzip throws.
     */
    @Override
    public final byte[] decrypteContent(byte[] aESCipher, String strCerId) {
        byte res[] = null;
        new StringBuilder(logPrefix).append("decrypteContent(strCerId=").append(strCerId).append(
                ") entered");
        String characterEncryptionKey = DrmService.getInstance().
            getCEKeyWithRetry(strCerId, (MagazineReader) context, false, false, false);
        if (characterEncryptionKey == null) {
            new StringBuilder(logPrefix).append("decrypteContent(strCerId=").append(strCerId).append(
                ") return null by cekey == null");
            return res;
        }
        CipherHelper.getInstance();
        byte[] key = CipherHelper.decodeHexOrBytes(characterEncryptionKey);
        byte[] iv = new byte[16];
        System.arraycopy(aESCipher, 0, iv, 0, 16);
        byte data[] = new byte[aESCipher.length - 16];
        System.arraycopy(aESCipher, 16, data, 0, data.length);
        try {
            CipherHelper.getInstance();
            data = CipherHelper.aesCbcDecrypt(iv, key, data);
            CipherHelper.getInstance();
            res = CipherHelper.gunzip(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new StringBuilder(logPrefix).append("decrypteContent(strCerId=").append(strCerId).append(
             ") return decrypted data length=").append(res == null ? null : res.length);
        return res;
    }

    @Override
    public final void isFileRight(boolean isFileRight) {
    }


    @Override
    public final void isInit(boolean isInit) {
    }
    
    /**
     * After a successful jump, switches the reader into catalog mode when the Vmag is showing its
     * catalog and the reader is not already in it, then reports the page change and the finished
     * jump. vmag is used without a null check, so this expects open to have run.
     */
    @Override
    public final void isJump(boolean isReady) {
        new StringBuilder("MagzinePlayerView.isJump(").append(isReady).
            append(") entered, vmag notifying client jumping page result...");
        if (isReady && MagazineReader.getInstance() != null) {
            if (vmag.isHasCatalog() && vmag.isCatalog() && !MagazineReader.getInstance().catalogMode) {
                MagazineReader.getInstance().setCatalogMode(true);
            }
            MagazineReader.getInstance().onPageChanged();
            MagazineReader.getInstance().onJumpCompleted();
        }
        if (isReady) {
            if (jumpDone == false) {
                jumpDone = true;
            }
        }
    }

    /**
     * Marks that a fling happened and reports a page change only near either end: with 20 pages,
     * current pages below 3 or above 18.
     */
    @Override
    public final void onFling_Vmag(boolean stateFlag) {
        new StringBuilder(logPrefix).append("onFling_Vmag(").append(stateFlag).append(
                ") entered, vmag notifying client fling screen...");
        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().flingHappened = true;
        }
        if (MagazineReader.getInstance() != null && (getCurrentPage() < 3
                || getCurrentPage() > getPageCount() - 2)) {
            MagazineReader.getInstance().onPageChanged();
        }
    }

    /**
     * Touches are forwarded only while the reader is visible.
     */
    @Override
    public final void onTouchEvent_Vmag(boolean stateFlag) {
        if (MagazineReader.getInstance() != null && MagazineReader.getInstance().readerVisible) {
            MagazineReader.getInstance().onVmagTouch(stateFlag, vmag);
        }
    }

    /**
     * Returns 1 when a content path is known, else 0. With no path it asks the reader to fetch the
     * content, stores the requested page as orderPage and sets contentRequested with state 97, so
     * the file later handed to loadPageFile is accepted and delivered with that state.
     */
    @Override
    public final int isContentOrdered(int page) {
        int ret = 1;

        new StringBuilder(logPrefix).append("isContentOrdered(page =").append(page).append(
                ") entered, mPath=").append(contentPath);
        if (contentPath == null) {
            // No content path yet: ask the reader to fetch the content
            if (MagazineReader.getInstance() != null) {
                contentRequested = true;
                pendingState = 97;
                MagazineReader.getInstance().orderPage = page;
                MagazineReader.getInstance().requestContent();
            }
        }
        ret = contentPath == null ? 0 : ret;

        return ret;
    }
    
    /**
     * Receives a range request from Vmag. pageType is "type,flag": "2,1" gives page type 2 and
     * sets pageTypeFlag true, while an unparsable first token leaves the type at 0. Nothing
     * happens without a reader instance.
     */
    @Override
    public final void pageData(int state, String pageType, int offset, int size) {
        new StringBuilder(logPrefix).append("pageData(state=").append(state).append(", pageType =").append(pageType).
            append(", offset=").append(offset).append(", size=").append(size).append(
                ") entered,thread mDataFetchStoped=").append(this.fetchStopped);
        if (MagazineReader.getInstance() != null) {
            StringTokenizer words = new StringTokenizer(pageType, ",");
            int actualPageType = 0;
            if (words.hasMoreTokens()) {
                try {
                    actualPageType = Integer.parseInt(words.nextToken());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (words.hasMoreTokens()) {
                try {
                    MagazineReader.getInstance().pageTypeFlag = Integer.parseInt(words.nextToken()) != 0;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Offset -1 asks for the whole content through the reader; the bytes come back via
            // loadPageFile with this state.
            if (offset == -1) {
                pendingState = state;
                contentRequested = true;
                MagazineReader.getInstance().requestContent();
            }
            else if (contentPath != null) {
                pendingState = state;
                String strReq = offset + "-" + (offset + size);
                if (!pendingRequests.contains(strReq)) {
                    requestMap.put(strReq, new PageRequest(state, actualPageType, offset, size));
                    pendingRequests.add(strReq);
                }
                else {
                    new StringBuilder(logPrefix).append("pageData(state=").append(state).
                        append(", pageType =").append(pageType).
                        append(", offset=").append(offset).append(", size=").append(size).
                        append("),request is already in the waiting queue.");
                }
                this.resumeThread();
            }
            else if (MagazineReader.getInstance().readerVisible == true) {
            }
        }
    }

    /**
     * Synchronous range read: queues the range with state failState and a "MIN_VALUE,0" page type,
     * which also sets pageTypeFlag false, then polls every 50 ms until the key leaves the queue.
     * Returns pageBuffer, which is null if the request was dropped by an error or timeout. With no
     * content path nothing is queued, so it returns null at once. It blocks its caller with no
     * timeout of its own, ending only when delivery, an error or MagazineHandler's timeout clears
     * the key.
     */
    @Override
    public final byte[] pagedata2(int offset, int size) {
        new StringBuilder(logPrefix).append("pageData2(offset=").append(offset).append(
                ", size=").append(size).append(") entered");
        long prev = SystemClock.elapsedRealtime();
        this.pageBuffer = null;
        this.pageData(Integer.MIN_VALUE, "" + Integer.MIN_VALUE + "," + 0, offset, size);
        while (true) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isRequestDone(offset, size)) {
                break;
            }
        }
        new StringBuilder(logPrefix).append("pageData2(offset=").append(offset).append(
                ", size=").append(size).append(
                ") exited, returned data length=").append(
                pageBuffer == null ? 0 : pageBuffer.length);
        long endT = SystemClock.elapsedRealtime();
        new StringBuilder("\n\n\nperformance: req data uses time: ")
                .append((float)(endT - prev) / 1000).append("\n\n\n");
        return this.pageBuffer;
    }
    
    /**
     * Done means the key is no longer queued, whether its data arrived or the queue was cleared.
     */
    private synchronized boolean isRequestDone(int offset, int size) {
        String pageReq = offset + "-" + (offset + size);
        if (pendingRequests.contains(pageReq)) {
            return false;
        }
        return true;
    }

    /**
     * Records the parse state; state 1 ends the reader with a Vmag error message and state 3 with
     * a no-space message, while other states are only recorded.
     */
    @Override
    public final void vmagParseMessage(int state) {
        new StringBuilder(logPrefix).append("vmagParseMessage(state =").append(
            state).append(") entered, -1  parsing data, 0 parsing completed, 1 data error.");
        this.parseState = state;
        switch (state) {
        case 1:
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(stateVmagError);
            }
            break;
        case 3:
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(stateNoSpace);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Last temporary file opened by readTempFile.
     */
    public File cacheFile;

    /**
     * Reads the whole file at tempFilePath into memory, its length cast to int, then deletes it so
     * each temporary page file is consumed once. Returns null when the path is null, the file is
     * missing or opening it fails.
     */
    private byte[] readTempFile() {
        byte[] data = null;
        DataInputStream dis = null;
        FileInputStream fis = null;
        if (tempFilePath != null) {
            try {
                cacheFile = new File(tempFilePath);
                if (cacheFile.exists()) {
                    fis = new FileInputStream(cacheFile);
                    dis = new DataInputStream(fis);
                    int length = (int) cacheFile.length();
                    try {
                        data = new byte[length];
                        dis.readFully(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        fis.close();
                        dis.close();
                    }
                    cacheFile.delete();
                    return data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads size bytes starting at offset from localPath, e.g. offset 4096 and size 1024 read
     * bytes 4096 through 5119. Any failure, such as a missing or short file, posts a Vmag-error
     * message, which finishes the reader.
     */
    private byte[] readLocalPage(int offset, int size) {
        byte[] data = null;
        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
            fis = new FileInputStream(localPath);
            dis = new DataInputStream(fis);
            if (offset > 0) {
                dis.skip(offset);
            }
            data = new byte[size];
            dis.readFully(data);
        } catch (Exception e) {
            e.printStackTrace();
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(stateVmagError);
            }
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dis != null) {
            try {
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Supplies the content path once it is known, updates Vmag's ordered status to match, and
     * wakes the fetch thread, which parks while the path is null.
     */
    public final void setContentPath(String contentPath) {
        this.contentPath = contentPath;
        if (vmag != null) {
            vmag.setContentOrderedStatus(this.contentPath == null ? 0 : 1);
        }
        resumeThread();
    }

    /**
     * Accepts a whole-content page file only while contentRequested is set and clears it, so a
     * repeated call is ignored. The file is read, deleted, and posted to Vmag with pendingState
     * and the given page type; an empty or unreadable file ends the reader through the Vmag-error
     * message.
     */
    public final void loadPageFile(String pagePath, int pageType) {
        if (pagePath != null && contentRequested) {
            contentRequested = false;
            byte[] b = null;
            tempFilePath = pagePath;
            b = readTempFile();
            if (b != null && b.length > 0) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", b);
                bundle.putInt("state", pendingState);
                bundle.putInt("pageType", pageType);
                msg.setData(bundle);
                dataSinkHandler.sendMessage(msg);
            }
            else {
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(stateVmagError);
                }
            }
        }
    }

    /**
     * Both page accessors report 0 when no Vmag exists.
     */
    public final int getCurrentPage() {
        return vmag != null ? vmag.getCurPageNum() : 0;
    }

    public final int getPageCount() {
        return vmag != null ? vmag.getPageCount() : 0;
    }

    @Override
    public final void isloaded(boolean isloaded) {
        new StringBuilder(logPrefix).append("isloaded(isloaded=").append(isloaded).append(
            "), calling back by vmag");
        if (isloaded && MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().onMagazineLoaded();
        }
    }

    /**
     * Shows the loading indicator only when loading starts while the reader is visible; every
     * other case hides it, and the end of loading also tells the reader it finished.
     */
    @Override
    public final void isloading(boolean stateFlag) {
        new StringBuilder(logPrefix).append("isloading(stateFlag=").append(stateFlag).append(
            ") entered, calling back by vmag...");
        if (MagazineReader.getInstance() != null) {
            if (stateFlag && MagazineReader.getInstance().readerVisible) {
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MagazineHandler.MSG_SHOW_LOADING);
                }
            }
            else {
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MagazineHandler.MSG_HIDE_LOADING);
                }
            }
        }

        if (!stateFlag) {
            if (MagazineReader.getInstance() != null) {
                MagazineReader.getInstance().onLoadingFinished();
            }
        }

    }

    /**
     * Collapsing sets both title heights to 0; expanding restores them from resource dimensions.
     */
    public final void setTitleCollapsed(boolean b) {
        if (vmag != null && MagazineReader.getInstance() != null) {
            if (b) {
                vmag.setTitileHeight(0, 0);
            }
            else {
                vmag.setTitileHeight((int)context.getResources().getDimension(com.obletec.web.R.dimen.magzine_title_height), 
                        (int)context.getResources().getDimension(com.obletec.web.R.dimen.reader_scrollbar_height));
            }
        }
    }

    public static void refresh() {
        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().refreshCatalog();
        }
    }
    
    /**
     * Decodes the encoded media JSON into a local string, leaving the videoJson field unchanged,
     * and requests playable rates; the dialog shown first is hidden again if decoding fails.
     */
    public final void playVideoFromEncoded(String videoEncoded) {
        showLoadingDialog();
        String videoJson = decodeGzipString(videoEncoded);
        if (videoJson == null) {
            hideLoadingDialog();
            return;
        }
        requestVideoRates(videoJson);
    }
    
    /**
     * Without a network only a toast is shown. Otherwise the raw string is kept in videoUrl and
     * its decoded JSON in videoJson before the rate request; a decode failure hides the loading
     * dialog and stops.
     */
    @Override
    public final void playVideo(String strString) {

        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(context, context.getString(com.obletec.web.R.string.network_error_hint), 
                    Toast.LENGTH_LONG);
        }
        else {
            videoUrl = strString;
            if (Build.VERSION.SDK_INT >= 14) {
                showLoadingDialog();
                videoJson = decodeGzipString(strString);
                if (videoJson == null) {
                    hideLoadingDialog();
                    return;
                }
                requestVideoRates(videoJson);
                return;
            }
            showLoadingDialog();
            videoJson = decodeGzipString(strString);
            if (videoJson == null) {
                hideLoadingDialog();
                return;
            }
            requestVideoRates(videoJson);
        }
    }
    
    /**
     * Receiver of the audio URL posted by playAudio; with no handler set, the URL is parsed but
     * never sent.
     */
    private Handler callbackHandler = null;
    
    /**
     * 音频播放地址回调
     */
    public final void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }
    
    /**
     * Decodes the audio JSON and takes "demandUrl" from its "videoRates" array. The loop
     * overwrites videoRateUrl each time, so the last entry wins: with three entries the third URL
     * is sent. An empty array leaves videoRateUrl at its previous value. The URL goes to
     * callbackHandler in a bundle under "magAudioUrl".
     */
    @Override
    public final void playAudio(String mAudioUrl) {
        audioUrl = mAudioUrl;
        videoJson = decodeGzipString(audioUrl);
        if (videoJson == null) {
            hideLoadingDialog();
            return;
        }  
        String json = videoJson;
        if (json == null) {
            hideLoadingDialog();
            return;
        }
    
        JSONTokener jsonTokener;
        try {
            jsonTokener = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            JSONArray videoRates = jsonObject.getJSONArray("videoRates");
            for (int i = 0; i < videoRates.length(); i++) {
                videoRateUrl = (String) videoRates.getJSONObject(i).get("demandUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoadingDialog();
            return;
        }
        
        if (callbackHandler != null) {
            Message msg = callbackHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putString("magAudioUrl", videoRateUrl);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /**
     * Builds two lists from the "videoRates" array and sends them with videoId to a
     * TerminalMediaCapacityPresenter whose answer goes to requestListener. The first list copies
     * seven string fields of every entry; the second holds only entries whose "defaultType" is
     * "h", "m" or "l", mapped to codes "3", "2" and "1" with their demand URL. For entries typed
     * "m" and "x", the second list gets one item with code "2". JSON errors are printed and the
     * request is still sent with whatever was collected.
     */
    final void requestVideoRates(String json) {
        ArrayList<TerminalMediaCapacity> adapterTerminalMediaCapacity = new ArrayList<TerminalMediaCapacity>();
        ArrayList<TerminalMediaCapacity> terminalMediaCapacityList = new ArrayList<TerminalMediaCapacity>();
        if (json == null) {
            hideLoadingDialog();
            return;
        }
        
        JSONTokener jsonTokener = null;
        JSONObject jsonObject = null;
        try {
            jsonTokener = new JSONTokener(json);
            jsonObject = (JSONObject) jsonTokener.nextValue();
            // If "videoId" is absent, the exception is caught after jsonObject is set, so the
            // rates are still parsed and videoId keeps its earlier value.
            videoId = jsonObject.getString("videoId");            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if (jsonTokener != null && jsonObject != null) {
            try {
                JSONArray videoRates = jsonObject.getJSONArray("videoRates");
                for (int i = 0; i < videoRates.length(); i++) {
                    TerminalMediaCapacity terminalMediaCapacity = new TerminalMediaCapacity();

                    terminalMediaCapacity.setBitRate((String) videoRates.getJSONObject(i).get("videoRate"));
                    terminalMediaCapacity.setVideoCode((String) videoRates.getJSONObject(i).get("videoCodeMode"));
                    terminalMediaCapacity.setAudioCode((String) videoRates.getJSONObject(i).get("audioCodeMode"));
                    terminalMediaCapacity.setResolution((String) videoRates.getJSONObject(i).get("videoImageResolution"));
                    terminalMediaCapacity.setFrameRate((String) videoRates.getJSONObject(i).get("videoFrameRate"));
                    terminalMediaCapacity.setMediaFormat((String) videoRates.getJSONObject(i).get("mediaContainFormat"));
                    terminalMediaCapacity.setMediaUrl((String) videoRates.getJSONObject(i).get("demandUrl"));
                    adapterTerminalMediaCapacity.add(terminalMediaCapacity);
                }
                
                for (int i = 0; i < videoRates.length(); i++) { 
                    TerminalMediaCapacity terminalMediaCapacity = new TerminalMediaCapacity();
                    if ("h".equals(videoRates.getJSONObject(i).get("defaultType"))) {
                        terminalMediaCapacity.setDftMediaCode("3");
                        terminalMediaCapacity.setDftMediaUrl((String) videoRates.getJSONObject(i).get("demandUrl"));
                        terminalMediaCapacityList.add(terminalMediaCapacity);
                    }
                    else if ("m".equals(videoRates.getJSONObject(i).get("defaultType"))) {
                        terminalMediaCapacity.setDftMediaCode("2");
                        terminalMediaCapacity.setDftMediaUrl((String) videoRates.getJSONObject(i).get("demandUrl"));
                        terminalMediaCapacityList.add(terminalMediaCapacity);
                    }
                    else if ("l".equals(videoRates.getJSONObject(i).get("defaultType"))) {
                        terminalMediaCapacity.setDftMediaCode("1");
                        terminalMediaCapacity.setDftMediaUrl((String) videoRates.getJSONObject(i).get("demandUrl"));
                        terminalMediaCapacityList.add(terminalMediaCapacity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        TerminalMediaCapacityPresenter presenter = new TerminalMediaCapacityPresenter(requestListener,
                AdapterTerminalMediaCapacityResponse.class);
        Bundle argBundle = new Bundle();
        argBundle.putString("videoId", videoId);
        // 适配后的输入参数
        argBundle.putSerializable("adapterTerminalMediaCapacity", adapterTerminalMediaCapacity);
        // 默认码率
        argBundle.putSerializable("defaultRate", terminalMediaCapacityList);
        presenter.sendRequest(argBundle);
    }
    
    /**
     * Handles the presenter's media-URL response with a reference back to this view.
     */
    private RequestCallback requestListener = new MediaUrlResponseHandler(this);

    /**
     * Runs on the Looper of the thread that called open and turns codes posted from the fetch
     * thread and Vmag callbacks into UI work on the reader.
     */
    public final class MagazineHandler extends Handler {
        private static final int MSG_SHOW_LOADING = 1;
    
        private static final int MSG_HIDE_LOADING = 0;
    
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            // A timeout drops every request, which also releases any pagedata2 caller; the fetch
            // thread stays parked until the next pageData or setContentPath wakes it.
            case stateTimeout:
                currentRequest = null;
                requestMap.clear();
                pendingRequests.clear();
                if (MagazineReader.getInstance() != null) {
                    MagazineReader.getInstance().showLoading(false);
                    MagazineReader.getInstance().onRequestTimeout();
                }
                String strErrorCode = ReturnCodes.code15 + (ReturnCodes.rangeStart1 + 13);
                CMTrackLog.getInstance().logMessage(strErrorCode, "request timeout in Magazine Reader");
                break;
    
            case stateVmagError:
                // On a vmag error, tell the user and close the reader.
                if (MagazineReader.getInstance() != null) {
                    if (MagazineReader.getInstance().onlineReading) {
                        PerformanceTracker.trackEventWithLabel(context,
                                "successRate_magazine_online", "vmag_error");
                    }
    
                    ToastUtil.showToast(context, 
                            context.getString(com.obletec.web.R.string.Vmag_error));
                    MagazineReader.getInstance().finish();
                }
                strErrorCode = ReturnCodes.code15 + (ReturnCodes.rangeStart1 + 14);
                CMTrackLog.getInstance().logMessage(strErrorCode, "VmagError in Magazine Reader");
                break;
    
            case stateNoSpace:
                // On lack of space, tell the user and close the reader.
                if (MagazineReader.getInstance() != null) {
                    if (MagazineReader.getInstance().onlineReading) {
                        PerformanceTracker.trackEventWithLabel(context,
                                "successRate_magazine_online", "no_enough_space");
                    }
                    ToastUtil.showToast(context, context.getString(com.obletec.web.R.string.run_mem_not_enough));
                    MagazineReader.getInstance().finish();
                }
                strErrorCode = ReturnCodes.code15 + (ReturnCodes.rangeStart1 + 15);
                CMTrackLog.getInstance().logMessage(strErrorCode, "no enough space in Magazine Reader");
                break;
            case MSG_HIDE_LOADING:
                if (MagazineReader.getInstance() != null) {
                    MagazineReader.getInstance().showLoading(false);
                }
                break;
            case MSG_SHOW_LOADING:
                if (MagazineReader.getInstance() != null) {
                    MagazineReader.getInstance().showLoading(true);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Hands page bytes to vmag.setPageData on this handler's thread; messages arriving after
     * release, when vmag is null, are dropped.
     */
    private final class DataSinkHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (vmag != null) {
                if (bundle != null) {
                    int state = bundle.getInt("state");
                    int pageType = bundle.getInt("pageType");
                    byte[] data = bundle.getByteArray("data");
                    new StringBuilder("MagzinePlayerView.DataSinkingHandler, calling vmag.setPageData(").
                        append("state=").append(state).append(", page=").append(pageType).append(", data len=").
                        append( data == null ? 0 : data.length);
                    vmag.setPageData(state, pageType, data);
                }
                
            }
        }
    }

    /**
     * Details of one queued range: the Vmag state and page type to report back, plus the byte
     * offset and length to fetch.
     */
    private final class PageRequest {
        public int state, pageType, offset, size;

        public PageRequest(int paramState, int paramPageType, int paramOffset, int paramSize) {
            state = paramState;
            pageType = paramPageType;
            offset = paramOffset;
            size = paramSize;
        }
    }
    
    /**
     * A visible dialog is replaced by a fresh one, while an existing hidden one is reused and
     * shown again.
     */
    protected final void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (loadingDialog == null) {
            loadingDialog = new TimeoutDialogManager(context, true);
        }
        loadingDialog.show();
    }
    
    // Remove loading dialog
    protected final void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    /**
     * 将字符串解码为字节并用gzip解压为文本
     * 
     * @param str 编码后的字符串
     * 
     * @return 解压后的文本，失败时为null
     */
    static String decodeGzipString(String str) {
        String videoJson = null;
        if (str != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ByteArrayInputStream bis = null;
            GZIPInputStream gis = null;
            try {
                // Any IOException while converting or unzipping leaves the result null; only the
                // streams are closed.
                byte[] videoArray = PayConfig.toBytes(str);
                bis = new ByteArrayInputStream(videoArray);
                gis = new GZIPInputStream(bis);
                byte[] buf = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1, so output of any length is
                // collected.
                while (true) {
                    int len = gis.read(buf);
                    if (len == -1) {
                        break;
                    }
                    bos.write(buf, 0, len);
                }
                // ByteArrayOutputStream.toString decodes with the platform default charset.
                videoJson = bos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (gis != null) {
                        gis.close();
                    } 
                    if (bis != null) {
                        bis.close();
                    }
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return videoJson;
    }
}
