package com.obletec.bplusc.reader.comic.WebpComic;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import com.obletec.bplusc.layout.NetworkErrorDialog;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginListener;
import com.obletec.bplusc.login.LoginState;
import com.obletec.bplusc.login.LoginStateNotifier;
import com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.comic.ComicToolsBar;
import com.obletec.bplusc.reader.comic.WebpComic.result.ChapterResult;
import com.obletec.bplusc.reader.comic.WebpComic.result.SubscribeResult;
import com.obletec.bplusc.reader.ui.ReaderWarningDialog;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.sunshinepay.SunShinePayHelper;
import com.obletec.bplusc.sunshinepay.SunShineSdk;
import com.obletec.bplusc.util.ReadingRecorder;
import com.obletec.bplusc.util.SignSeedManager;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.presenter.AddUserBookmarkPresenter;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.common.reader.ReaderSyncTask;
import com.obletec.config.AppConfig;
import com.obletec.config.autoplay.AutoPlayMode;
import com.obletec.network.connect.state.NetworkStateManager;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.AlertDialogHelper;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.view.LoadingHintView;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.db.BookshelfDao;
import com.obletec.utils.number.NumberUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.mitemex.comicplayer.model.ComicChapter;
import com.mitemex.comicplayer.utils.RequestResult;
import com.mitemex.comicplayer.view.widget.loading.LoadingIndicator;
import java.util.List;

