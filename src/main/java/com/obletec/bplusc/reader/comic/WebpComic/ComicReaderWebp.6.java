package com.obletec.bplusc.reader.comic.WebpComic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.obletec.bplusc.global.MessageDispatcher;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.content.ContentRequestPresenter;
import com.obletec.bplusc.presenter.content.SubscribePresenter;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.pay.PaymentRequestPresenter;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.sunshinepay.SunShinePayHelper;
import com.obletec.bplusc.sunshinepay.SunShineSdk;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.presenter.xmlparser.ChapterInfoRsp_XMLDataParser;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.config.AppConfig;
import com.obletec.network.monitor.NetworkManager;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.response.ErrorCodeReporter;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CMProgressDialog;
import com.obletec.uilib.view.LoadingHintView;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.ListeningChecker;
import com.obletec.utils.NetworkCallbacks;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.model.ChapterInfo;
import com.mitemex.comicplayer.view.dialog.loading.LoadingIndicator;
import java.util.HashMap;

/**
 * Comic reader activity. Part-content and subscribe responses arrive here and are routed either to
 * the chapter state machine (bookMarkHandler) or straight to dialogs, toasts and exitReader.
 * Payment goes through SunShinePayHelper.
 */
public class ComicReaderWebp extends CMActivity implements ReaderWidgetListener,
        SunShinePayHelper.PayResultListener, SunShinePayHelper.PayStateListener, ReaderCallback
{

    protected Context context;
    protected ChapterInfo chapterInfo;//当前章节信息

    ContentProductInfo productInfo;

    private String swfPath;

    SunShinePayHelper payHelper;
    String subscribeChapterId;

    String contentId;//内容id
    protected String chapterId;//章节id
    private String sessionToken;//请求时作为stoken传递
    boolean isBuying;

    protected String chargeMode;
    int checkedState;

    private String pageId;//PAGE_ID_TAG
    private String blockId;//BLOCK_ID_TAG

    protected String bookName;

    private int currentPosition;
    private String simSerial;
    int chapterNum;

    private String authorName;
    int currentPage;

    private boolean fromBookshelf;
    private int[] bookshelfLocation;

    protected String bigLogo;
    protected String smallLogo;

    private Boolean autoBuyFlag;
    private boolean downloadFlag;
    private Boolean fromBookshelfTrack;
	String pendingUrl;
	boolean chapterLoaded;//章节内容是否加载完成标志
	private boolean chapterInfoValid;
	private boolean bsViewFlag;
	private boolean fromBookmarkList;
    private int parameterCode;

    private Intent launchIntent;

	int lastPageId;

	protected View.OnClickListener chapterClickListener;

	protected View.OnClickListener fontClickListener2;

	public boolean successRateEnabled;

	String shareText;

	protected String chapterDescription;

	String filePath;

	public boolean verifyImgCallback;

	public static final String FALLBACK_SOURCE_ID = AppConfig.SOURCE_ID;
    public static final String DEFAULT_SOURCE_ID = AppConfig.SOURCE_ID;

    public static String cartoonVersion = "2";

	protected CMProgressDialog progressDialog;

	public LoginCallback loginCallback;

	private NetworkCallbacks.RequestCallback cacheTask;
    /**
     * Loading indicator backed by a plain Dialog holding a LoadingHintView. show and dismiss2
     * check isShowing, so repeated calls do nothing. Any exception from the window is swallowed.
     */
    private final class LoadingDialog implements LoadingIndicator {
        private Context context;
        private Dialog dialog;
        private LoadingHintView hintView;

        /**
         * 构造函数
         * 
         * @param context
         *            If you show the loading hint view in a activity, please
         *            pass the activity context into this method.
         */
        public LoadingDialog(Context context) {
            this.context = context;
            dialog = new Dialog(this.context, com.renvilia.reader.ui.R.style.comic_dialog);
            View view = LinearLayout.inflate(this.context, com.obletec.web.R.layout.loading_data_hint, null);
            hintView = (LoadingHintView) view;
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * 显示
         */
        @Override
        public final void show() {
            if (dialog != null && !dialog.isShowing()) {
                try {
                    // The hint animation is started before the dialog appears, so it is already
                    // running when it becomes visible.
                    hintView.startLoading();
                    dialog.show();
                } catch (Exception exp) {
                    // do nothing
                }
            }
        }

        /**
         * 隐藏
         */
        @Override
        public final void dismiss2() {
            if (dialog != null && dialog.isShowing()) {
                try {
                    hintView.stopLoading();
                    dialog.dismiss();
                } catch (Exception exp) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Non-subscribe path. Apart from success, product info and 9229, every status only sets
     * CHAPTER_ERROR and hands the raw result to bookMarkHandler.onResult, leaving the UI reaction
     * to the state machine.
     */
    public final void handleResultPartContent(String status, int request, Bundle bundle, Object oc) {
        // The builder is discarded. The lasting effect is that currentPage goes up on every call,
        // error paths included.
        new StringBuilder("ComicReader.handleResultPartContent() entered, count=").append(currentPage++);
        // A missing bundle or request 0 is treated as an error without looking at status.
        if (bundle == null || request == 0) {
        	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
        	bookMarkHandler.onResult(status, request, bundle, oc);
        } else {
            new StringBuilder("ComicReader.handleResultPartContent(), request=").append(request)
            .append(", status=").append(status);

            // A null status means no usable response, so it is counted as bad_network when
            // success-rate tracking is on.
            if (status == null) {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
                bookMarkHandler.onResult(status, request, bundle, oc);
                if (successRateEnabled) {
                    ListeningChecker.EventTracker.trackEvent(context, "successRate_comic_online", "bad_network");
                }
            } else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
            	bookMarkHandler.onResult(status, request, bundle, oc);
            } else if ("7187".equals(status)) {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
            	bookMarkHandler.onResult(status, request, bundle, oc);
            } else if (status != null && "9009".equals(status)) {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
            	bookMarkHandler.onResult(status, request, bundle, oc);
            } else if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("2017")) {
                onPartContentSuccess(status, request, bundle, false);
            } else if (3 == request && status.equalsIgnoreCase("2016")) {
            	handleProductInfo(oc, false);
            } else if (status.equalsIgnoreCase("2049")) {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
            	bookMarkHandler.onResult(status, request, bundle, oc);
            	// The purchase flag is cleared so the next loadIntentExtras call may read
            	// PRODUCT_PRICE again.
            	isBuying = false;
                if (successRateEnabled) {
                    ListeningChecker.EventTracker.trackEvent(context, "successRate_comic_online", "others");
                }
            } else if (status.equalsIgnoreCase("2053") || status.equals("4180") || status.equals("4181")
                    || status.equals("9120") || status.equals("9121") || status.equals("9102")
                    || status.equals("9103") || status.equals("2099") || status.equals("9110")
                    || status.equals("9112") || status.equals("9113") || status.equals("2108")
                    || status.equals("9301") || status.equals("9302") || status.equals("8100")) {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
            	bookMarkHandler.onResult(status, request, bundle, oc);
            	if(isBuying) {
                    isBuying = false;
            	}
            } else if (status.equalsIgnoreCase("2045")) {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
            	bookMarkHandler.onResult(status, request, bundle, oc);
                if (successRateEnabled) {
                    ListeningChecker.EventTracker.trackEvent(context, "successRate_comic_online", "2045");
                }
            } else if (status.equals("9229")) {
                // oc must be a SubscribeContentRsp for this status. productInfo is dereferenced
                // without a check, so it must already be set, normally by an earlier 2016
                // response.
                SubscribeContentRsp rsp = (SubscribeContentRsp) oc;
                if (rsp != null) {
                    // A new pay helper is built when this activity has none or SunShinePayHelper
                    // reports no current instance.
                    if (payHelper == null || SunShinePayHelper.getCurrent() == null) {
                        payHelper = new SunShinePayHelper(context, this, this);
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("orderType", productInfo.orderType);
                    bundle2.putString("orderId", rsp.getPaymentId());
                    bundle2.putString("payAmount", rsp.getPayAmount());
                    bundle2.putString("productName", SunShinePayHelper.getProductName(this, productInfo));
                    bundle2.putString("mCpId", productInfo.cp_id);
                    bundle2.putString("productID", productCode);
                    bundle2.putString("contentId", contentId);
                    bundle2.putString("startChapter", productInfo.startChapter);
                    bundle2.putString("quantity", productInfo.totalPurchaseNum);
                    bundle2.putString("sessionId", rsp.getContinuousToken());
                    // This path charges for chapterId. The subscribe path below uses
                    // subscribeChapterId instead.
                    bundle2.putString("chapter", chapterId);  
                    bundle2.putString("expirationTime", rsp.getExpirationTime());
                    bundle2.putString("phoneNumber", productInfo.subscribePhone);
                    bundle2.putString("continuousRead", "1");

                    if (SunShineSdk.initSunStatus) {
                        if (context != null) {
                            payHelper.startPay(context, bundle2);
                        }
                    } else {
                        ToastUtils.show(context, getString(com.obletec.web.R.string.boutique_reserve_failed));
                    }
                    // The state becomes SUBSCRIBE_START_SUN_PLAN even when the SDK was not
                    // initialised and only a toast was shown. onResult is not called for 9229.
                    bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.SUBSCRIBE_START_SUN_PLAN);
                }
            } else if (status.equals("9040") || status.equals("9041")) {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
            	bookMarkHandler.onResult(status, request, bundle, oc);
            } else {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
            	bookMarkHandler.onResult(status, request, bundle, oc);
                if (successRateEnabled) {
                    ListeningChecker.EventTracker.trackEvent(context, "successRate_comic_online", "bad_network");
                }
            }
        }
    }

	/**
	 * Subscribe-initiated path. It checks the same status codes as handleResultPartContent, but
	 * most branches show their own dialog or toast and many close the reader. A null bundle or
	 * request 0 is ignored entirely.
	 */
	public final void handleResultPartContentFromSubscribe(String status, int request, Bundle bundle, Object oc) {
        new StringBuilder("ComicReader.handleResultPartContentFromSubscribe() entered, count=").append(currentPage++);
        if (bundle != null && request != 0) {
            new StringBuilder("ComicReader.handleResultPartContentFromSubscribe(), request=").append(request).append(
                    ", status=").append(status);

            if (status == null) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                new ErrorDialogHelper(this).show();
                if (successRateEnabled) {
                    ListeningChecker.EventTracker.trackEvent(context, "successRate_comic_online", "bad_network");
                }
                
                // The error dialog is always shown. The extra network hint appears only when there
                // is no connection.
                if (!NetworkManager.getInstance().isConnected()) { //无网时提示网络错误
                	ToastUtils.showResource(context, com.obletec.web.R.string.network_error_hint, Toast.LENGTH_LONG);
                }
                	
                exitReader(true);
            } else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                dismissProgressDialog();
                // This avoids stacking a second retry dialog over one already on screen.
                if(!ErrorDialogHelper.isShowing(ComicReaderWebp.this)){
                	new ErrorDialogHelper(this).showWithRetry(status, new PartContentRetryListener(this, request));
                }
            } else if ("7187".equals(status)) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                dismissProgressDialog();
                LoginHelper.onLoginExpired(context);
            } else if (status != null && "9009".equals(status)) {
                // Login is re-checked through loginCallback. No progress dialog is dismissed on
                // this branch.
                LoginHelper3.checkLogin(this, loginCallback);
            } else if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("2017")) {
                onPartContentSuccess(status, request, bundle, true);
            } else if (3 == request && status.equalsIgnoreCase("2016")) {
            	handleProductInfo(oc, true);
            } else if (status.equalsIgnoreCase("2049")) {
            	 isBuying = false;
                	DialogUtil.showMessageDialog(context, getString(com.obletec.web.R.string.consume_warning_title), com.obletec.bplusc.appcore.AppConfig
                            .getMessage(2049));
                    if (successRateEnabled) {
                        ListeningChecker.EventTracker.trackEvent(context, "successRate_comic_online", "others");
                    }
                    exitReader(true);
            } else if (status.equalsIgnoreCase("2053") || status.equals("4180") || status.equals("4181")
                    || status.equals("9120") || status.equals("9121") || status.equals("9102")
                    || status.equals("9103") || status.equals("2099") || status.equals("9110")
                    || status.equals("9112") || status.equals("9113") || status.equals("2108")
                    || status.equals("9301") || status.equals("9302") || status.equals("8100")) {
                // The charge screen opens only while a purchase is in progress. Otherwise these
                // statuses are dropped without any feedback.
                if(isBuying) {
                    openChargeActivity(request);
                    isBuying = false;
                }
            } else if (status.equalsIgnoreCase("2045")) {
                	ToastUtils.showWithDuration(com.obletec.bplusc.appcore.AppConfig.getMessage(2045),
                            Toast.LENGTH_LONG);
                    if (successRateEnabled) {
                        ListeningChecker.EventTracker.trackEvent(context, "successRate_comic_online", "2045");
                    }
                    exitReader(true);
            } else if (status.equals("9229")) {
                SubscribeContentRsp rsp = (SubscribeContentRsp) oc;
                if (rsp != null) {
                    if (payHelper == null || SunShinePayHelper.getCurrent() == null) {
                        payHelper = new SunShinePayHelper(context, this, this);
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("orderType", productInfo.orderType);
                    bundle2.putString("orderId", rsp.getPaymentId());
                    bundle2.putString("payAmount", rsp.getPayAmount());
                    bundle2.putString("productName", SunShinePayHelper.getProductName(this, productInfo));
                    bundle2.putString("mCpId", productInfo.cp_id);
                    bundle2.putString("productID", productCode);
                    bundle2.putString("contentId", contentId);
                    bundle2.putString("startChapter", productInfo.startChapter);
                    bundle2.putString("quantity", productInfo.totalPurchaseNum);
                    bundle2.putString("sessionId", rsp.getContinuousToken());
                    bundle2.putString("chapter", subscribeChapterId);  
                    bundle2.putString("expirationTime", rsp.getExpirationTime());
                    bundle2.putString("phoneNumber", productInfo.subscribePhone);
                    bundle2.putString("continuousRead", "1");

                    if (SunShineSdk.initSunStatus) {
                        if (context != null) {
                            payHelper.startPay(context, bundle2);
                        }
                    } else {
                        ToastUtils.show(context, getString(com.obletec.web.R.string.boutique_reserve_failed));
                        // Unlike the non-subscribe path, an uninitialised pay SDK closes the
                        // reader here.
                        exitReader(true);
                    }
                }
            } else if (status.equals("9040") || status.equals("9041")) {
            	//记下请求并重新派发章节请求
            	this.lastPageId = request;
        		// The retry flag is set before the chapter task is re-dispatched, and the task is
        		// dispatched on the static instance.
        		ActivityUtil.ReaderSettings.setRetryFlag(true);
        		MessageDispatcher.getInstance().dispatch(instance, chapterTask);
            } else {
            	bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.CHAPTER_ERROR);
            	bookMarkHandler.onResult(status, request, bundle, oc);
                if (successRateEnabled) {
                    ListeningChecker.EventTracker.trackEvent(context, "successRate_comic_online", "bad_network");
                }
            }
        }
    }

    /**
     * Sends a payment request for one chapter and always returns 0. Any earlier presenter is
     * destroyed first, so only the newest request is owned by this activity. Results go to
     * cacheTask.
     */
    @Override
    public final int requestPayment(String paymentId, String chapterId) {
        Bundle payload = new Bundle();
        payload.putString("catalogId", "");
        payload.putString("contentId", contentId);
        payload.putString("chapterId", chapterId);
        // chapterNum is sent as parameters. loadIntentExtras maps -1 to 0.
        payload.putString("parameters", String.valueOf(chapterNum));
        payload.putString("version", null);
        payload.putString("versionCartoon", cartoonVersion);
        payload.putString("pageId", pageId);
        payload.putString("blockId", blockId);
        payload.putString("paymentId", paymentId);
        HashMap headers = new HashMap<>();
        headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
        // This is the same key that requestContent and requestSubscribe use for the msisdn header
        // map.
        payload.putSerializable("hesders", headers);
        if (paymentPresenter != null) {
            paymentPresenter.destroy();
            paymentPresenter = null;
        }
        paymentPresenter = new PaymentRequestPresenter(cacheTask);
        paymentPresenter.sendRequest(payload);
        return 0;
    }
	
	/**
	 * The lastPageId parameter is the request code and hides the field of the same name. Only XML
	 * responses are parsed. Otherwise the raw response string is kept in swfPath, and only when
	 * filePath is set.
	 */
	private void onPartContentSuccess(String status, int lastPageId, Bundle data, boolean isFromSubscribe) {
        boolean boolean_4 = data.getBoolean(ErrorCodeReporter.KEY_IS_XML_DATA);
        new StringBuilder("ComicReader.onReqPartContentSuccess() entered, request=").append(lastPageId)
                .append(", status = ").append(status)
                .append(", isXmlData = ").append(boolean_4);
        if (boolean_4) {
            XmlParser.Document doc = (XmlParser.Document) data.getSerializable("doc");
            if (doc != null) {
            	// If doc is absent, the previous chapterInfo is kept and the null check below
            	// tests that older value.
            	chapterInfo = ChapterInfoRsp_XMLDataParser.getInstance().getChapterInfoRsp(
            			doc);
                new StringBuilder("onReqPartContentSuccess mChapterInfoRsp:").append(chapterInfo);
                new StringBuilder("onReqPartContentSuccess mChapterInfoRsp getChapterID:").append(chapterInfo.getChapterId());
                doc.release();
            }
            if (chapterInfo != null) {
            	shareText = chapterInfo.getShareText();
            	chapterDescription = chapterInfo.getChapterDescription();
                if (successRateEnabled) {
                    ListeningChecker.EventTracker.trackEvent(context, "successRate_comic_online", "true");
                }
                // The success event is reported at most once per run, because the flag is cleared
                // after the first successful chapter.
                successRateEnabled = false;
                
                loadComicPages();
                chapterLoaded = true;

                if(isFromSubscribe) {
	              	new StringBuilder("onReqPartContentSuccess mChapterInfoRsp fromSubscribe:").append(chapterInfo.getChapterId());

                	// The state machine receives the chapter info before loadChapter starts on it.
                	bookMarkHandler.onChapterInfoLoaded(chapterInfo);//交付状态机处理
                	loadChapter(chapterInfo.getChapterId());
            	}
            } else { //格式错误
                chapterInfoValid = false;
                ToastUtils.showWithDuration(getString(com.obletec.web.R.string.format_error), Toast.LENGTH_SHORT);
                exitReader(true);
            }

            // For request 10, the reservation toast appears only for status "0" when no purchase
            // was already flagged. After that, isBuying is true either way.
            if (lastPageId == 10) {
                if (!isBuying && status.equalsIgnoreCase("0")) {
                    ToastUtils.showWithDuration(getString(com.obletec.web.R.string.boutique_reserve_success), Toast.LENGTH_SHORT);
                }
                isBuying = true;
            }
        } else {
            String string = data.getString(ErrorCodeReporter.KEY_RESPONSE_STRING);
            if (string != null) {
                if (filePath != null) {
                    swfPath = string;
                }
            }
        }
    }

	/**
	 * fromSubscribe decides whether a product response opens the charge screen directly or only
	 * moves the state machine to NEED_SUBSCRIBE. A null oc does nothing in both modes.
	 */
	private void handleProductInfo(Object oc, boolean fromSubscribe) {
		if (fromSubscribe) {
        	if (oc != null) {
                ContentProductInfo product = ContentProductInfo_XMLDataParser
                        .getContentProductInfo(oc);
                if (product == null) {
                    ToastUtils.showWithDuration(getString(com.obletec.web.R.string.boutique_reserve_failed), Toast.LENGTH_SHORT);
                    exitReader(true);
                } else {
                    productInfo = product;
                    chargeMode = product.chargeMode;
                    // productCode must be set before the charge screen opens, and later 9229
                    // payment bundles read it as productID.
                    productCode = product.productID;
                	openChargeActivity(3);
                    if (progressDialog != null && progressDialog.isDialogShowing()) {
                        progressDialog.dismissDialog();
                    }
                }
            }
		}else {
        if (oc != null) {
            ContentProductInfo contentProductInfo = ContentProductInfo_XMLDataParser.getContentProductInfo(oc);
            // Both branches do the same thing. When parsing fails, productInfo becomes null and
            // the state machine gets a null product.
            if (contentProductInfo == null) {
                productInfo = contentProductInfo;
                bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.NEED_SUBSCRIBE);
                bookMarkHandler.setChapterInfo((ChapterInfo)null);
                bookMarkHandler.setProductInfo(productInfo);
            } else {
            	 productInfo = contentProductInfo;
            	 bookMarkHandler.setStatus(ComicChapterState.ChapterStatus.NEED_SUBSCRIBE);
                 bookMarkHandler.setChapterInfo((ChapterInfo)null);
                 bookMarkHandler.setProductInfo(productInfo);
            }
        }
	}
	}
    
	NetworkCallbacks.RequestCallback chapterTask;
	protected String chapterName;
	protected String productCode;


	private ComicChapterState bookMarkHandler;
    private ContentRequestPresenter chapterPresenter2;


    /**
     * Requests chapter content. A null chapterId is left out of the payload. chapterPresenter2
     * must be initialised before this is called.
     */
    public final void requestContent(String chapterId) {
        Bundle payload = new Bundle();
        payload.putString("productId", productCode);
        payload.putString("contentId", contentId);
        if (chapterId != null) {
            payload.putString("chapterId", chapterId);
        }
        payload.putString("parameters", String.valueOf(parameterCode));
        
        payload.putString("version",null);
        payload.putString("versionCartoon",cartoonVersion);

        payload.putString("catalogId", null);
        payload.putInt("counter", currentPosition);
        payload.putString("simsi", simSerial);
        payload.putString("stoken", sessionToken);
        payload.putString("verifyCode", null);
        payload.putString("payType", ActivityUtil.UserAccount.getPayType()); 
        payload.putString("userEquity", String.valueOf(checkedState)); 
        
        // The continuous-read token is sent only for a real chapter id: not null, not empty and
        // not "-1".
        if(!TextUtils.isEmpty(chapterId)&&!chapterId.equals("-1")) {
        	payload.putString("continuousToken", ActivityUtil.ReaderSettings.getContinuousToken());	
        }
        HashMap headers = new HashMap<>();
        headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
        payload.putSerializable("hesders", headers);
        chapterPresenter2.sendRequest(payload);
    }

	private SubscribePresenter subscribePresenter;

	/**
     * 点播订阅操作
     *
     */
    public final void requestSubscribe(String chapterId) {
        Bundle payload = new Bundle();
        payload.putString("productId", productCode);
        payload.putString("contentId", contentId);
        if (chapterId != null) {
            payload.putString("chapterId", chapterId);
        }
        payload.putString("fascicleId", null);
        payload.putString("catalogId", null);
        payload.putInt("count", 1);
        payload.putInt("counter", currentPosition);
        payload.putString("simsi", simSerial);
        payload.putString("stoken", sessionToken);
        payload.putString("verifyCode", null);
        payload.putString("payType", ActivityUtil.UserAccount.getPayType());
        HashMap headers = new HashMap<>();
        headers.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
        payload.putSerializable("hesders", headers);
        subscribePresenter.sendRequest(payload);
    }

	   /**
     * Get instance of comic reader
     *
     * @return
     */
  public static ComicReaderWebp getInstance() {
        return instance;
    }
  
    protected static ComicReaderWebp instance;

	    private PaymentRequestPresenter paymentPresenter;

    
    /**
     * Reads launch parameters. launchIntent takes priority over getIntent() and is cleared
     * afterwards, so a later call falls back to getIntent().
     */
    private void loadIntentExtras() {
        Intent intent;
        if (launchIntent != null) {
            intent = launchIntent;
        } else {
            intent = getIntent();
        }

        String predecessorContentId = contentId;
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        fromBookmarkList = intent.getBooleanExtra("isFromBookMarkList", false);
        autoBuyFlag = intent.getBooleanExtra("TAG_FROM_DETAIL_FORTRACK", false);
        fromBookshelfTrack = intent.getBooleanExtra("TAG_FROM_BOOKSHELF_FROTRACK", false);
        authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
        // Bookshelf origin and icon location are re-read only when the content id changes. Moving
        // between chapters of the same book keeps them.
        if(predecessorContentId==null || !predecessorContentId.equals(contentId)) {

            fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
            bookshelfLocation = intent.getIntArrayExtra("bookshelf_item_location");
        }

        // Launches from the bookmark list keep the current book name and logos.
        if (!fromBookmarkList) {
            bookName = intent.getStringExtra("BOOKNAME_TAG");
            bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
            smallLogo = intent.getStringExtra("SMALL_LOGO_TAG");
        }

        chargeMode = intent.getStringExtra("CHARGEMODE");
        chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        // An empty or missing page id becomes "-99", and an empty or missing block id becomes
        // "-1".
        if(pageId==null||pageId.equals("")) {
            pageId="-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if(blockId==null||blockId.equals("")) {
            blockId="-1";
        }
        if(chapterNum == -1) {//-1按默认值0处理
        	chapterNum = 0;
        }
        bsViewFlag = intent.getBooleanExtra("BSVIEW_FLAG", false);
        
        // This runs only after all chapter fields above have been filled from the intent.
        checkOfflineChapter();
        
        launchIntent = null;
        
        
        // While a purchase is in progress, PRODUCT_PRICE and the checked state are not
        // overwritten. A non-null PRODUCT_PRICE arms isBuying, which changes how the charge
        // statuses and request 10 are handled.
        if(!isBuying) {
		   	pendingUrl=intent.getStringExtra("PRODUCT_PRICE");
	        checkedState=intent.getIntExtra("ichecked_from_comicreader", 0);
		    if (pendingUrl!=null) {
		    	isBuying = true;
		    }
	    }
    }

}
