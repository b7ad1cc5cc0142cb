/*
 * Connects the reader to the rest of the app, chiefly by running chapter subscription and payment
 * and by starting the app's other screens on the reader's behalf. Auto subscription goes out
 * through SubscribeContent2Presenter from openProductPage or onChapterLoaded, and the manual path
 * opens ProductChargeActivity from openProduct. Payment goes through SunshinePayManager, with this
 * controller passed as both of its listeners. Result codes are sorted by
 * processSubscribeContentResult and by the static handlers, which either retry (loadChapterInfo,
 * openProduct, a sign seed request), hand data to the listener (onChapterInfo, onChapterUrl,
 * onProgress, onError) or show an error dialog. Per-book state (contentId, productId, subscribing,
 * hasSubscribedChapter, subscribePrice, userEquity) is reset by sendClickEvent, changed by results
 * and activity results, and torn down with the context by release.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.booknote.ui.BookNoteDetailPage;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.appcore.PayCodeUtil;
import com.obletec.bplusc.appcore.PendingPayCache;
import com.obletec.bplusc.appcore.SignSeedManager;
import com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity;
import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginDialogHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.ImageDownloadPresenter;
import com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.pay.GetSignSeedForSecurityPresenter;
import com.obletec.bplusc.presenter.pay.SubscribeContent2Presenter;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.book.picshare.PicShareDialog;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.reader.playmedia.VideoPlayer;
import com.obletec.bplusc.reader.ui.ColoredDialogHelper;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.sunshinepay.SunShineInitTask;
import com.obletec.bplusc.sunshinepay.SunShineSdk;
import com.obletec.bplusc.sunshinepay.SunshinePayManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.MonthlyWebPage;
import com.obletec.bplusc.web.NewCommonWebPage;
import com.obletec.bplusc.web.SpecialWebPage;
import com.obletec.common.booknote.BookNote;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.reader.PayUtils;
import com.obletec.config.UrlConfig;
import com.obletec.meb.drm.ErrorNotifier;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.BasePresenter;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.BookReader;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.reader.callback.ResultCallback;
import com.obletec.reader.chapter.ChapterInfoLoader;
import com.obletec.reader.chapter.ChapterLoader;
import com.obletec.reader.chapter2.ChapterRecord;
import com.obletec.reader.presenter.GetChapterInfo2Presenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.TrackEvents;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.web.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The controller passes itself twice when it builds a SunshinePayManager, as both the pay status
 * listener and the pay result callback, so queryResult, onResult and reportEvent can be reached
 * from the payment flow as well as from the reader.
 */
