/*
 * Runs a share through a SenderManager and receives its outcome as the ResultCallback. share()
 * picks a path from the HefetionShareParams. Type "2" shares a link, fetching it first if it is
 * missing. Type "1" downloads an image, or reuses a cached one, and shares it. Without a share
 * type and without a PicShareInfo2, it builds a link share that may wait for a description and a
 * short link; otherwise it shares picShareData.picPath as an image. The asynchronous steps report
 * back through ShareCallback and ShareHandler, which set linkReady and contentReady and call
 * shareContent. Every result callback ends in reset(), which drops the singleton.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dallavan.helper.ResultCallback;
import com.dallavan.manager.SenderManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.appcore.FileUtils;
import com.obletec.bplusc.presenter.feedback.FeedbackSharePresenter;
import com.obletec.bplusc.presenter.feedback.ShareLinkPresenter;
import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.bplusc.presenter.search.RawUrlPresenter;
import com.obletec.bplusc.reader.book.picshare.PicShareInfo2;
import com.obletec.bplusc.share.HefetionShareParams;
import com.obletec.config.UrlConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.web.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：分享管理类
 */
public class ShareManager implements ResultCallback {
	/**
	 * This field is static and is replaced on every getInstance call. reset() clears it, so it is
	 * set only from getInstance until the end of a share.
	 */
	static Context context;
	private static ShareManager instance;

	private final String emptyText = ""; //$NON-NLS-1$

	private final String failEventName = "ShareFail";

	private Handler messageHandler;
	SenderManager shareManager;
	/**
	 * The value 10003 makes shareContent share a link; any other value shares an image, and 10002
	 * is the value set for image paths.
	 */
	int shareResultCode;
	/**
	 * linkReady and contentReady hold back shareContent until two asynchronous results have
	 * arrived. Both flags are cleared after each shareContent and in reset.
	 */
	boolean linkReady;
	boolean contentReady;
	/**
	 * This is the ShareCallback handed to the presenters. It is bound to this instance and set to
	 * null in reset.
	 */
	private RequestCallback responseCallback;

	HefetionShareParams shareData;
	private String shareId;//书籍id
	private String shareLink;
	private FeedbackSharePresenter shareStatRequest;
	private ShareLinkPresenter shareLinkRequest;
	private RawUrlPresenter shareRequest;
	private TimeoutDialogManager progressDialog;

	//picshare info
	private PicShareInfo2 picShareData;
	/**
	 * The local path of the image to share on the download path. ShareHandler checks this file
	 * when the download message arrives.
	 */
	String shareImageUrl;
	//分享页地址
	private String shareKey;

	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private ShareManager() {
		messageHandler = new ShareHandler(this);
		responseCallback = new ShareCallback(this);
	}

	public static ShareManager getInstance(Context context) {
		// A manager is created only when none exists. Because reset() sets the field to null after
		// each result, each share normally gets a new instance. The context is replaced on every
		// call, even for an existing instance.
		if (instance == null) {
			synchronized (ShareManager.class) {
				instance = new ShareManager();
			}
		}
		ShareManager.context = context;
		return instance;
	}

	public final void setShareId(String id) {
		shareId = id;
	}