public class ComicReaderWebp extends CMActivity implements ReaderWidgetListener,
    SunShinePayHelper.PayResultListener, SunShinePayHelper.PayStateListener, ReaderCallback
{
    protected static ComicReaderWebp instance;
    /**
     * Both ids hold the same AppConfig value, so choosing one over the other yields the same
     * source.
     */
    public static final String DEFAULT_SOURCE_ID = AppConfig.COMIC_SOURCE_ID;
    public static final String FALLBACK_SOURCE_ID = AppConfig.COMIC_SOURCE_ID;
    public static boolean autoDownload = true;
    public CommonReaderDialog readerDialog;
    private String sessionToken;
    private String accountId;
    ContentProductInfo productInfo;
    AddUserBookmarkPresenter userBookmarkPresenter;
    DisplayView displayView;
    ChapterGridView chapterGridView;
    private PowerManager.WakeLock wakeLock;
    SunShinePayHelper payHelper;
    String cachedUrl;
    protected Context context;
    public long startTime;
    ScrollableIndicatorBar leftIndicator;
    ScrollableIndicatorBar bottomIndicatorBar;
    public boolean isScrollMode;
    protected LoadingDialog progressDialog;
    String contentId;
    protected String chapterId;
    protected String bookName;
    protected String productCode;
    boolean aborted;
    boolean isBuying;
    public final int MODE_ONE;
    public final int MODE_TWO;
    String shareText;
    protected String chapterDescription;
    public ComicToolsBar toolsBar;
    boolean bookmarksLoaded;
    List<String> favoriteIds;
    private boolean isDestroying;
    int loadedCount;
    boolean waitingForLoad;
    public boolean pageLoaded;
    public boolean successRateEnabled;
    protected View.OnClickListener menuClickListener;
    protected View.OnClickListener chapterClickListener;
    protected View.OnClickListener brightnessClickListener;
    protected View.OnClickListener fontClickListener;
    protected View.OnClickListener backClickListener;
    RequestCallback signSeedListener;
    int pendingChargeType;
    public LoginListener loginListener;
    LoginListener reloginListener;

    /**
     * Returns the side that is horizontal for the current orientation, even if the metrics have
     * not rotated yet. Portrait takes the smaller side and landscape the larger. Example: a
     * 1080x1920 display gives 1080 in portrait and 1920 in landscape, whichever order the metrics
     * report.
     */
    public static int getScreenLength(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int length = 0;
        if (context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            if (dm.widthPixels >= dm.heightPixels) {
                length = dm.heightPixels;
            } else {
                length = dm.widthPixels;
            }
        } else {
            if (dm.widthPixels <= dm.heightPixels) {
                length = dm.heightPixels;
            } else {
                length = dm.widthPixels;
            }
        }
        return length;
    }

	@Override
	public final void onResult(String event, Object data, Bundle params)
	{
      // Events "-111" and "-222" close every progress dialog and exit the reader. The failure
      // toast appears only when params is non-null. All other events are forwarded with finish set
      // to true.
      if ("-222".equals(event) || "-111".equals(event)) {
			
      	if (progressDialog != null) {
				progressDialog.dismiss();
			}
			dismissProgressDialog();

			if (params != null) {
				ToastUtils.show(
						getString(com.obletec.web.R.string.boutique_reserve_failed), 0);
			}
			exitReader(true);
			return;
		}
		
      handleResult(event, 156, data, true);			
	}

	final void showBackDialogOrExit() {
		// The book counts as already kept if the book database has it or the favorites list
		// contains contentId. Both null checks come before contains().
		boolean bookInShelf = BookDaoManager.getInstance().hasBook(
				contentId)
				|| (favoriteIds != null
						&& contentId != null && favoriteIds
						.contains(contentId));
			 // toolsBar must be set here, since loadingView is read from it. While pages are still
			 // loading, the add-to-shelf prompt is skipped.
			 if (bookInShelf || BookshelfDao.getInstance().hasContent(contentId) || (toolsBar.loadingView != null && toolsBar.loadingView.isLoading()))
			{

			    sendOrderBroadcast();			       
			}
			else if (ReaderSettings.isAddToShelfPromptEnabled())
			{
			    EventTracker.onEvent(this, "bookReader_backReaderPage_dialog");
			    AlertDialogHelper.showDialog(
			        this, null, getString(com.obletec.web.R.string.like_book_add_booksheft),
			        getString(com.obletec.web.R.string.add_to_bookshelf), null,
			        new AddToShelfListener(this),
			        new SkipAddToShelfListener(this), null);
			}
			else
			{
			       sendOrderBroadcast();
	        }
	}

	@Override
	public void overridePendingTransition(Intent intent) {

		final ComponentName componentName = intent.getComponent();
		// Intents without a component always get the slide-in animation.
		if (componentName == null) {
			overridePendingTransition(
					com.obletec.web.R.anim.anim_in,
					com.obletec.web.R.anim.anim_out_none);
		}

		else {
			final String className = componentName.getClassName();

			// Target activities whose class name contains "Dialog" or "BookOpenAnimation" keep the
			// default transition. An empty class name still gets the slide.
			if (TextUtils.isEmpty(className)
					|| !(className.contains("Dialog") || className
							.contains("BookOpenAnimation"))) {
				overridePendingTransition(
						com.obletec.web.R.anim.anim_in,
						com.obletec.web.R.anim.anim_out_none);
			}
		}
	}

    final void cancelPendingTasks()
    {
        // Reading progress is recorded only after at least one page exists, and the page count is
        // stored as text.
        if (getPageCount() > 0)
        {
            ReadingRecorder.record(
                    this, contentId, bookName, accountId, "comic",
                    chapterId, String.valueOf(getPageCount()));
        }
    }

    // Handles the result of a content subscription (10000) or a chapter subscription (10001).
    static void processSubscribeResult(ComicReaderWebp webp, Object data, RequestResult result, boolean finish)
    {
        // A null result does nothing at all. The reader is neither updated nor closed.
        if (result != null)
        {
            int type = result.getResultType();
            if (type == 10000)
            {
                if (!(result instanceof SubscribeResult))
                {
                    // Only error type 2 is reported to the user. Any other error type on a
                    // non-SubscribeResult is dropped silently.
                    if (2 == result.getErrorType())
                    {
                        ToastUtils.show(webp.getString(com.obletec.web.R.string.format_error), 0);
                        if (finish)
                        {
                            webp.exitReader(true);
                            return;
                        }
                    }
                    return;
                }
                SubscribeResult subscribeResult = (SubscribeResult) result;
                String code = subscribeResult.getCode();
                Object resultData = subscribeResult.getData();
                ComicChapter chapter = data instanceof ComicChapter
                        ? (ComicChapter) data : null;
                int chargeType = subscribeResult.getChargeType();
                if (code == null)
                {
                    if (webp.progressDialog != null)
                    {
                        webp.progressDialog.dismiss();
                    }
                    new NetworkErrorDialog(webp).show();
                    if (!NetworkStateManager.getInstance().isNetworkAvailable())
                    {
                        ToastUtils.show(webp.context, com.obletec.web.R.string.network_error_hint, 1);
                    }
                    if (finish)
                    {
                        webp.exitReader(true);
                    }
                    return;
                }
                if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")
                        || code.equalsIgnoreCase("9002") || code.equalsIgnoreCase("9003")))
                {
                    if (webp.progressDialog != null)
                    {
                        webp.progressDialog.dismiss();
                    }
                    webp.dismissProgressDialog();
                    // Only one retry dialog is shown at a time. The retry listener carries the
                    // charge type, chapter and finish flag so the retried request behaves like
                    // this one.
                    if (!NetworkErrorDialog.isShowing(webp))
                    {
                        new NetworkErrorDialog(webp).show(code, new SubscribeRetryListener(webp, chargeType, chapter, finish));
                    }
                    return;
                }
                if ("7187".equals(code))
                {
                    if (webp.progressDialog != null)
                    {
                        webp.progressDialog.dismiss();
                    }
                    webp.dismissProgressDialog();
                    LoginStateNotifier.notifyLoginExpired(webp.context);
                }
                else if (code != null && "9009".equals(code))
                {
                    LoginHelper.login(webp, webp.loginListener);
                    return;
                }
                // Codes 0, 2016 and 2017 count as success and need no further action here.
                if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("2017") || code.equalsIgnoreCase("2016"))
                {
                    return;
                }
                if (code.equalsIgnoreCase("2049"))
                {
                    webp.isBuying = false;
                    ReaderWarningDialog.show(webp.context,
                            webp.getString(com.obletec.web.R.string.consume_warning_title),
                            com.obletec.bplusc.appcore.AppConfig.get(2049));
                    if (webp.successRateEnabled)
                    {
                        EventTracker.onEvent(webp.context, "successRate_comic_online", "others");
                    }
                    // Code 2049 closes the reader whether or not finish is set.
                    webp.exitReader(true);
                    return;
                }
                if (code.equalsIgnoreCase("2053") || code.equals("4180") || code.equals("4181") || code.equals("9120")
                        || code.equals("9121") || code.equals("9102") || code.equals("9103") || code.equals("2099")
                        || code.equals("9110") || code.equals("9112") || code.equals("9113") || code.equals("2108")
                        || code.equals("9301") || code.equals("9302") || code.equals("8100"))
                {
                    // The charge screen opens only while isBuying is set. Clearing it afterwards
                    // keeps a second result from opening it again.
                    if (webp.isBuying)
                    {
                        webp.openChargeActivity(chargeType);
                        webp.isBuying = false;
                    }
                    return;
                }
                if (!code.equalsIgnoreCase("2045"))
                {
                    if (code.equals("9229"))
                    {
                        SubscribeContentRsp rsp = (SubscribeContentRsp) resultData;
                        // Code 9229 starts a SunShine payment. productInfo must be non-null here
                        // because the bundle reads from it. A null response does nothing.
                        if (rsp != null)
                        {
                            // A new helper is created when none exists or the helper has no
                            // current instance.
                            if (webp.payHelper == null || SunShinePayHelper.getCurrent() == null)
                            {
                                webp.payHelper = new SunShinePayHelper(webp.context, webp, webp);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("orderType", webp.productInfo.orderType);
                            bundle.putString("orderId", rsp.getPaymentId());
                            bundle.putString("payAmount", rsp.getPayAmount());
                            bundle.putString("productName", SunShinePayHelper.getProductName(webp, webp.productInfo));
                            bundle.putString("mCpId", webp.productInfo.cp_id);
                            bundle.putString("productID", webp.productCode);
                            bundle.putString("contentId", webp.contentId);
                            bundle.putString("startChapter", webp.productInfo.startChapter);
                            bundle.putString("quantity", webp.productInfo.totalPurchaseNum);
                            bundle.putString("sessionId", rsp.getContinuousToken());
                            bundle.putString("chapter", webp.chapterId);
                            bundle.putString("expirationTime", rsp.getExpirationTime());
                            bundle.putString("phoneNumber", webp.productInfo.subscribePhone);
                            bundle.putString("continuousRead", "1");
                            // If the SunShine SDK has not finished initialising, the user only
                            // gets a failure toast and no payment is attempted.
                            if (SunShineSdk.initSunStatus)
                            {
                                if (webp.context != null)
                                {
                                    webp.payHelper.startPay(webp.context, bundle);
                                }
                                return;
                            }
                            ToastUtils.show(webp.context,
                                    webp.getString(com.obletec.web.R.string.boutique_reserve_failed));
                        }
                        return;
                    }
                    if (!code.equals("9040") && !code.equals("9041"))
                    {
                        ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.get(code), 1);
                        if (webp.successRateEnabled)
                        {
                            EventTracker.onEvent(webp.context, "successRate_comic_online", "bad_network");
                        }
                        if (finish)
                        {
                            webp.exitReader(true);
                        }
                        return;
                    }
                    // fetch a new sign seed, then retry with the saved charge type
                    webp.pendingChargeType = chargeType;
                    ReaderSettings.setSignSeedRetry(true);
                    SignSeedManager.getInstance().requestSignSeed(instance, webp.signSeedListener);
                    return;
                }
                ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.get(2045), 1);
                if (webp.successRateEnabled)
                {
                    EventTracker.onEvent(webp.context, "successRate_comic_online", "2045");
                }
                if (!finish)
                {
                    return;
                }
            }
            else if (type == 10001)
            {
                if (!(result instanceof ChapterResult))
                {
                    return;
                }
                ComicChapter chapter = data instanceof ComicChapter
                        ? (ComicChapter) data : null;
                String code = ((ChapterResult) result).getCode();
                // An aborted reader ignores chapter results. The progress dialog is also left as
                // it is.
                if (webp.aborted)
                {
                    return;
                }
                if (webp.progressDialog != null && webp.progressDialog.isShowing())
                {
                    webp.progressDialog.dismiss();
                }
                if (code == null)
                {
                    new NetworkErrorDialog(webp).show();
                }
                else
                {
                    if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")
                            || code.equalsIgnoreCase("9002") || code.equalsIgnoreCase("9003")))
                    {
                        if (webp.progressDialog != null)
                        {
                            webp.progressDialog.dismiss();
                        }
                        webp.dismissProgressDialog();
                        if (!NetworkErrorDialog.isShowing(webp))
                        {
                            new NetworkErrorDialog(webp).show(code, new ChapterRetryListener(webp, chapter));
                        }
                        return;
                    }
                    if (code != null && "9009".equals(code))
                    {
                        LoginHelper.login(webp, webp.loginListener);
                        return;
                    }
                    if (code.equals("-2"))
                    {
                        ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.get(code), 0);
                    }
                    else
                    {
                        webp.dismissProgressDialog();
                        switch (NumberUtils.parseInt(code))
                        {
                            case 0:
                            case 2017:
                                return;
                            case 2049:
                                webp.isBuying = false;
                                ReaderWarningDialog.show(webp.context,
                                        webp.getString(com.obletec.web.R.string.consume_warning_title),
                                        com.obletec.bplusc.appcore.AppConfig.get(2049));
                                break;
                            case 2053:
                            case 2099:
                            case 4180:
                            case 4181:
                            case 8100:
                            case 9102:
                            case 9103:
                            case 9110:
                            case 9120:
                            case 9121:
                                // Chapter results use a fixed charge type of 8 instead of one
                                // taken from the result.
                                if (webp.isBuying)
                                {
                                    webp.openChargeActivity(8);
                                    webp.isBuying = false;
                                }
                                return;
                            case 9040:
                            case 9041:
                                // The same fixed charge type 8 is stored for the sign-seed retry.
                                webp.pendingChargeType = 8;
                                ReaderSettings.setSignSeedRetry(true);
                                SignSeedManager.getInstance().requestSignSeed(instance, webp.signSeedListener);
                                return;
                            default:
                                {
                                    new StringBuilder("ComicReader.processSubscribeContentRusult(request=, status=")
                                            .append(code).append("), unexpected result code");
                                    webp.isBuying = false;
                                    ToastUtils.show(com.obletec.bplusc.appcore.AppConfig.get(code), 0);
                                    webp.exitReader(true);
                                    return;
                                }
                        }
                    }
                }
            }
            // Every path that falls out of the type branches closes the reader. This includes any
            // result type other than 10000 and 10001, and a 10000 result with code 2045 when
            // finish is true. For 10001 results it also covers a null code (after the network
            // dialog), code "-2", and code 2049. The 10001 branch never consults finish.
            webp.exitReader(true);
        }
    }

    static void requestLoginIfOnline(ComicReaderWebp webp)
    {
        if (NetworkStateManager.getInstance().isNetworkAvailable())
        {
            // Relogin uses reloginListener, while subscription results use loginListener.
            LoginHelper.login(webp, webp.reloginListener);
        }
        else
        {
            ToastUtils.show(webp.getString(com.obletec.web.R.string.network_error_hint), 1);
        }
    }

    /**
     * This only acts when data is a GetSignSeedForSecurityRsp, and then code must be non-null. The
     * seed is saved before the retry, so the retried request picks up the new seed. A non-zero
     * code falls back to the charge screen only while a purchase is in progress.
     */
    static void handleSignSeedResult(ComicReaderWebp webp, String code, Object data)
    {
        if (data != null && data instanceof GetSignSeedForSecurityRsp)
        {
            if (code.equalsIgnoreCase("0"))
            {
                SignSeedManager.getInstance();
                SignSeedManager.saveSignSeed((GetSignSeedForSecurityRsp) data);
                webp.retryRequest(webp.cachedUrl);
            }
            else if (webp.isBuying)
            {
                webp.openChargeActivity(webp.pendingChargeType);
                webp.isBuying = false;
            }
        }
    }

    static void onAutoplayModeChecked(ComicReaderWebp webp, AutoPlayMode mode)
    {
        new StringBuilder("autoplayModeButtonChecked() type = ").append(mode);
        // Comfort and slow differ only in the speed key ("second2" or "second4"). In both,
        // auto-play is started first, then the speed is set, then a restart follows.
        switch (mode)
        {
            case comfort:
                webp.startTrackOnEvent("comi_play_autPlaCom", "");
                webp.displayView.startAutoPlay();
                setAutoPlaySpeed("second2");
                restartAutoPlay();
                webp.onAutoPlayStarted();
                break;
            case slow:
                webp.startTrackOnEvent("comi_play_autPlaSlo", "");
                webp.displayView.startAutoPlay();
                setAutoPlaySpeed("second4");
                restartAutoPlay();
                webp.onAutoPlayStarted();
                break;
            case close:
                webp.startTrackOnEvent("comi_play_autPlaOff", "");
                webp.displayView.stopAutoPlay();
                webp.onAutoPlayStopped();
                break;
            default:
                break;
        }
    }

    static void syncIfLoggedIn(ComicReaderWebp webp)
    {
        // Sync runs only when the network is available and a user is logged in. Otherwise nothing
        // happens.
        if (NetworkStateManager.getInstance().isNetworkAvailable() && LoginState.isLoggedIn())
        {
            new ReaderSyncTask(webp, new ReaderSyncCallback(webp));
        }
    }

    // Shows the reader once both loads have reported back.
    static void onPartLoaded(ComicReaderWebp webp)
    {
        // Two separate completions must arrive before the reader is shown. First call: 0 to 1,
        // nothing happens. Second call: 1 to 2, the reader is shown and the count resets to 0, so
        // a third call starts a new cycle.
        if (2 == ++webp.loadedCount)
        {
            webp.waitingForLoad = false;
            webp.loadedCount = 0;
            if (webp.isScrollMode)
            {
                webp.showScrollReader();
            }
            else
            {
                webp.showPageReader();
            }
        }
    }

    private final class ComicLoadingDialog implements LoadingIndicator {
        private Context context;
        private Dialog dialog;
        private LoadingHintView hintView;

        public ComicLoadingDialog(Context ctx) {
            this.context = ctx;
            dialog = new Dialog(this.context, com.renvilia.reader.ui.R.style.comic_dialog); 
            View view = LinearLayout.inflate(this.context, com.obletec.web.R.layout.loading_data_hint, null); 
            hintView = (LoadingHintView)view; 
            dialog.setContentView(view); 
            // The loading hint cannot be dismissed by touching outside it.
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public final void show() {
            // The guard makes repeated show calls harmless. Any exception from starting or showing
            // is dropped, and the hint simply does not appear.
            if (dialog != null && !dialog.isShowing()) {
                try {
                    hintView.startLoading();
                    dialog.show();
                } catch (Exception e) {
                    
                }
            }
        }

        @Override
        public final void dismiss2() {
            // Dismiss is likewise a no-op when the dialog is not showing, and its exceptions are
            // dropped.
            if (dialog != null && dialog.isShowing()) {
                try {
                    hintView.stopLoading();
                    dialog.dismiss();
                } catch (Exception e) {
                    
                }
            }
        }
    }

    public final class ComicMessageHandler extends Handler {

        @Override
        public final void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                if (toolsBar != null && toolsBar.loadingView != null)
                {
                    toolsBar.loadingView.stop(true);
                    toolsBar.loadingView.setVisibility(View.GONE);
                    if(isDestroying){
                    	startTrackOnEvent("rate_loadComicReadS", "");
                    	reportLoadSuccess(ComicReaderWebp.this);
                    }
                    onKVEventEnd("time_comicReader", "ccr_comicReader");
                }
                if (chapterGridView != null)
                {
                    chapterGridView.setCurrentChapter(chapterId);
                }
                
                // The ".p2f" format shows the p2f view instead of the webp view. The play-mode
                // button is hidden only when chapterDescription is "2".
                if (shareText != null && ".p2f".equalsIgnoreCase(shareText)){
                	
                	
                	if (displayView != null && displayView.webpView != null) {
                        displayView.webpView.setVisibility(View.GONE);
                    }
                	if (displayView != null && displayView.p2fView != null) {
                        displayView.p2fView.setVisibility(View.VISIBLE);
                    }
                	
                	if (chapterDescription != null
                            && "2".equalsIgnoreCase(chapterDescription)){
                		if (toolsBar != null && toolsBar.menuBar != null && toolsBar.menuBar.playModeButton != null)
                        {
                            toolsBar.menuBar.playModeButton.setVisibility(View.GONE);
                        }
                	}else{
                		if (toolsBar != null && toolsBar.menuBar != null && toolsBar.menuBar.playModeButton != null)
                        {
                            toolsBar.menuBar.playModeButton.setVisibility(View.VISIBLE);
                        }
                	}
                	
                }else if(shareText != null && ".dmh".equalsIgnoreCase(shareText)){
                	if (displayView != null && displayView.p2fView != null) {
                        displayView.p2fView.setVisibility(View.GONE);
                    }
                	if (displayView != null && displayView.webpView != null) {
                        displayView.webpView.setVisibility(View.VISIBLE);
                    }
                	
                	if (chapterDescription != null
                            && "2".equalsIgnoreCase(chapterDescription)){
                		
                	}else{
                		
                	}
                	
                	if (toolsBar != null && toolsBar.menuBar != null && toolsBar.menuBar.playModeButton != null)
                    {
                        toolsBar.menuBar.playModeButton.setVisibility(View.GONE);
                    }
                }
                else{
                	if (displayView != null && displayView.p2fView != null) {
                        displayView.p2fView.setVisibility(View.GONE);
                    }
                	if (displayView != null && displayView.webpView != null) {
                        displayView.webpView.setVisibility(View.VISIBLE);
                    }
                	
                	
                	if (chapterDescription != null
                            && "2".equalsIgnoreCase(chapterDescription)){
                		
                	}else{
                		
                	}
                }
                
                
                if (bottomIndicatorBar != null)
                {
                    // Indicators switch to mode "2" only when chapterDescription is "1". They are
                    // never switched back here, but they are refreshed every time.
                    if (chapterDescription != null
                            && chapterDescription.equalsIgnoreCase("1"))
                    {
                        bottomIndicatorBar.setMode("2");
                    }
                    bottomIndicatorBar.refresh();
                }
                if (leftIndicator != null)
                {
                    if (chapterDescription != null
                            && chapterDescription.equalsIgnoreCase("1"))
                    {
                        leftIndicator.setMode("2");
                    }
                    leftIndicator.refresh();
                }
                break;
            case 4:
                if (successRateEnabled)
                {
                    EventTracker.onEvent(context,
                            "successRate_comic_online",
                            "true");
                }
                // Clearing the flag means the success-rate event is sent at most once, on the
                // first page load.
                successRateEnabled = false;
                loadComicPages();
                break;
            case 2:
	    		showProgressDialog();
	    		break;
            case 3:
		    	dismissProgressDialog();
		    	break;
            default:
                break;
            }
        }
    }

}