public class ReaderSubscribeController extends ReaderService implements SunshinePayManager.PayStatusListener,
		SunshinePayManager.PayResultCallback {
	/**
	 * The picture share dialog made by startOrder. It is dismissed by stopTimer and by release,
	 * and release also calls its release method but keeps the reference.
	 */
	private PicShareDialog mShareDialog;
	/**
	 * One dialog field is shared by shareContent and saveBookNote. Each of them builds a new
	 * dialog only when none is showing, so a call made while a dialog is visible does nothing.
	 * release dismisses it, frees its views and sets it to null.
	 */
	private ShareDialog2 mNoteDialog;

	/**
	 * Package-private so the static handlers can read it through the controller. sendClickEvent
	 * sets it, and it goes into every subscribe, chapter info and charge page request and into the
	 * log messages.
	 */
	String contentId = null;

	/**
	 * The first non-null product id wins: openProductPage, onChapterLoaded and openProduct each
	 * assign it only while it is null, and sendClickEvent clears it for the next book.
	 */
	private String productId;

	/**
	 * Created on demand in the 9229 branches when it is null or when
	 * SunshinePayManager.getPayListener() returns null. It is released and set to null by release,
	 * and onResult returns early while it is null.
	 */
	SunshinePayManager sunShinePay = null;

	/**
	 * Built on demand by loadChapterInfo from the current context. It is set to null by release,
	 * so the next load after a new setContext builds a fresh one with the new context.
	 */
	private ChapterInfoLoader mChapterLoader;

	/**
	 * showMessage appends contentId to this base only when contentType is "1".
	 */
	private final String baseUrl = UrlConfig.bookVideoUrl;

	/**
	 * Holds each ImageDownloadPresenter that bindHandler starts until setData unregisters it.
	 * release calls destroyAll on whatever is still registered.
	 */
	private PresenterRegistry mPresenterQueue = new PresenterRegistry();

	/**
	 * Sent as "catalogId" in subscribe requests and as "catalogID" in chapter info requests.
	 */
	private String catalogId = null;

	/**
	 * Set by sendClickEvent. It is sent to the charge page as BOOKNAME_TAG and appears in every
	 * log message.
	 */
	String bookName = null;

	/**
	 * Set by sendClickEvent and passed to the charge page as BIG_LOGO_TAG.
	 */
	private String bigLogo = null;

	/**
	 * Set by sendClickEvent and sent both to the charge page and with each chapter info request.
	 */
	private String blockId = null;

	/**
	 * Set by sendClickEvent and sent both to the charge page and with each chapter info request.
	 */
	private String pageId = null;

	/**
	 * The last product given to openProductPage. onResult compares its productID with the payment
	 * record to decide, on "-111", between reopening the charge page and reloading chapter info.
	 */
	ContentProductInfo productInfo = null;

	/**
	 * True while a manual charge page is open. openProduct sets it and handleActivityResult clears
	 * it.
	 */
	boolean subscribing = false;

	/**
	 * openProduct resets it to 0, and a charge page result of 2 sets it from the "iChecked" extra.
	 * It is sent as a string with every subscription request and checked by isProductOwned through
	 * PayUtils.isSubscribedByMemberRight.
	 */
	private int userEquity = 0;

	/**
	 * Passed unchanged to the charge page as CHAPTER_FETCHREMAINING_TAG.
	 */
	private String chapterFetchRemaining = "1";

	/**
	 * Becomes true after a successful subscription or a charge result of 2, and is cleared by
	 * sendClickEvent and by opening a charge page. While it is false, isChapterCached(info,
	 * chapterId) returns true whatever the chapter, and the success toast can still be shown.
	 */
	boolean hasSubscribedChapter = false;

	/**
	 * Written by deleteCache and by a single-chapter charge result, and read by getUserId.
	 * isProductOwned compares it with vipFee, and isChapterCached(info, chapterId) checks whether
	 * it is null.
	 */
	private String subscribePrice = null;

	/** Handles the result of an optimized auto subscription of the following page. */
	static void processAutoSubscribeResult(ReaderSubscribeController controller,
			SubscribeContent2Presenter presenter, ChapterInfo2Rsp chapterInfo, String chapterId, String productId,
			String status, Object response, int pageIndex, int offset) {
		// Sorts the result of the next-page subscription that onChapterLoaded sends. No
		// ContentProductInfo is available on this path, so the retry branches reload chapter info
		// with loadChapterInfo instead of reopening a charge page. Example: status "2053" with
		// isChapterCached true clears subscribing and reloads the chapter at pageIndex and offset;
		// with false it reports "2053" through onChapterUrl.
		switch (StringUtils2.parseInt(status)) {
		case -2:
		case -1:
			// Only the log line depends on isChapterCached; the result is reported to the listener
			// either way.
			if (isChapterCached(chapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + controller.contentId + ", bookName = " + controller.bookName
								+ ", chapterId = " + chapterId + " , resultCode = " + status
								+ ", exral = processSubscribeContent2Result\uff08...)");
			}
			controller.reportResult(status, chapterId);
			break;
		case 0:
		case 2017:
		case 2022: {
			// Every success code (0, 2017, 2022) first uploads the pay info that putPayInfo stored
			// under this chapter id, before anything is done with the response.
			PendingPayCache.getInstance().uploadPayInfo(controller.context, chapterId);
			// On these codes the response must be a ChapterInfo2Rsp or null; any other type would
			// throw ClassCastException at this cast.
			ChapterInfo2Rsp chapterInfo2Rsp = (ChapterInfo2Rsp) response;
			if (isChapterCached(chapterId)) {
				if (chapterInfo2Rsp == null) {
					CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
							"contentId = " + controller.contentId + ", bookName = " + controller.bookName
									+ ", chapterId = " + chapterId + " , resultCode = " + status
									+ ", exral = subscribeSuccessfully\uff08...\uff09requestChapterInfoRsp = null");
					// A null response is still passed to onChapterInfo, so the listener has to
					// accept null here.
					if (controller.listener != null) {
						controller.listener.onChapterInfo(chapterId, chapterInfo2Rsp);
					}
					break;
				}
				// The toast appears only for exact status "0", only while no subscription has
				// succeeded since the last reset, and only with a live context. 2017 and 2022
				// succeed without it.
				if (!controller.hasSubscribedChapter && status.equalsIgnoreCase("0") && controller.context != null) {
					ToastUtil.showToast(controller.context,
							controller.context.getString(R.string.boutique_reserve_success));
				}
				// Setting the flag stops the toast on later successes and changes the baseline
				// that isChapterCached(info, chapterId) starts from.
				controller.hasSubscribedChapter = true;
				if (controller.listener != null) {
					controller.listener.onChapterInfo(chapterId, chapterInfo2Rsp);
				}
				break;
			}
			if (controller.listener != null) {
				controller.listener.onChapterInfo(chapterId, chapterInfo2Rsp);
			}
			break;
		}
		// 2049 is reported straight away without a log line, unlike the matching case in
		// processSubscribeContentResult.
		case 2049:
			controller.reportResult(status, chapterId);
			break;
		case 2053:
		case 2099:
		case 2108:
		case 4180:
		case 4181:
		case 9102:
		case 9103:
		case 9110:
		case 9112:
		case 9113:
		case 9120:
		case 9121:
			if (isChapterCached(chapterId)) {
				// Clearing subscribing lets a later openProduct open a charge page again before
				// the reload starts.
				controller.subscribing = false;
				controller.loadChapterInfo(chapterId, pageIndex, offset);
				break;
			}
			controller.reportResult(status, chapterId);
			break;
		case 7071:
		case 9002:
		case 9003: {
			// For 7071, 9002 and 9003 the presenter is wrapped in InvalidTokenCallback so the
			// dialog can resend the same request. No dialog is built when
			// ErrorDialogManager.dismissDialogs reports true.
			InvalidTokenCallback resendCallback = new InvalidTokenCallback(controller, presenter,
					chapterId, status);
			if (!ErrorDialogManager.dismissDialogs(controller.context)) {
				new ErrorDialogManager(controller.context).handleErrorStatus(status, resendCallback);
			}
			break;
		}
		case 7187:
			if (isChapterCached(chapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + controller.contentId + ", bookName = " + controller.bookName
								+ ", chapterId = " + chapterId + " , resultCode = " + status
								+ ", exral = processSubscribeContent2Result\uff08...)");
			}
			controller.reportResult(status, chapterId);
			break;
		// Unlike the retry group above, 8100 reloads chapter info without clearing subscribing.
		case 8100:
			if (isChapterCached(chapterId)) {
				controller.loadChapterInfo(chapterId, pageIndex, offset);
				break;
			}
			controller.reportResult(status, chapterId);
			break;
		case 9040:
		case 9041: {
			if (isChapterCached(chapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + controller.contentId + ", bookName = " + controller.bookName
								+ ", chapterId = " + chapterId + " , resultCode = " + status
								+ ", exral = processSubscribeContent2Result\uff08...)");
			}
			// Marks the sign seed as failed and asks for a new one with the stored identity id.
			// The chapter info, page, offset and product id ride along in
			// ChapterInfoSuccessCallback so the subscription can go on once the seed arrives.
			AppPreferences.setSignSeedIsFail(true);
			GetSignSeedForSecurityPresenter getSignSeedForSecurityPresenter = new GetSignSeedForSecurityPresenter(
					new ChapterInfoSuccessCallback(controller, chapterInfo, chapterId, pageIndex, offset,
							productId),
					GetSignSeedForSecurityRsp.class);
			Bundle bundle = new Bundle();
			bundle.putString("identifyId", LoginPreferences.getIdentityId());
			getSignSeedForSecurityPresenter.sendRequest(bundle);
			break;
		}
		case 9229:
			// 9229 leads to payment only when the response is a SubscribeContentRsp; any other
			// response, or null, falls through to the log and report at the end of this case.
			if (response != null && response instanceof SubscribeContentRsp) {
				SubscribeContentRsp rsp = (SubscribeContentRsp) response;
				// The manager is rebuilt both when none exists and when the static pay listener
				// has been cleared, so a stale manager is never used to enqueue.
				if (controller.sunShinePay == null || SunshinePayManager.getPayListener() == null) {
					controller.sunShinePay = new SunshinePayManager(controller.context, controller, controller);
				}
				Bundle param = new Bundle();
				// The next-page path uses a fixed order type "3" and quantity "1", while the
				// manual path takes both from the ContentProductInfo.
				param.putString("orderType", "3");
				param.putString("orderId", rsp.getPaymentId());
				param.putString("payAmount", rsp.getPayAmount());
				if (chapterInfo != null) {
					// The product name is added only when chapter info and its chapter name are
					// both present; otherwise the key is left out.
					String chapterName = chapterInfo.getChapterName();
					if (chapterName != null) {
						param.putString("productName", chapterName);
					}
				}
				param.putString("mCpId", rsp.getMcpId());
				param.putString("productID", rsp.getProductId());
				param.putString("phoneNumber", rsp.getSubscribePhone());
				param.putString("contentId", controller.contentId);
				param.putString("quantity", "1");
				param.putString("sessionId", rsp.getContinuousToken());
				param.putString("chapter", chapterId);
				param.putString("requestDataId", chapterId);
				param.putString("expirationTime", rsp.getExpirationTime());
				// The ChapterRecord put under "subscribe_info" is what onResult and reportEvent
				// read back later to learn which chapter, page and offset the payment was for.
				param.putSerializable("subscribe_info",
						new ChapterRecord(controller.contentId, chapterId, pageIndex, offset, rsp.getProductId()));
				param.putString("continuousRead", "1");
				// The payment is enqueued only when the payment SDK reports it is initialised and
				// a context is held. Without a context the failure is reported silently; without
				// initialisation the failure toast is shown as well.
				if (SunShineSdk.initSunStatus) {
					if (controller.context != null) {
						controller.sunShinePay.enqueuePay(param);
						break;
					}
					if (isChapterCached(chapterId)) {
						CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
								"contentId = " + controller.contentId + ", bookName = " + controller.bookName
										+ ", chapterId = " + chapterId + " , resultCode = " + status
										+ ", exral = doSunPlanSubscribe\uff08...)");
					}
					controller.reportResult(status, chapterId);
					break;
				}
				if (isChapterCached(chapterId)) {
					CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
							"contentId = " + controller.contentId + ", bookName = " + controller.bookName
									+ ", chapterId = " + chapterId + " , resultCode = " + status
									+ ", exral = doSunPlanSubscribe\uff08...)");
				}
				controller.reportResult(status, chapterId);
				if (controller.context != null) {
					ToastUtil.showToast(controller.context,
							controller.context.getString(R.string.boutique_reserve_failed));
				}
				break;
			}
			if (isChapterCached(chapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + controller.contentId + ", bookName = " + controller.bookName
								+ ", chapterId = " + chapterId + " , resultCode = " + status
								+ ", exral = doSunPlanSubscribe\uff08...)");
			}
			controller.reportResult(status, chapterId);
			break;
		// 9301 and 9302 reload chapter info whatever isChapterCached returns.
		case 9301:
		case 9302:
			controller.loadChapterInfo(chapterId, pageIndex, offset);
			break;
		default:
			if (isChapterCached(chapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + controller.contentId + ", bookName = " + controller.bookName
								+ ", chapterId = " + chapterId + " , resultCode = " + status
								+ ", exral = processSubscribeContent2Result\uff08...)");
			}
			controller.reportResult(status, chapterId);
			break;
		}
	}

	/** Continues an auto subscription once the security sign seed has been requested. */
	static void onSignSeedResult(ReaderSubscribeController controller, ContentProductInfo info, String chapterId,
			int pageIndex, int offset, String status, Object response) {
		// Once the seed is saved, the auto subscription is sent again through openProductPage with
		// a null profile id; if saving failed, the code falls back to the manual charge page.
		if (applySecuritySeed(status, response)) {
			controller.openProductPage(info, chapterId, null, pageIndex, offset);
		} else {
			controller.openProduct(info, chapterId, pageIndex, offset);
		}
	}

	static void processGetChapterInfo2Result(ReaderSubscribeController controller, BasePresenter presenter,
			String chapterId, int pageIndex, int offset, String status, Object response) {
		new StringBuilder("processGetChapterInfo2Result---------> status = ").append(status)
				.append(", contentId = ").append(controller.contentId).append(", requestChapterId = ")
				.append(chapterId);
		// Sorts results of a chapter info request. The listener gets the chapter on success; on
		// 2016 the code chooses between auto subscription and the charge page; login and resend
		// flows are started for 7071 and 9009; every other code is reported through onChapterUrl.
		switch (StringUtils2.parseInt(status)) {
		case -2:
		case -1:
			if (isChapterCached(chapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.CHAPTER_INFO_ERROR,
						"contentId = " + controller.contentId + ", bookName = " + controller.bookName
								+ ", chapterId = " + chapterId + ", offset = " + offset + " , resultCode = " + status
								+ ", exral = processGetChapterInfo2Result\uff08...\uff09");
			}
			controller.reportResult(status, chapterId);
			break;
		case 0: {
			ChapterInfo2Rsp rsp = (ChapterInfo2Rsp) response;
			// A null response is logged (when isChapterCached holds) and still passed to the
			// listener.
			if (rsp == null) {
				if (isChapterCached(chapterId)) {
					CMTrackLog.getInstance().logMessageSimple(TrackEvents.CHAPTER_INFO_ERROR,
							"contentId = " + controller.contentId + ", bookName = " + controller.bookName
									+ ", chapterId = " + chapterId + ", offset = " + offset + " , resultCode = "
									+ status
									+ ", exral = processGetChapterInfo2Result\uff08...\uff09 requestedChapterRsp = null");
				}
				if (controller.listener != null) {
					controller.listener.onChapterInfo(chapterId, rsp);
				}
				break;
			}
			if (controller.listener != null) {
				controller.listener.onChapterInfo(chapterId, rsp);
			}
			break;
		}
		// On 2016 the response is read as a ContentProductInfo. Example: vipFee "200",
		// subscribePrice "200" and isSubscribedByMemberRight true make isProductOwned true, so
		// openProductPage subscribes automatically; with subscribePrice null it is false, and
		// openProduct opens the charge page instead.
		case 2016:
			if (isChapterCached(chapterId)) {
				ContentProductInfo info = (ContentProductInfo) response;
				if (info == null) {
					if (isChapterCached(chapterId)) {
						CMTrackLog.getInstance().logMessageSimple(TrackEvents.CHAPTER_INFO_ERROR,
								"contentId = " + controller.contentId + ", bookName = " + controller.bookName
										+ ", chapterId = " + chapterId + ", offset = " + offset + " , resultCode = "
										+ status
										+ ", exral = processGetChapterInfo2Result\uff08...\uff09chapterInfo2Doc = null");
					}
					controller.reportResult(status, chapterId);
					break;
				}
				if (controller.context != null && controller.isProductOwned(info)) {
					if (controller.context != null) {
						controller.openProductPage(info, chapterId, null, pageIndex, offset);
					}
					break;
				}
				if (controller.context != null) {
					controller.openProduct(info, chapterId, pageIndex, offset);
				}
				break;
			}
			controller.reportResult(status, chapterId);
			break;
		case 7071:
			// 7071 is logged on every call, not only when isChapterCached holds. A login is then
			// required, and ChapterInfoLoginCallback wraps the presenter, which must be an
			// XmlPresenter for this cast.
			CMTrackLog.getInstance().logMessageSimple(TrackEvents.CHAPTER_INFO_LOGIN_ERROR,
					"contentId = " + controller.contentId + ", bookName = " + controller.bookName + ", chapterId = "
							+ chapterId + ", offset = " + offset + " , resultCode = " + status
							+ ", exral = processGetChapterInfo2Result\uff08...\uff09");
			if (controller.context != null) {
				controller.registerListener(controller.context,
						new ChapterInfoLoginCallback(controller, (XmlPresenter) presenter, chapterId, offset, status));
			}
			break;
		case 9009:
			// registerCallback always drives the error dialog with status "7071" and resends
			// through ResendRequestCallback; no dialog is built without a context.
			if (isChapterCached(chapterId)) {
				if (controller.context != null) {
					controller.registerCallback(controller.context,
							new ResendRequestCallback(controller, (XmlPresenter) presenter, chapterId, status));
				}
				break;
			}
			controller.reportResult(status, chapterId);
			break;
		default:
			if (isChapterCached(chapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.CHAPTER_INFO_ERROR,
						"contentId = " + controller.contentId + ", bookName = " + controller.bookName
								+ ", chapterId = " + chapterId + ", offset = " + offset + " , resultCode = " + status
								+ ", exral = processGetChapterInfo2Result\uff08...)");
			}
			controller.reportResult(status, chapterId);
			break;
		}
	}

	/** Continues an optimized auto subscription once the security sign seed has been requested. */
	static void onAutoSubscribeSignSeedResult(ReaderSubscribeController controller, ChapterInfo2Rsp chapterInfo,
			String chapterId, int pageIndex, int offset, String status, Object response, String productId) {
		// If a seed was saved, onChapterLoaded runs again with the original chapter info and
		// product id, which sends the next-page subscription again; otherwise the chapter info is
		// simply reloaded.
		if (applySecuritySeed(status, response)) {
			controller.onChapterLoaded(chapterInfo, productId);
		} else {
			controller.loadChapterInfo(chapterId, pageIndex, offset);
		}
	}

	/**
	 * Gives static code access to the private reportResult.
	 */
	static void notifyResult(ReaderSubscribeController controller, String resultCode, String chapterId) {
		controller.reportResult(resultCode, chapterId);
	}

	/**
	 * Always returns true after setting the flag.
	 */
	static boolean markChapterSubscribed(ReaderSubscribeController controller) {
		controller.hasSubscribedChapter = true;
		return true;
	}

	/**
	 * Static access to the private isChapterCached(String).
	 */
	static boolean checkChapterCached(String chapterId) {
		return isChapterCached(chapterId);
	}

	@Override
	public final void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public final void init() {
		// After the base init, any open SpecialWebPage is closed.
		super.init();
		
		if(SpecialWebPage.getInstance() != null){
			SpecialWebPage.getInstance().finish();
		}
	}

	@Override
	public final void sendClickEvent(String contentId, String name, String pageId, String blockId, String bigLogo) {
		// Must run when a new book is opened, before any subscription call, so that one book's
		// product id, price and flags don't carry over into the next. userEquity and catalogId are
		// left as they are; openProduct resets userEquity.
		subscribing = false;

		this.contentId = contentId;
		bookName = name;
		this.bigLogo = bigLogo;
		this.blockId = blockId;
		this.pageId = pageId;
		hasSubscribedChapter = false;
		subscribePrice = null;
		productId = null;
	}

	@Override
	public final boolean isLoggedIn() {
		// The result depends only on whether LocalMainActivity currently has an instance.
		return LocalMainActivity.getInstance() != null;
	}

	@Override
	public final void handleIntent(Intent intent) {
		// Requires a LocalMainActivity instance; with none, this call throws NullPointerException.
		LocalMainActivity.getInstance().startActivity(intent);
	}

	@Override
	public final void onPause() {
		if(LocalMainActivity.getInstance() !=null){
			LocalMainActivity.getInstance().onReaderPause();
		}
		
	}

	@Override
	public final void onStop() {
        // Each of the comic, listening book and magazine screens is finished only if it currently
        // has an instance.
        if(ComicReader.getInstance() != null){
        	ComicReader.getInstance().finish();
        }
        
        if(ListeningBookActivity.getInstance() != null){
        	ListeningBookActivity.getInstance().finish();
        }
        
        if(MagazineReader.getInstance() !=null){
        	MagazineReader.getInstance().finish();
        }
		
	}

	@Override
	public final void clearCache() {
		// Asks for the plugin list and routes network monitor messages to a
		// ContentSubscribeHandler; showLoading later puts the monitor's main handler back.
		PluginManager pm = PluginManager.getInstance();
		pm.requestPluginList();
		ContentSubscribeHandler handler = new ContentSubscribeHandler(this, pm);
		NetworkMonitor.getInstance().setHandler(handler);

	}

	@Override
	public final void showLoading() {
		PluginManager pm = PluginManager.getInstance();
		// Asks for the update plugin list and returns the network monitor to its own main handler,
		// undoing clearCache.
		pm.requestPluginListForUpdate();
        NetworkMonitor.getInstance().setHandler(NetworkMonitor.getInstance().getMainHandler());		
	}

	@Override
	public final void onResume(Context context) {
		// Starts the FontManagement screen from the given context on every call.
		Intent intent = new Intent(context, FontManagement.class);
		context.startActivity(intent);
		
	}

	@Override
	public final void hideLoading() {
		// Increments recentCount only while it still equals the snapshot. Example: snapshot 3 and
		// count 3 gives 4; a second call finds 4 against 3 and changes nothing until the snapshot
		// is taken again.
		if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount)
			RecentlyReadMoreActivity.recentCount++;
	}

	@Override
	public final void sendLog(String s, String filePhonetic, String desc, int state, String chapters) {
		BookShelfManager2 manager = BookShelfManager2.getInstance();
		// Passes the arguments on unchanged, with a fixed leading 1.
		manager.updateDownloadInfo(1, s, filePhonetic, desc, state, chapters);
	}

	@Override
	public final void reportReadTime(String name, String author, String last_chapter, String last_chapter_id,
			String content_type) {
		BookShelfManager2.getInstance();
		// updateBookInfo is static; the getInstance call before it only makes sure the singleton
		// exists.
		BookShelfManager2.updateBookInfo(name, author, last_chapter, last_chapter_id, content_type);
	}

	@Override
	public final void onLaunch(Context context) {
		// The intent is built from this.context but started from the argument, so after release
		// has cleared this.context the intent is built with a null context.
		context.startActivity(new Intent(this.context, TTSManagement.class));
	}

	@Override
	public final boolean isNightMode() {
		// Reads the global flag that refresh clears.
		return AppConfig.nightModeFlag;
	}

	@Override
	public final void refresh() {
		// Only turns the flag off; nothing here ever sets it to true.
		AppConfig.nightModeFlag = false;
	}

	@Override
	public final void startTimer() {
		// Starts a user info sync through LoginManager2.
		LoginManager2.getInstance().syncUserInfo();
	}

	@Override
	public final void shareContent(Context context, String title, String content, String quoteId) {
		if (mNoteDialog == null || !mNoteDialog.isShowing()) {
			// The dialog gets no note text and quoteId as its content id.
			mNoteDialog = new ShareDialog2(context, null, title, content, "1",
					quoteId, null, null, "1");
			mNoteDialog.show();
		}

	}

	@Override
	public final void saveBookNote(Context context, String title, String content, String quoteId, BookNote note) {
		if (mNoteDialog == null || !mNoteDialog.isShowing()) {
			String quote = null;
			// The dialog text defaults to getNoteContent. When the note has a non-empty quote, it
			// becomes the quote followed by the content, with a null content treated as "".
			// Example: quote "A", content null gives "A".
			String msisdn = note.getNoteContent();
			String note_quote = note.getQuote();
			String note_content = note.getContent();
			if (note_quote != null && note_quote.length() > 0) {
				if (note_content == null)
					note_content = "";
				quote = note_quote + note_content;
				msisdn = quote;
			}
			mNoteDialog = new ShareDialog2(context, msisdn, title, content,
					"7", note.getContentId(), note.getChapterId(), null, "1");
			// The quoteId argument is given to the dialog as its author name.
			mNoteDialog.setAuthorName(quoteId);
			mNoteDialog.show();

		}

	}

	@Override
	public final void initialize(Context context) {
		// Shows a colored warning dialog using the consume warning title and the string AppConfig
		// returns for id 2049.
		ColoredDialogHelper.show(context, context.getResources().getString(R.string.consume_warning_title), 
				AppConfig.getStringById(2049));		
	}

	@Override
	public final void onNetworkChanged(Context context) {
		LoginDialogHelper.showNoticeDialog(context);
	}

	@Override
	public final void setMode(int show) {
		// Passes the int to ErrorNotifier, obtained with the app-wide context rather than
		// this.context.
		ErrorNotifier.getInstance(com.obletec.utils.AppConfig.getContext()).showError(show);
		
	}

	@Override
	public final void startOrder(Context context, String contentName, String author, String logo, String sns,
			String content, String tittle, String url, String contentId) {
		// A new share dialog is made only when none is showing, so repeated calls while one is
		// visible are ignored.
		if (mShareDialog == null || !mShareDialog.isShowing()) {
			mShareDialog = new PicShareDialog(context, contentName, author, logo, sns, content,
					tittle, url, contentId,"BookReader");
			mShareDialog.show();
		}		
	}

	@Override
	public final void stopTimer() {
		// Only dismisses the share dialog, leaving it ready for reuse; release frees it.
		if(mShareDialog !=null){
			if(mShareDialog.isShowing()){
				mShareDialog.dismiss();
			}
		}
	}

	@Override
	public final void setAccount(String note_id, String account) {
		// this.context must be an Activity for the cast below, and the result comes back with
		// request code 30, which handleActivityResult does not handle.
		Intent intent = new Intent(context, BookNoteDetailPage.class);
		intent.putExtra("noteId", note_id);
		intent.putExtra("msisdn", account);
		intent.putExtra("from_Where", "BookReader");
		((Activity) context).startActivityForResult(intent, 30);

	}

	@Override
	public final void release() {
		// The base release runs first. Dialogs, pending image presenters and the payment manager
		// are freed next, and the context is cleared last. Every method that uses this.context
		// afterwards needs setContext to be called again.
		super.release();
		if (mNoteDialog != null) {
			mNoteDialog.dismiss();
			mNoteDialog.releaseViews();
			mNoteDialog = null;
		}
		if(mShareDialog !=null){
			if(mShareDialog.isShowing()){
				// A dismiss failure is printed and does not stop the rest of release.
				try {
					mShareDialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			mShareDialog.release();
		}
		if (mPresenterQueue != null)
			mPresenterQueue.destroyAll();
		if (sunShinePay != null) {
			sunShinePay.release();
			sunShinePay = null;
		}
		
		mChapterLoader = null;
		context = null;
		sunShinePay = null;

		
		// Releases the shared pending pay cache, so later calls get a new instance without the pay
		// info cached so far.
		PendingPayCache.releaseInstance();
	}

	@Override
	public final void resetState() {
		try {
			// Resets the tabs at once and again through a MSG_RESET_TABS message 100 ms later.
			// When there is no handler it refreshes the tabs directly. Any exception is printed
			// and swallowed.
			if (LocalMainActivity.getInstance() != null) {
				LocalMainActivity.getInstance().resetTabs();
				Handler handler = LocalMainActivity.getInstance().getHandler();
				if (handler != null) {
					handler.sendEmptyMessageDelayed(LocalMainActivity.MSG_RESET_TABS, 100L);
				} else {
					LocalMainActivity.getInstance().refreshTabs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setPreference(String originUrl,String url, boolean neverShowNetworkNotify) {
        // Starts the VideoPlayer from this.context, marked as launched from the book reader.
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayer.class);
        intent.putExtra("url", url);
        intent.putExtra("originUrl",originUrl);
        intent.putExtra("FromBookReader", true);
        intent.putExtra("neverShowDialog", neverShowNetworkNotify);
        context.startActivity(intent);
	}

	@Override
	public final void sendStat(String contentID, String chapterId, String title, String tittle, int category) {
        // The title goes out as BOOKNAME_TAG, tittle as BIG_LOGO_TAG and category as
        // CHAPTER_NUM_TAG.
        Intent intent = new Intent(context, ListeningBookActivity.class);

        intent.putExtra("CONTENT_ID_TAG", contentID);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BOOKNAME_TAG", title);
        intent.putExtra("BIG_LOGO_TAG", tittle);
        intent.putExtra("CHAPTER_NUM_TAG", category);
        intent.putExtra("book_to_listenging",true);
        
        context.startActivity(intent);		
	}

	@Override
	public final void flushLogs() {
        // Closes the listening book screen if it has an instance.
        if(ListeningBookActivity.getInstance() != null){
        	ListeningBookActivity.getInstance().finish();
        }		
	}

	@Override
	public final void syncProgress() {
        // Stops playback if the player service has an instance.
        if(PlayerService.getInstance() != null){
        	PlayerService.getInstance().stopPlayback();
        }		
	}

	@Override
	public final boolean isDownloading() {
		// Returns whether PluginManager reports plugin 0406 as installed.
		return PluginManager.isPlugin0406Installed();
	}

	@Override
	public final boolean isBuyEnabled() {
       // Returns whether PluginManager reports plugin 0407 as installed.
       return PluginManager.isPlugin0407Installed();	
	}

	@Override
	public final int queryStatus(Context context, String contentId) {
		// Returns the ordinal of the plugin's state, or 0 when there is no plugin info, so a
		// result of 0 is also what the first state gives.
		PluginInfoData chapterDownloadData = PluginManager.loadPluginInfo(context, contentId);
		return chapterDownloadData == null ? 0 : chapterDownloadData.state.ordinal();
	}

	@Override
	public final void showToast(String url) {
		// Opens MonthlyWebPage as a pay info page tagged "TTSPlayer"; checkVersion does the same
		// with the tag "BookReader".
		Intent intent = new Intent(context, MonthlyWebPage.class);
		intent.putExtra("URL", url);
		intent.putExtra("isPayInfo", true);
		intent.putExtra("from_Where", "TTSPlayer");
		context.startActivity(intent);
		
	}

	@Override
	public final void registerListener(Context context, ReaderTask task) {
		
		// Requires a login; LoginResultListener holds the task to run once the login result
		// arrives.
		LoginManager.requireLogin(context, new LoginResultListener(this, task));
	}

	@Override
	public final void setLoadListener(ReaderTask task) {
		// Same as registerListener but without a context, through requireLoginOnAction and
		// LoginSuccessListener.
		LoginManager.requireLoginOnAction(new LoginSuccessListener(this, task));			
	}

	@Override
	public final void registerCallback(Context context, ResultCallback task) {
		// Always uses status "7071" whatever caused the call, and resends through ResendForwarder.
		// Nothing is shown when dismissDialogs reports true.
		if (!ErrorDialogManager.dismissDialogs(context)) {
			ErrorDialogManager manager = new ErrorDialogManager(context);
			manager.handleErrorStatus("7071", new ResendForwarder(this, task));
		}
		
	}

	@Override
	public final boolean isFullScreen() {
		// Login type -1 or 4 denies access. isNetworkAvailable is true only for 4, so -1 makes both
		// false.
		int loginType = AppPreferences.getLastLoginType();
		if (loginType != -1 && loginType != 4) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void updateTheme() {
		// Asks MiguLoginManager to re-authenticate with the long-lived token.
		MiguLoginManager.getInstance().reAuthenticateLongToken();
	}

	@Override
	public final void setAutoBuy(Context context, String url, boolean needRefresh) {
		// Opens NewCommonWebPage with the bookstore top icon and the refresh flag.
		Intent intent = new Intent(context, NewCommonWebPage.class);
		intent.putExtra("URL", url);
		intent.putExtra("is_need_refresh", needRefresh);
		intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		context.startActivity(intent);
		
	}

	@Override
	public final boolean isNetworkAvailable() {
		// True only for last login type 4.
		return AppPreferences.getLastLoginType() == 4;
	}

	@Override
	public final boolean isOffline() {
		// Returns LoginManager2.isLoggedIn() as it stands.
		return LoginManager2.isLoggedIn();
	}

	@Override
	public final void bindHandler(Handler handler, String imageUrl) {
        // The presenter is registered before its request is prepared, so release can destroy it
        // while the download is still pending; setData removes it once it is handed back.
        ImageDownloadPresenter imageDownloadPresenter = new ImageDownloadPresenter(handler,imageUrl);
        mPresenterQueue.register(imageDownloadPresenter);
        Bundle bundle = new Bundle();
        bundle.putString("url", imageUrl);
        imageDownloadPresenter.prepareRequest(bundle);		
	}

	@Override
	public final void setData(Object param) {
		// Objects that are not an ImageDownloadPresenter, and null, are ignored.
		if (param != null && param instanceof ImageDownloadPresenter) {
			ImageDownloadPresenter presenter = (ImageDownloadPresenter) param;
			mPresenterQueue.unregister(presenter);
		}		
	}

	@Override
	public final void onPageChanged(Context context, String url) {
		final Intent intent = new Intent(context, CommonWebPage.class);
		// The URL is wrapped with PaperUtils.buildUrl type 1 before the page opens.
		String content_url = PaperUtils.buildUrl(1, url);
		intent.putExtra("URL", content_url);
		intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		intent.putExtra("isBookMoreWonderFullPage", true);
		context.startActivity(intent);		
	}

	@Override
	public final void startPayment(Context context, String title, String desc, String icon,
			 String url, String fromWhere) {
		// Opens SpecialWebPage with the caller's URL, title, description, icon and source tag;
		// init closes that page again.
		final Intent intent = new Intent(context, SpecialWebPage.class);
		intent.putExtra(SpecialWebPage.FROME_WHERE, fromWhere);
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", title);
		intent.putExtra("DESC", desc);
		intent.putExtra("ICON", icon);
		context.startActivity(intent);		
	}

	@Override
	public final void showMessage(Context context, String contentType, String contentId) {
		final Intent intent = new Intent(context, CommonWebPage.class);
		// Only content type "1" gets a URL. Example: contentType "1" and contentId "42" give
		// baseUrl + "42"; any other type opens the page with an empty URL.
		String urls = "1".equals(contentType) ? baseUrl + contentId : "";
		intent.putExtra("URL", urls);
		intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		intent.putExtra("contentType", contentType);
		context.startActivity(intent);		
	}

	@Override
	public final void checkVersion(Context context, String url) {
        Intent intent = new Intent(context, MonthlyWebPage.class);
        intent.putExtra("URL",url);
        intent.putExtra("isPayInfo", true);
        intent.putExtra("from_Where", "BookReader");
        context.startActivity(intent);		
	}

	@Override
	public final void reportPurchase(String contentId, int contentType, String bookName, boolean needLogin,
			String orderId, boolean isAD) {
		// The bookmark is always added at chapter id "1" with a null last argument.
		BookmarkManager manager = new BookmarkManager(com.obletec.utils.AppConfig.getContext());
		String chapterId = "1";
		manager.addBookmarkWithType(contentId, contentType, bookName, needLogin, orderId, chapterId, isAD, null);
	}

	@Override
	public final void attachDatabase(SyncRow row) {
		// Adds the synced row to the bookshelf's recent books.
		BookShelfManager2.getInstance().addRecentBook(row);		
	}

	@Override
	public final String getText(int type, String state) {
		String url = null;
		// Types 1, 2, 5 and 6 each go to PaperUtils.buildUrl with the same type; any other type
		// returns null. Example: type 3 returns null.
		switch (type) {
		case 1:
			url = PaperUtils.buildUrl(1, state);
			break;
		case 2:
			url = PaperUtils.buildUrl(2, state);
			break;
		case 5:
			url = PaperUtils.buildUrl(5, state);
			break;
		case 6:
			url = PaperUtils.buildUrl(6, state);
			break;
		default:
			break;
		}

		return url;
	}

	@Override
	public final void addToShelfExtended(Context context, DownloadItem item, String contentId, String catalogId,
			String contentName, String bigLogo, String chargeMode, String chapterId, int chapterNum,
			String isSerial, String isPrePackFinished) {
		// With an item, its fields fill the map: name as contentID, bookNumber as catalogId,
		// localId as contentName, ownerId as bigLogo and progress as chargeMode. The separate
		// arguments are used only when the item is null. chapterID, isSerial and isPrePackFinished
		// always come from the arguments.
		HashMap<String, String> entityIntent = new HashMap<String, String>();
		if (item != null) {
			entityIntent.put("contentID", item.name);
			entityIntent.put("authorName", "");
			entityIntent.put("catalogId", item.bookNumber);
			entityIntent.put("contentName", item.localId);
			entityIntent.put("bigLogo", item.ownerId);
			entityIntent.put("chargeMode", String.valueOf(item.progress));
			entityIntent.put("contentType", "1");
			entityIntent.put("isSerial", isSerial);
			entityIntent.put("isPrePackFinished", isPrePackFinished);
			entityIntent.put("chapterID", chapterId);
		} else {
			entityIntent.put("contentID", contentId);
			entityIntent.put("authorName", "");
			entityIntent.put("catalogId", catalogId);
			entityIntent.put("contentName", contentName);
			entityIntent.put("bigLogo", bigLogo);
			entityIntent.put("chargeMode", chargeMode);
			entityIntent.put("contentType", "1");
			entityIntent.put("isSerial", isSerial);
			entityIntent.put("isPrePackFinished", isPrePackFinished);
			entityIntent.put("chapterID", chapterId);
		}
		ArrayList<Object> downItems = new ArrayList<Object>();
		Intent intent = new Intent(context, BatchDownloadPickActivity.class);
		Bundle bundle = new Bundle();
		// Opens the batch download picker with one entry of download type 5 and the current
		// chapter number, flagged as coming from the book reader.
		downItems.add(DownloadContentController.createDownloadData(entityIntent, 5));
		bundle.putSerializable("datas", downItems);
		bundle.putInt("DownloadType", 5);
		bundle.putString("imageUrl", entityIntent.get("bigLogo"));
		bundle.putString("contentType", entityIntent.get("contentType"));
		bundle.putBoolean("isFromBookReader", true);
		bundle.putInt("CurrentChapterNum", chapterNum);
		if ("0".equalsIgnoreCase(entityIntent.get("is_have_ordered"))) {
			bundle.putBoolean("is_have_ordered", false);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
		
		// Reports the entry point after the picker has been started.
		StatisticsReporter.reportEntry("BOOKREADER");
	}

	@Override
	public final void addDownloadTask(Context context, DownloadItem item, String contentId, String catalogId,
			String contentName, String bigLogo, String chargeMode, String chapterId, String downloadAttribute,
			boolean isPreset) {
		// A given item is queued as it is, after its keyword is cleared on the caller's object.
		// Otherwise a type 1 download entry is built from the arguments. The image URL always
		// comes from the bigLogo argument, even when an item is given.
		ArrayList<Object> downItems = new ArrayList<Object>();
		 Bundle bundle;
		if (null != item) {
			item.keyword = null;
			downItems.add(item);
		} else {
			HashMap<String, String> entityIntent = new HashMap<String, String>();
			entityIntent.put("contentID", contentId);
			entityIntent.put("authorName", "");
			entityIntent.put("catalogId", catalogId);
			entityIntent.put("contentName", contentName);
			entityIntent.put("bigLogo", bigLogo);
			entityIntent.put("chargeMode", chargeMode);
			entityIntent.put("contentType", "1");
			entityIntent.put("chapterID", chapterId);
			entityIntent.put("downloadAttribute", downloadAttribute);
			downItems.add(DownloadContentController.createDownloadData(entityIntent, 1));
		}
		bundle = new Bundle();
		bundle.putSerializable("datas", downItems);
		bundle.putString("imageUrl", bigLogo);
		bundle.putInt("DownloadType", 1);
		bundle.putBoolean("IS_PRESET", isPreset);

		// The download controller is obtained with LocalMainActivity when it exists, falling back
		// to the given context.
		DownloadContentController
				.getInstance(LocalMainActivity.getInstance() != null ? LocalMainActivity
						.getInstance() : context).startDownload(bundle);		
	}

	@Override
	public final void addToShelf(Context context, DownloadItem item, String contentId, String catalogId,
			String contentName, String bigLogo, String chargeMode, String chapterId) {
		// The map is filled in both cases but becomes a download entry only when item is null. It
		// also supplies imageUrl, which is item.ownerId when an item is given. Downloads here use
		// type 2.
		HashMap<String, String> entityIntent = new HashMap<String, String>();
		if (item != null) {
			entityIntent.put("contentID", item.name);
			entityIntent.put("authorName", "");
			entityIntent.put("catalogId", item.bookNumber);
			entityIntent.put("contentName", item.localId);
			entityIntent.put("bigLogo", item.ownerId);
			entityIntent.put("chargeMode", String.valueOf(item.progress));
			entityIntent.put("contentType", "1");
			entityIntent.put("chapterID", chapterId);
		} else {
			entityIntent.put("contentID", contentId);
			entityIntent.put("authorName", "");
			entityIntent.put("catalogId", catalogId);
			entityIntent.put("contentName", contentName);
			entityIntent.put("bigLogo", bigLogo);
			entityIntent.put("chargeMode", chargeMode);
			entityIntent.put("contentType", "1");
			entityIntent.put("chapterID", chapterId);
		}
		Bundle bundle;

		ArrayList<Object> downItems = new ArrayList<Object>();
		if (null != item) {
			// An existing item is reused after its keyword is cleared on the caller's object.
			item.keyword = null;
			downItems.add(item);
		} else {
			downItems.add(DownloadContentController.createDownloadData(entityIntent, 2));
		}
		bundle = new Bundle();
		bundle.putSerializable("datas", downItems);
		bundle.putInt("DownloadType", 2);
		bundle.putString("imageUrl", entityIntent.get("bigLogo"));
		bundle.putString("contentType", entityIntent.get("contentType"));
		if ("0".equalsIgnoreCase(entityIntent.get("is_have_ordered"))) {
			bundle.putBoolean("is_have_ordered", false);
		}
		DownloadContentController
				.getInstance(LocalMainActivity.getInstance() != null ? LocalMainActivity.getInstance() : context)
				.startDownload(bundle);		
	}

	@Override
	public final void openProductPage(ContentProductInfo productInfo, String chapterId, String profileId,
			int chapterIndex, int remIndex) {
		new StringBuilder("doAutoSubscribe----------requestChapterId=").append(chapterId).append(",pageIndex=")
				.append(chapterIndex);
		// Stored so onResult can match a later "-111" payment result against this product.
		this.productInfo = productInfo;
		// Subscribes automatically: the request carries the product, chapter, profile id as
		// fascicleId, the default pay type and userEquity. PurchaseSuccessCallback receives the
		// result along with the page and offset needed to continue.
		SubscribeContent2Presenter presenter = new SubscribeContent2Presenter(null);
		Bundle bundle = new Bundle();
		bundle.putString("fetchRemaining", "1");
		bundle.putString("productId", productInfo.productID);
		bundle.putString("contentId", this.contentId);
		bundle.putString("chapterId", chapterId);
		bundle.putString("fascicleId", profileId);
		bundle.putString("catalogId", this.catalogId);
		bundle.putInt("pageOrder", 0);
		String payType = LoginPreferences.getDefaultPayType();
		bundle.putString("payType", payType);
		bundle.putString("userEquity", String.valueOf(this.userEquity));
		// The continuous session token is sent only with a non-empty chapter id.
		if (!TextUtils.isEmpty(chapterId)) {
			bundle.putString("continuousToken", AppPreferences.getContinuousSessionId());
		}
		// Results are tied to the chapter id, or to the profile id when there is no chapter id.
		presenter.setBundleParamString("requestDataId", chapterId != null ? chapterId : profileId);
		presenter.payFormat = SubscribeContent2Presenter.ChapterInfoFormat.CHAPTER_INFO_2;
		presenter.setRequestResultListener(
				new PurchaseSuccessCallback(this, presenter, productInfo, chapterId, chapterIndex, remIndex));
		presenter.sendRequest(bundle);
		// Pay info is cached under the chapter id so that a success code can upload it later
		// through uploadPayInfo: orderType goes in amountYuan, vipFee in payerId, contentId in
		// orderNo and cp_id in bankCode.
		PayCodeUtil payInfo = new PayCodeUtil();
		payInfo.amountYuan = productInfo.orderType;
		payInfo.extraInfo = payType;
		payInfo.payerId = productInfo.vipFee;
		payInfo.orderNo = this.contentId;
		payInfo.bankCode = productInfo.cp_id;
		PendingPayCache.getInstance().putPayInfo(chapterId, payInfo);
		if (this.productId == null) {
			this.productId = productInfo.productID;
		}
	}

	@Override
	public final void onChapterLoaded(ChapterInfo2Rsp chapterInfo2Rsp, String productId) {
		// Subscribes to the following page in advance when it lies inside the chapter and has no
		// content yet. Example: pageOrder 2, total 5, page 3 missing and the reload flag set send
		// a request with nextPage 3 and offset getPageOffset(3); with pageOrder 4 and total 5 the
		// check 5 < 5 fails and nothing is sent.
		if (chapterInfo2Rsp != null) {
			String localProductId;
			if (this.productId==null) {
			    this.productId = productId;
			}
			// The argument takes precedence over the stored product id, which is used only when
			// the argument is null.
			if (productId != null) {
				localProductId = productId;
			} else {
				localProductId = this.productId;
			}
			int pageOrder = chapterInfo2Rsp.pageOrder + 1;
			if (pageOrder < chapterInfo2Rsp.getTotalPage() && !chapterInfo2Rsp.isContainPageContent(pageOrder)) {
				// Nothing is sent unless the response says chapter info may be reloaded.
				if (!chapterInfo2Rsp.isGetReloadChapterInfo()) {
					return;
				}
				String chapterId = chapterInfo2Rsp.getChapterID();
				String profileId = chapterInfo2Rsp.getFascicleID();
				int nextPage = chapterInfo2Rsp.pageOrder + 1;
				int offset = chapterInfo2Rsp.getPageOffset(nextPage);
				new StringBuilder("doAutoSubscribeOptimizedly------>productID=").append(localProductId)
						.append(",chapterId=").append(chapterId).append(",fascicleId=")
						.append(profileId).append(",pageIndex=").append(nextPage);
				SubscribeContent2Presenter presenter = new SubscribeContent2Presenter(null);
				Bundle bundle = new Bundle();
				bundle.putString("fetchRemaining", "1");
				bundle.putString("productId", localProductId);
				bundle.putString("contentId", this.contentId);
				bundle.putString("chapterId", chapterId);
				bundle.putString("fascicleId", profileId);
				bundle.putString("catalogId", this.catalogId);
				// The bundle always carries pageOrder 0; the real next page and offset travel in
				// AutoSubscribeCallback instead.
				bundle.putInt("pageOrder", 0);
				String payType = LoginPreferences.getDefaultPayType();
				bundle.putString("payType", payType);
				bundle.putString("userEquity", String.valueOf(this.userEquity));
				if (!TextUtils.isEmpty(chapterId)) {
					bundle.putString("continuousToken", AppPreferences.getContinuousSessionId());
				}
				presenter.setBundleParamString("requestDataId", chapterId != null ? chapterId : profileId);
				presenter.payFormat = SubscribeContent2Presenter.ChapterInfoFormat.CHAPTER_INFO_2;
				presenter
						.setRequestResultListener(new AutoSubscribeCallback(this, chapterId, presenter, chapterInfo2Rsp,
								localProductId, nextPage, offset));
				presenter.sendRequest(bundle);
				PayCodeUtil payInfo = new PayCodeUtil();
				// This path caches a fixed amountYuan "3" and the stored subscribePrice as
				// payerId, with no bank code.
				payInfo.amountYuan = "3";
				payInfo.extraInfo = payType;
				payInfo.payerId = this.subscribePrice;
				payInfo.orderNo = this.contentId;
				PendingPayCache.getInstance().putPayInfo(chapterId, payInfo);
			}
		}
	}

	/** Opens the product charge page for a chapter that needs a manual subscription. */
	@Override
	public final void openProduct(ContentProductInfo info, String chapterId, int pageIndex, int offset) {
		// Does nothing unless a BookReader exists and is not finishing.
		if (BookReader.getInstance() != null && !BookReader.getInstance().isFinishing()) {
			// The member right choice from any earlier charge page is dropped before a new one
			// opens.
			this.userEquity = 0;
			// Starts the payment SDK init task first when online. Offline, no page opens and "-1"
			// is reported instead.
			if (NetworkMonitor.getInstance().isConnected()) {
				SunShineInitTask.start(this.context);
				// Only one charge page at a time: while subscribing is true the call does nothing,
				// not even notifying the listener, until handleActivityResult or a retry code
				// clears the flag.
				if (!this.subscribing) {
					this.subscribing = true;
					this.hasSubscribedChapter = false;
					if (this.productId == null) {
						this.productId = info.productID;
					}
					Intent intent = new Intent(this.context, ProductChargeActivity.class);
					intent.putExtra("CONTENT_ID_TAG", this.contentId);
					intent.putExtra("CHAPTER_ID_TAG", chapterId);
					intent.putExtra("CONTENT_TYPE_TAG", "1");
					intent.putExtra("REQUEST_TAG", 14);
					intent.putExtra("BOOKNAME_TAG", this.bookName);
					intent.putExtra("CHAPTER_FETCHREMAINING_TAG", this.chapterFetchRemaining);
					intent.putExtra("PAGE_ID_TAG", this.pageId);
					intent.putExtra("BLOCK_ID_TAG", this.blockId);
					intent.putExtra("CONTENT_PRODUCT_INFO", info);
					intent.putExtra("CHARGEMODE", info.chargeMode);
					intent.putExtra("BIG_LOGO_TAG", this.bigLogo);
					intent.putExtra("subscribe_info",
							new ChapterRecord(this.contentId, chapterId, pageIndex, offset, info.productID));
					((Activity) this.context).startActivityForResult(intent, 10);
					if (this.listener != null) {
						this.listener.onStart();
					}
				}
			} else if (currentChapterInfo() == null) {
				// The two offline branches do the same thing whether or not a current chapter
				// exists: a log line when isChapterCached holds, then "-1" through onChapterUrl.
				if (isChapterCached(chapterId)) {
					CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
							"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
									+ chapterId + ", exral = gotoChapterProductInfo\uff08...)");
				}
				if (this.listener != null) {
					this.listener.onChapterUrl(chapterId, "-1");
				}
			} else {
				if (isChapterCached(chapterId)) {
					CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
							"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
									+ chapterId + ", exral = gotoChapterProductInfo\uff08...)");
				}
				if (this.listener != null) {
					this.listener.onChapterUrl(chapterId, "-1");
				}
			}
		}
	}

	private void reportResult(String resultCode, String chapterId) {
		// Every error and result code in this class reaches the listener through here as
		// onChapterUrl(chapterId, code); without a listener the result is dropped.
		if (this.listener != null) {
			this.listener.onChapterUrl(chapterId, resultCode);
		}
	}

	private void loadChapterInfo(String chapterId, int pageOrder, int index) {
		// ContentRequestCallback keeps the page and index for the reload, and
		// ForwardingRequestCallback wraps it before it is given to the chapter loader.
		ContentRequestCallback requestListener = new ContentRequestCallback(this, chapterId, pageOrder, index);
		if (this.mChapterLoader == null) {
			this.mChapterLoader = new ChapterInfoLoader(this.context);
		}
		this.mChapterLoader.requestChapterInfo(this.contentId, chapterId, new ForwardingRequestCallback(this, requestListener));
	}

	@Override
	public final void deleteCache(String price) {
		// Only stores the price; getUserId returns the same value.
		subscribePrice = price;
	}

	@Override
	public final String getUserId() {
		return subscribePrice;
	}

	final void processSubscribeContentResult(SubscribeContent2Presenter presenter, ContentProductInfo info,
			String requestChapterId, String status, Object response, int pageIndex, int offset) {
		new StringBuilder("processSubscribeContent2Result-----status=").append(status).append(",requestChapterId=")
				.append(requestChapterId);
		// Sorts the result of the subscription sent by openProductPage or forwarded from
		// reportEvent. The info argument may be null (reportEvent passes null), and then the retry
		// branches reload chapter info instead of opening the charge page.
		switch (StringUtils2.parseInt(status)) {
		case -2:
		case -1:
			if (isChapterCached(requestChapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
								+ requestChapterId + " , resultCode = " + status
								+ ", exral = processSubscribeContent2Result\uff08...)");
			}
			reportResult(status, requestChapterId);
			break;
		case 0:
		case 2017:
		case 2022: {
			// The cached pay info is uploaded before the response is read, on each success code.
			PendingPayCache.getInstance().uploadPayInfo(this.context, requestChapterId);
			ChapterInfo2Rsp chapterInfo2Rsp = (ChapterInfo2Rsp) response;
			if (isChapterCached(requestChapterId)) {
				if (chapterInfo2Rsp == null) {
					CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
							"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
									+ requestChapterId + " , resultCode = " + status
									+ ", exral = processSubscribeContent2Result\uff08...) requestChapterInfoRsp = null");

					if (this.listener != null) {
						this.listener.onChapterInfo(requestChapterId, chapterInfo2Rsp);
					}
				} else {
					// The toast rules are those of processAutoSubscribeResult: exact "0", first
					// success since the last reset, and a non-null context.
					if (!this.hasSubscribedChapter) {
						if (status.equalsIgnoreCase("0")) {
							if (this.context != null) {
								ToastUtil.showToast(this.context,
										this.context.getString(R.string.boutique_reserve_success));
							}
						}
					}
					this.hasSubscribedChapter = true;
					if (this.listener != null) {
						this.listener.onChapterInfo(requestChapterId, chapterInfo2Rsp);
					}
				}
			} else {
				if (this.listener != null) {
					this.listener.onChapterInfo(requestChapterId, chapterInfo2Rsp);
				}
			}
			break;
		}
		case 2049:
			if (isChapterCached(requestChapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
								+ requestChapterId + " , resultCode = " + status
								+ ", exral = processSubscribeContent2Result\uff08...)");
			}
			reportResult(status, requestChapterId);
			break;
		case 2053:
		case 2099:
		case 2108:
		case 4180:
		case 4181:
		case 9102:
		case 9103:
		case 9110:
		case 9112:
		case 9113:
		case 9120:
		case 9121:
			// A chapter for which isChapterCached is false gets the code reported. Otherwise
			// subscribing is cleared so openProduct can open a charge page again, or chapter info
			// is reloaded when there is no product info.
			if (!isChapterCached(requestChapterId)) {
				reportResult(status, requestChapterId);
			} else {
				this.subscribing = false;
				if (info == null) {
					loadChapterInfo(requestChapterId, pageIndex, offset);
				} else {
					openProduct(info, requestChapterId, pageIndex, offset);
				}
			}
			break;
		case 7071:
		case 9002:
		case 9003:
			// The presenter and chapter are kept in ResendCallback so the dialog can resend the
			// subscription; when presenter is null, as in calls from reportEvent, a null presenter
			// is passed on.
			if (!ErrorDialogManager.dismissDialogs(this.context)) {
				ErrorDialogManager manager = new ErrorDialogManager(this.context);
				manager.handleErrorStatus(status, new ResendCallback(this,
						presenter, requestChapterId, status));
			}
			break;
		case 7187:
			if (isChapterCached(requestChapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
								+ requestChapterId + " , resultCode = " + status
								+ ", exral = processSubscribeContent2Result\uff08...)");
			}
			reportResult(status, requestChapterId);
			break;
		case 8100:
			// The same choice as the retry group, but subscribing is not cleared first.
			if (isChapterCached(requestChapterId) && info == null) {
				loadChapterInfo(requestChapterId, pageIndex, offset);
			} else if (isChapterCached(requestChapterId)) {
				openProduct(info, requestChapterId, pageIndex, offset);
			} else {
				reportResult(status, requestChapterId);
			}
			break;
		case 9040:
		case 9041: {
			if (isChapterCached(requestChapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
								+ requestChapterId + " , resultCode = " + status
								+ ", exral = processSubscribeContent2Result\uff08...)");
			}
			// A new seed is requested; ContentInfoCallback carries the product and chapter state
			// so the subscription can continue once the seed arrives.
			AppPreferences.setSignSeedIsFail(true);
			GetSignSeedForSecurityPresenter getSignSeedForSecurityPresenter = new GetSignSeedForSecurityPresenter(
					new ContentInfoCallback(this, info, requestChapterId, pageIndex, offset),
					GetSignSeedForSecurityRsp.class);
			Bundle bundle = new Bundle();
			bundle.putString("identifyId", LoginPreferences.getIdentityId());
			getSignSeedForSecurityPresenter.sendRequest(bundle);
			break;
		}
		case 9229: {
			SubscribeContentRsp rsp = (SubscribeContentRsp) response;
			// Payment needs both the response and the product info; if either is missing, the code
			// is logged and reported.
			if (rsp == null || info == null) {
				if (isChapterCached(requestChapterId)) {
					CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
							"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
									+ requestChapterId + " , resultCode = " + status
									+ ", exral = processSubscribeContent2Result\uff08...)");
				}
				reportResult(status, requestChapterId);
			} else {
				if (this.sunShinePay == null || SunshinePayManager.getPayListener() == null) {
					this.sunShinePay = new SunshinePayManager(this.context, this, this);
				}

				Bundle param = new Bundle();
				// Unlike the next-page path, order type, product name, start chapter and quantity
				// all come from the ContentProductInfo.
				param.putString("orderType", info.orderType);
				param.putString("orderId", rsp.getPaymentId());
				param.putString("payAmount", rsp.getPayAmount());
				String productDesc = SunshinePayManager.buildProductDesc(this.context, info);
				param.putString("productName", productDesc);
				param.putString("mCpId", info.cp_id);
				param.putString("productID", info.productID);
				param.putString("contentId", this.contentId);
				param.putString("startChapter", info.startChapter);
				param.putString("quantity", info.totalPurchaseNum);
				param.putString("sessionId", rsp.getContinuousToken());
				param.putString("chapter", requestChapterId);
				param.putString("requestDataId", requestChapterId);
				param.putString("expirationTime", rsp.getExpirationTime());
				param.putString("phoneNumber", info.subscribePhone);
				param.putSerializable("subscribe_info",
						new ChapterRecord(this.contentId, requestChapterId, pageIndex, offset, info.productID));
				param.putString("continuousRead", "1");
				// As in processAutoSubscribeResult, the payment is enqueued only with an
				// initialised SDK and a context, and the failure toast appears only when the SDK
				// is not initialised.
				if (SunShineSdk.initSunStatus) {
					if (this.context != null) {
						this.sunShinePay.enqueuePay(param);
					} else {
						if (isChapterCached(requestChapterId)) {
							CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
									"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
											+ requestChapterId + " , resultCode = " + status
											+ ", exral = processSubscribeContent2Result\uff08...)");
						}
						reportResult(status, requestChapterId);
					}
				} else {
					if (isChapterCached(requestChapterId)) {
						CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
								"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
										+ requestChapterId + " , resultCode = " + status
										+ ", exral = processSubscribeContent2Result\uff08...)");
					}
					if (this.context != null) {
						ToastUtil.showToast(this.context, this.context.getString(R.string.boutique_reserve_failed));
					}
					reportResult(status, requestChapterId);
				}
			}
			break;
		}
		case 9301:
		case 9302:
			loadChapterInfo(requestChapterId, pageIndex, offset);
			break;
		default:
			if (isChapterCached(requestChapterId)) {
				CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
						"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
								+ requestChapterId + " , resultCode = " + status
								+ ", exral = processSubscribeContent2Result\uff08...)");
			}
			reportResult(status, requestChapterId);
			break;

		}
	}

	@Override
	public final int queryResult(String paymentId, String contentId) {
		// A paid chapter that is the current one is reloaded from the following page. Example:
		// current pageOrder 1 asks for page 2 at getPageOffset(2). When isChapterCached holds, the
		// chapter is reloaded from page 0. Otherwise the listener gets onError and the payment
		// manager moves on to its next payment. The return value is always 0.
		ChapterInfo2Rsp info = currentChapterInfo();
		if (info != null && contentId != null && contentId.equals(info.getChapterID())) {
			int pageOrder = info.pageOrder + 1;
			sendChapterInfoWithPayment(contentId, pageOrder, info.getPageOffset(pageOrder), paymentId);
		} else if (isChapterCached(contentId)) {
			sendChapterInfoWithPayment(contentId, 0, 0, paymentId);
		} else {
			if (listener != null) {
				listener.onError(contentId);
			}
			if (sunShinePay != null) {
				sunShinePay.processNextPayment();
			}
		}
		return 0;
	}

	@Override
	public final void onResult(String resultCode, Object msg, Bundle data) {
		// Without a context, a controller instance or a payment manager, results are dropped, as
		// they are when the manager's record is not a ChapterRecord.
		if (this.context == null || getInstance() == null || sunShinePay == null) {
			return;
		}
		Serializable extra = sunShinePay.getSubscribeInfo();
		ChapterRecord subscribeInfo = null;
		if (extra != null && (extra instanceof ChapterRecord)) {
			subscribeInfo = (ChapterRecord) extra;
		}
		if (subscribeInfo == null) {
			return;
		}
		// "-222" is always reported. "-111" is reported when isChapterCached is false. Otherwise,
		// if the record's chapterId equals productInfo.productID, the charge page opens again at
		// page 0; any other match reloads chapter info.
		if ("-222".equals(resultCode) || "-111".equals(resultCode)) {
			if (!isChapterCached(subscribeInfo.chapterUrl) || !"-111".equals(resultCode)) {
				if (this.listener != null) {
					this.listener.onChapterUrl(subscribeInfo.chapterUrl, resultCode);
				}
			} else if (subscribeInfo.chapterId == null || this.productInfo == null
					|| !subscribeInfo.chapterId.equals(this.productInfo.productID)) {
				loadChapterInfo(subscribeInfo.chapterUrl, 0, 0);
			} else {
				openProduct(this.productInfo, subscribeInfo.chapterUrl, 0, 0);
			}
		} else if ("0".equals(resultCode)) {
			// A successful payment reloads the chapter using the record's startOffset and
			// endOffset as page and index.
			sendChapterInfo(subscribeInfo.chapterUrl, subscribeInfo.startOffset, subscribeInfo.endOffset);
		} else if (this.listener != null) {
			this.listener.onChapterUrl(subscribeInfo.chapterUrl, resultCode);
		}
	}

	@Override
	public final void reportEvent(String resultCode, int event, Object requestRsp, Serializable extra) {
		// Records that are not a ChapterRecord, and null extras, are ignored. Event 9 goes through
		// processSubscribeContentResult with no presenter and no product info. Events 12 and 95
		// reload the chapter on "0" or "2017" when it is cached or current; any other code is only
		// logged and never reported. Every other event is ignored.
		ChapterRecord subscribeInfo = null;
		if (extra != null && (extra instanceof ChapterRecord)) {
			subscribeInfo = (ChapterRecord) extra;
		}
		ChapterRecord subscribeInfo2 = subscribeInfo;
		if (subscribeInfo2 != null) {
			switch (event) {
			case 9:
				processSubscribeContentResult(null, null, subscribeInfo2.chapterUrl, resultCode, requestRsp,
						subscribeInfo2.startOffset, subscribeInfo2.endOffset);
				return;
			case 12:
				if (subscribeInfo2 != null) {
					if ("0".equals(resultCode) || "2017".equals(resultCode)) {
						if (isChapterCachedOrCurrent(subscribeInfo2.chapterUrl)) {
							sendChapterInfo(subscribeInfo2.chapterUrl, subscribeInfo2.startOffset, subscribeInfo2.endOffset);
						}					
					} else if (isChapterCached(subscribeInfo2.chapterUrl)) {
						CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
								"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
										+ subscribeInfo2.chapterUrl + " , resultCode = " + resultCode
										+ ", exral = processSubscribeContent2Result\uff08...)");
					}
				}
				return;
			case 95:
				if (subscribeInfo2 != null) {
					if ("0".equals(resultCode) || "2017".equals(resultCode)) {
						if (isChapterCachedOrCurrent(subscribeInfo2.chapterUrl)) {
							sendChapterInfo(subscribeInfo2.chapterUrl, subscribeInfo2.startOffset, subscribeInfo2.endOffset);
						}					
					} else if (isChapterCached(subscribeInfo2.chapterUrl)) {
						CMTrackLog.getInstance().logMessageSimple(TrackEvents.SUBSCRIBE_ERROR,
								"contentId = " + this.contentId + ", bookName = " + this.bookName + ", chapterId = "
										+ subscribeInfo2.chapterUrl + " , resultCode = " + resultCode
										+ ", exral = processSubscribeContent2Result\uff08...)");
					}
				}
				return;
			default:
				return;
			}
		}
	}

	private GetChapterInfo2Presenter sendChapterInfoWithPayment(String chapterId, int pageOrder, int index,
			String paymentId) {
		new StringBuilder("-----sendGetChapterInfo2WithPaymentId--chapterId=").append(chapterId).append(",pageOrder=")
				.append(pageOrder).append(",fetchRemain=true");
		// Sends pageOrder 0 and offset 0 in the bundle. The requested page and index travel in
		// ChapterInfoResultHandler, and the paymentId ties the request to the payment.
		GetChapterInfo2Presenter infoPresenter = new GetChapterInfo2Presenter(14, null, null);
		Bundle bundle = new Bundle();
		bundle.putString("fetchRemaining", "1");
		bundle.putString("catalogID", this.catalogId);
		bundle.putString("contentId", this.contentId);
		bundle.putString("chapterId", chapterId);
		bundle.putInt("pageOrder", 0);
		bundle.putInt("offset", 0);
		bundle.putString("pageId", this.pageId);
		bundle.putString("blockId", this.blockId);
		bundle.putString("paymentId", paymentId);
		bundle.putString("chargeOrAd", chargeOrAd());
		infoPresenter.setRequestCallBack(
				new ChapterInfoResultHandler(this, infoPresenter, chapterId, pageOrder, index));
		infoPresenter.sendRequest(bundle);
		return infoPresenter;
	}

	private void sendChapterInfo(String chapterId, int pageOrder, int index) {
		new StringBuilder("-----sendGetChapterInfo2WithPaymentId--chapterId=").append(chapterId).append(",pageOrder=")
				.append(pageOrder).append(",fetchRemain=true");
		// Same as sendChapterInfoWithPayment without a paymentId, handled by
		// ChapterInfoResultCallback.
		GetChapterInfo2Presenter infoPresenter = new GetChapterInfo2Presenter(14, null, null);
		Bundle bundle = new Bundle();
		bundle.putString("fetchRemaining", "1");
		bundle.putString("catalogID", this.catalogId);
		bundle.putString("contentId", this.contentId);
		bundle.putString("chapterId", chapterId);
		bundle.putInt("pageOrder", 0);
		bundle.putInt("offset", 0);
		bundle.putString("pageId", this.pageId);
		bundle.putString("blockId", this.blockId);
		bundle.putString("chargeOrAd", chargeOrAd());
		infoPresenter.setRequestCallBack(new ChapterInfoResultCallback(this,
				infoPresenter, chapterId, pageOrder, index));
		infoPresenter.sendRequest(bundle);
	}

	private static boolean applySecuritySeed(String resultCode, Object requestRsp) {
		boolean applied = false;
		// True only for a GetSignSeedForSecurityRsp with code "0" (compared without regard to
		// case); the instanceof test also rules out null. The seed is saved before true is
		// returned.
		if (requestRsp != null && (requestRsp instanceof GetSignSeedForSecurityRsp)
				&& "0".equalsIgnoreCase(resultCode)) {
			SignSeedManager.getInstance();
			SignSeedManager.saveSignSeed((GetSignSeedForSecurityRsp) requestRsp);
			applied = true;
		}
		return applied;
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request code 10, the charge page, is handled. Each result clears subscribing so a
	    // new page may open; 1, 2 and 3 also notify onProgress.
	    switch (requestCode) {
	      case 10:
	    	  switch (resultCode) {
		          case 1:
			          this.subscribing = false;
			          if (this.listener != null) {
				           this.listener.onProgress(resultCode);
			          }
                      break;
		          case 2:
                      // A missing intent or extra leaves userEquity at 0.
                      this.userEquity = data != null ? data.getIntExtra("iChecked", 0) : 0;
                      this.subscribing = false;
                      this.hasSubscribedChapter = true;
                      if (data != null) {
                          // The flag defaults to true, so a missing extra still stores the price.
                          // Example: PRODUCT_PRICE "200" is stored and later compared with vipFee
                          // by isProductOwned.
                          boolean isSingleSubscribe = data.getBooleanExtra(
                                  "IS_SINGLE_CHAPTER_SUBSCRIBE", true);
                          if (isSingleSubscribe) {
                              this.subscribePrice = data.getStringExtra("PRODUCT_PRICE");
                          }
                      }
                      if (this.listener != null) {
                          this.listener.onProgress(resultCode);
                      }
		    		  break;
		          case 3:
		    		  this.subscribing = false;
		    		  if (this.listener != null) {
		    			  this.listener.onProgress(resultCode);
		    		  }
		    		  break;
		          default:
		    		  // The page left without a result (the back key): a new one may open.
		    		  this.subscribing = false;
		    		  break;
	    	  }
	        break;
	      default:
	        break;
	    }
	}

	private static boolean isChapterCached(String chapterId){
		// Returns ChapterLoader's isNetworkUnavailable for the chapter, or false while no loader
		// instance exists.
		return ChapterLoader.getInstance() != null ? ChapterLoader.getInstance().isNetworkUnavailable(chapterId) : false;
	}
	
	private static boolean isChapterCachedOrCurrent(String chapterId){
		boolean is = false;
		// Needs a loader and a non-null id. It is true when isNetworkUnavailable holds or the id
		// equals the current chapter id; the && binds tighter than the ||.
		if (ChapterLoader.getInstance() != null && chapterId != null) {
			ChapterInfo2Rsp info = currentChapterInfo();
			is = ChapterLoader.getInstance().isNetworkUnavailable(chapterId)
					|| info != null && chapterId.equals(info.getChapterID());
		}
		return is;
	}

	private static ChapterInfo2Rsp currentChapterInfo() {
		ChapterInfo2Rsp info = null;
		if (ChapterLoader.getInstance() != null) {
			// Null when there is no loader or no current chapter.
			info = ChapterLoader.getInstance().getCurrentChapter();
		}
		return info;
	}

	private static String chargeOrAd() {
		// Falls back to "2" when there is no loader.
		return ChapterLoader.getInstance() != null ? ChapterLoader.getInstance().getFetchMode() : "2";
	}

	@Override
	public final boolean isChapterCached(ChapterInfo2Rsp info, String chapterId) {
		String chargeMode = null;
		String curPrice = null;
		// Starts as true until a subscription succeeds. Example: with hasSubscribedChapter true, a
		// next chapter with charge mode "2", nextPrice "100" and subscribePrice null returns true;
		// once both prices are set, it returns false.
		boolean need = !this.hasSubscribedChapter;
		if (info != null && chapterId != null) {
			// The price and charge mode come from the matching neighbour. The current chapter uses
			// subscribePrice with the previous chapter's charge mode, and any other id uses the
			// content charge mode with no price.
			if (chapterId.equals(info.getNextChapterID())) {
				curPrice = info.nextPrice;
				chargeMode = info.getNextChargeMode();
			} else if (chapterId.equals(info.getPrevChapterID())) {
				curPrice = info.prevPrice;
				chargeMode = info.getPrevChargeMode();
			} else if (chapterId.equals(info.getChapterID())) {
				curPrice = this.subscribePrice;
				chargeMode = info.getPrevChargeMode();
			} else {
				chargeMode = info.contentChargeMode;
			}
			// Only charge mode "2" can turn the result back to true, and only when either price is
			// missing.
			if ("2".equalsIgnoreCase(chargeMode) && (this.subscribePrice == null || curPrice == null)) {
				need = true;
			}
		} else {
			curPrice = this.subscribePrice;
		}
		
		new StringBuilder("BookReader.needManualSubscribe(chapterId=").append(chapterId)
				.append("), return ").append(need)
				.append(", hasSubscribeChapter=").append(this.hasSubscribedChapter).append(", chargeMode=")
				.append(chargeMode).append(", mSubscribePrice=").append(this.subscribePrice).append(", curPrice=")
				.append(curPrice);
		return need;
	}

	@Override
	public final boolean isProductOwned(ContentProductInfo info) {
		// info must not be null. The result is false whenever subscribePrice is null or differs
		// from vipFee (compared without regard to case). Otherwise it is true when binding is
		// needed and the pay type is available, or when the member right covers the product.
		boolean needsBinding = PayUtils.needsCmccBinding(info);
		String vipFee = info.vipFee;
		return vipFee != null && vipFee.equalsIgnoreCase(this.subscribePrice)
				&& (needsBinding && PayUtils.isPayTypeAvailable(info)
						|| PayUtils.isSubscribedByMemberRight(this.userEquity, info));
	}

	@Override
	public final void startReading(Activity activity, String url) {
		// The URL is wrapped as PaperUtils.buildUrl type 1 before the web page loads in the given
		// activity.
		MiguLoginManager.getInstance().loadWebPage(activity, PaperUtils.buildUrl(1, url));		
	}

}