	/**
	 * 执行分享操作
	 * */
	public final void share(HefetionShareParams data,PicShareInfo2 sd) {

		// These are stored before the branching so that the asynchronous and result callbacks can
		// read them later.
		shareData = data;
		picShareData = sd;
		shareManager = SenderManager.getInstance(context);

		if(null != shareData && !StringUtils2.isEmpty(shareData.getShareType()))
		{
			String type = shareData.getShareType();
			switch (type) {
				case "2":
					//分享链接
					shareResultCode = 10003;
					// With no link URL, linkReady is set and requestShareLink is called; since the
					// URL is empty, it requests a short link.
					if (StringUtils2.isEmpty(shareData.getLinkUrl()))
					{
						linkReady = true;
						requestShareLink();
					}
					else
						shareManager.shareLink(
								shareResultCode,
								shareData.getTitle(),
								shareData.getDescription(),
								shareData.getImageUrl(),
								shareData.getLinkUrl(), this);
					break;
				case "1":
					//分享图片链接
					shareLink = shareData.getShareLink();
					// An empty image link cannot be shared, so only the failure toast is shown.
					if(StringUtils2.isEmpty(shareLink))
					{
						ToastUtil.showToast(context, context.getString(R.string.wx_share_fail));
					}else{
						// 下载图片
						String shareUrl = shareLink;
						if (shareUrl != null) {
							try {
								if (shareUrl.startsWith("http://")) {
									//如果是以http开头,则按文件名hash判断本地图片是否存在
									Bundle bodyParams = new Bundle();
									// The cache file name is a hash of the URL under the images
									// directory, so the same URL always maps to the same local
									// file.
									String filePathMD5 = StorageManager.hashedFileName(shareUrl);
									if (filePathMD5 != null) {
										filePathMD5 = StorageManager.getImagesDir() + filePathMD5;
										shareImageUrl = filePathMD5;
										if (!FileUtils.fileExists(filePathMD5)) {
											NetworkMonitor nm = NetworkMonitor
													.getInstance();
											// The download runs only when the device is connected.
											// Its result comes back to ShareHandler as message 1,
											// which then shares shareImageUrl.
											if (nm.isConnected()) {
												showProgressDialog();
												ImageDownloadPresenter imagePresenter = new ImageDownloadPresenter(
														messageHandler,
														DownloadAction.DOWNLOAD_IMAGE_HTTP);
												bodyParams.putString(
														"url",shareUrl);
												imagePresenter.prepareRequest(bodyParams);
											} else {
												ToastUtil.showToast(
														context,
														AppConfig.getStringByName(emptyText));
											}
										} else {
											// A cached image is shared at once, without a progress
											// dialog.
											shareResultCode = 10002;
											shareManager.shareImage(shareResultCode, shareImageUrl, this);
										}
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Error e) {
								e.printStackTrace();
							}
						}
					}
					break;
				default:
					break;

			}


		}else if(picShareData == null){
			shareResultCode = 10003;
			// shareKey is built from the recommend URL, the channel id and the book id, with token
			// parameters appended. It is the URL fetched for the description.
			this.shareKey = UrlConfig.recommendUrl + "" + com.obletec.utils.AppConfig.getChannelId();

			String shareParams = "";
			this.shareKey = AppConfig.appendTokenParams(shareKey + shareParams+ shareData.getBookId());
			// A link share needs an image URL and either a title or shareObj "5"; otherwise the
			// generic failure toast is shown.
			if (!TextUtils.isEmpty(shareData.getImageUrl()) && (shareData.getShareObj().equals("5") || !TextUtils.isEmpty(shareData.getTitle())))
			{
				// For shareObj "19", no description work happens here, and requestShareLink always
				// requests a new link.
				if(!"19".equals(shareData.getShareObj()))
				{
					if (!TextUtils.isEmpty(shareData.getTitle()) && !TextUtils.isEmpty(shareData.getDescription()))
						linkReady = true;
					else
					{
						// For shareObj "5", a missing title is filled with the app name and a
						// missing description with the default text, so no description request is
						// needed.
						if (shareData.getShareObj().equals("5"))
						{
							if (TextUtils.isEmpty(shareData.getTitle()))
								shareData.setTitle(context.getResources().getString(com.obletec.meb.R.string.app_name));
							if (TextUtils.isEmpty(shareData.getDescription()))
								shareData.setDescription(context.getResources().getString(R.string.share_to_wx_description));
							linkReady = true;
						}
						else
						{
							String url = this.shareKey;
							NetworkMonitor nm = NetworkMonitor
									.getInstance();
							if (!nm.isConnected()) {
								showShareMessage(
										AppConfig.getStringByName(emptyText),
										false);
							} else {
								// If a description exists but the title does not, nothing needs to
								// be fetched for the description side.
								if (!TextUtils.isEmpty(shareData.getDescription()))
									linkReady = true;
								else {
									// 请求获取分享描述
									showProgressDialog();
									// The description is fetched from shareKey. ShareCallback sets
									// linkReady when the response arrives, even if the request
									// failed.
									shareRequest = new RawUrlPresenter(
											responseCallback);
									Bundle postParams = new Bundle();
									postParams.putString(
											"url",url);
									shareRequest.sendRequest(postParams);
								}
							}
						}
					}
				}
				// Runs after every branch above. It either shares at once, when the link exists
				// and linkReady is set, or requests the short link.
				requestShareLink();
			}
			else
			{
				showShareMessage(null, false);
			}
		}
		else {
			// With picture info and no share type, the picture path is shared directly as an
			// image.
			shareResultCode = 10002;
			shareContent();
		}
	}

	private void requestShareLink()
	{
		// An existing link URL is reused, except for shareObj "19", which always requests a new
		// one. If linkReady is still false here, the pending description response calls
		// shareContent later.
		if (!TextUtils.isEmpty(shareData.getLinkUrl()) && !"19".equals(shareData.getShareObj()))
		{
			if (linkReady)
				shareContent();
		}
		else
		{
			// The dialog is shown before the connectivity check, and showShareMessage dismisses it
			// again when the device is offline.
			showProgressDialog();
			NetworkMonitor nm = NetworkMonitor
					.getInstance();
			if (!nm.isConnected()) {
				showShareMessage(
						AppConfig.getStringByName(emptyText),
						false);
			} else {
				// The response goes to ShareCallback, whose link branch either sets contentReady
				// or shows the share card.
				shareLinkRequest = new ShareLinkPresenter(responseCallback,GetShareLinkResponse.class);
				Bundle postParams = new Bundle();
				postParams.putString(
						"actionType","2");
				postParams.putString(
						"shareObj",shareData.getShareObj());
				postParams.putString(
						"",shareData.getBookId());
				postParams.putString(
						"",shareData.getCid());
				postParams.putString(
						"rtid",shareData.getRtid());
				postParams.putString(
						"ppid",shareData.getPpid());
				postParams.putString(
						"",shareData.getStd());
				postParams.putString(
						"type",shareData.getType());
				postParams.putString(
						"status",shareData.getStatus());
				postParams.putString(
						"code",shareData.getCode());
				postParams.putString("shareType", "8");
				//放入scene
				postParams.putString("scene", shareData.getScene());
				postParams.putString("extend", shareData.getExtend());

				shareLinkRequest.sendRequest(postParams);
			}
		}
	}

	/**
	 * 分享内容
	 * */
	final void shareContent() {
		// Closes any progress dialog before the SenderManager takes over.
		dismissProgressDialog();
		if (10003 == shareResultCode) {
			StringBuilder sb = new StringBuilder("");//$NON-NLS-1$
			sb.append("title = ").append(shareData.getTitle());
			sb.append(", desc = ").append(shareData.getDescription());
			sb.append("").append(shareData.getImageUrl()); //$NON-NLS-1$
			sb.append(", url = ").append(shareData.getLinkUrl());
			shareManager.shareLink(shareResultCode, shareData.getTitle(),
					shareData.getDescription(), shareData.getImageUrl(),
					shareData.getLinkUrl(), this);
		} else {
			// Image shares use picShareData.picPath, so this branch needs picture info to be
			// present.
			shareManager.shareImage(shareResultCode, picShareData.picPath,
					this);
		}
		// Clearing both flags stops a late second response from sending the share a second time.
		linkReady = false;
		contentReady = false;
	}

	/**
	 * 显示progress dialog
	 * */
	private void showProgressDialog() {
		// The dialog is created once and reused while it exists. dismissProgressDialog drops it,
		// so the next call builds a new one.
		if (progressDialog == null) {
			progressDialog = new TimeoutDialogManager(context, false, (byte) 0);
			progressDialog.setCancelable(false);
			progressDialog.setCallback(new ShareDialogCallback(this));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 取消progress dialog
	 * */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * 分享失败回调
	 * */
	@Override
	public final void onError(int code) {
		// The code is passed as an Integer, so showShareMessage maps it through its error-code
		// table.
		showShareMessage(Integer.valueOf(code), true);
		logShareResult(failEventName, code);
		reset();
	}

	/**
	 * 分享成功回调
	 * */
	@Override
	public final void onSuccess(int code) {
		// Success and warning are both logged and counted as a successful share. Only success also
		// reports the user behaviour event, using shareId when shareData is absent.
		sendShareStats();
		logShareSuccess("hefetion");//$NON-NLS-1$
		logShareResult("ShareSuccess", code);
		if(shareData != null){
			UserBehaviorEvents.reportShare(context, shareData.getBookId(), "06");
		}else{
			UserBehaviorEvents.reportShare(context, shareId, "06");
		}
		reset();
	}

	/**
	 * 分享完成回调
	 * */
	@Override
	public final void onWarning(int code) {
		sendShareStats();
		logShareSuccess("hefetion");//$NON-NLS-1$
		logShareResult("ShareSuccess", code);
		reset();
	}

	/**
	 * 重置数据
	 * */
	final void reset() {
		// Unregistering first means the SenderManager no longer delivers results to this instance.
		if(shareManager != null){
			shareManager.unregister();
		}
		// Setting the singleton to null makes the next getInstance create a new manager, so no
		// share state carries over.
		instance = null;
		shareData = null;
		picShareData = null;
		progressDialog = null;
		linkReady = false;
		contentReady = false;
		shareManager = null;
		shareKey = null;
		responseCallback = null;
		if (shareStatRequest != null) {
			shareStatRequest.destroy();
			shareStatRequest = null;
		}

		if (shareLinkRequest != null) {
			shareLinkRequest.destroy();
			shareLinkRequest = null;
		}
		if (shareRequest != null) {
			shareRequest.destroy();
			shareRequest = null;
		}
		context = null;
	}

	/**
	 * 记录分享结果日志
	 * */
	private void logShareResult(String eventName, int code) {
		// The log category comes from ReturnCodes. The label holds the event name and the code,
		// and on success also the book id, description and link.
		String category = ReturnCodes.code31
				+ (ReturnCodes.rangeStart1 + 1);
		StringBuilder label = new StringBuilder();
		label.append(eventName);
		label.append(code).append("-");
		if ("ShareSuccess".equals(eventName) && shareData != null) {
			if ("1".equals(shareData.getShareObj())) {
				label.append("bookId: ");
				label.append(shareData.getBookId()).append("-");
			}
			label.append(shareData.getDescription());
			label.append(shareData.getLinkUrl());
		}
		CMTrackLog.getInstance().logMessage(category, label.toString());
		new StringBuilder("shareResult").append((Object) label);
	}

	/**
	 * 发送分享统计消息
	 * */
	private void sendShareStats() {
		// Stats are sent only when some share data is still present. Picture shares report the
		// picture's bookId as shareObj and its source as objType, with productid and scene left
		// empty.
		if (picShareData != null || shareData != null) {

			String shareObj;
			String type;
			String productId = "";
			String scene = "";

			String source;

			if(picShareData == null)
			{
				shareObj = shareData.getShareObj();
				String mediaAgency = shareData.getType();
				type = mediaAgency;
				productId = shareData.getBookId();
				scene = shareData.getScene();
				source = mediaAgency;
			}
			else
			{
				shareObj = picShareData.bookId;
				type = picShareData.source;
				source = type;
			}
			if (shareStatRequest == null) {
				shareStatRequest = new FeedbackSharePresenter();
			}
			Bundle param = new Bundle();
			param.putString("timestamp", new SimpleDateFormat("").format(new Date()));
			param.putString("shareChannel", "28");
			param.putString("shareObj", shareObj);
			param.putString("objType", source);
			param.putString("productid", productId);
			param.putString("scene", scene);

			shareStatRequest.sendRequest(param);

		}
	}

	/**
	 * 日志记录分享成功结果
	 */
	private static void logShareSuccess(String channel) {
		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("bookReaderPage_clickPicShare_shareSuccess", channel);
		PerformanceTracker.trackEventWithParamsAndValue(
				context, "bookReaderPage_clickPicShare_shareSuccess", mapData, 0);
	}

	/**
	 * 提示分享失败信息
	 * */
	static void showShareFailure(ShareManager manager, Object message) {
		// On the non-numeric path, null gives the generic failure text, and any other value is
		// looked up by name through AppConfig.getStringByName.
		manager.showShareMessage(message, false);
	}

	private void showShareMessage(Object code, boolean isNumber) {
		// Every message path closes the progress dialog first.
		dismissProgressDialog();
		String text = null;
		if (isNumber) {
			// When isNumber is true, code must be an Integer. The listed codes map to their own
			// message resources, and any other code maps to share_failure.
			int number = ((Integer) code).intValue();
			switch (number) {
				case 40003:
					text = context.getResources().getString(com.renvilia.reader.ui.R.string.share_app_no_install);
					break;
				case 40005:
					text = context.getResources().getString(com.renvilia.reader.ui.R.string.share_version_code_error);
					break;
				case 40006:
					text = context.getResources().getString(com.renvilia.reader.ui.R.string.share_signature_error);
					break;
				case 40007:
					text = context.getResources().getString(com.renvilia.reader.ui.R.string.share_not_login_user);
					break;
				case 40008:
					text = context.getResources().getString(com.renvilia.reader.ui.R.string.share_share_sim_error);
					break;
				default:
					text = context.getResources().getString(R.string.share_failure);
					break;
			}
		} else {
			if (code == null) {
				text = context.getResources().getString(R.string.share_failure);
			} else {
				text = AppConfig.getStringByName(code.toString());
			}
		}

		ToastUtil.showToast(context, text);
	}

}
