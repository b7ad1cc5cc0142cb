/*
 * Shares a book, a web image or a saved picture to the QQ app or Qzone, once it has checked that
 * the QQ client is installed. onCreate picks the path from the intent extras. A book share either
 * uses a URL it already has or first requests a short link. A shareObj of "15" downloads or reuses
 * a local image. Picture data shares a PNG from the picture-share folder. Network replies and
 * share results come back through the handler and callback objects held in fields, which reach the
 * activity through the static helpers at the end.
 */
package com.obletec.bplusc.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.bplusc.presenter.search.RawUrlPresenter;
import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.bplusc.presenter.share.ShareLinkRequest;
import com.obletec.bplusc.presenter.share.ShareSubmitPresenter;
import com.obletec.bplusc.reader.book.picshare.PicShareData;
import com.obletec.bplusc.common.AlipayInstallChecker;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.AppConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.IntentExtraKeys;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;
import com.neusoft.track.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TencentQQShareActivity extends CMActivity {

	final static String logTag = TencentQQShareActivity.class.getSimpleName();
	private static final String shareUrlPrefix = AppConfig.SHARE_URL_PREFIX;

	/**
	 * Set by onCreate when it skips the raw-URL lookup, and by markShortLinkRequested.
	 */
	boolean shortLinkRequested = false;

	/**
	 * Set to true by onShortLinkResponse once a non-null reply has filled in shortLinkUrl and the
	 * title, message and image overrides.
	 */
	boolean 			shortLinkReady      = false;
	/**
	 * Target URL handed to doShare: the book's own url when it has one, otherwise the short URL
	 * from the share-link reply.
	 */
	String 				shortLinkUrl;
	SharedBookDataModel 		shareBook;
	TencentQQShareManager 	imageHelper;
	ShareParams 		shareRequest;
	private Boolean		shareFromWeb;
	ShareSubmitPresenter shareSubmitPresenter;
	/**
	 * Local path in the image directory where a shareObj "15" image is looked for, built from the
	 * file name of the image URL; it stays empty until that branch runs.
	 */
	String 				downloadedImagePath = "";

	TimeoutDialogManager 		progressDialog;
	/** The card picture saved for sharing, and the channel (5 QQ, 6 Qzone) it goes to. */
	String 				cardImagePath;
	int 				picShareChannel;

	PicShareData		picShareData;	//图片分享的数据
	boolean 			isPicShare;
	/**
	 * Only built for book shares: prefix plus device id plus objectId, encoded, then sent to
	 * RawUrlPresenter.
	 */
	private String        shareUrl;
	String          shareTitle;  //qq分享标题
	String          shareMsg;   //qq分享描述
	String          shareImg;   //qq分享封面图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(logTag, "TencentQQShareActivity---->onCreate");

		// Without the QQ client nothing can be shared, so the activity is finished at once.
		// finish() does not stop onCreate, which goes on to report "0" to the web page.
		boolean installed = AlipayInstallChecker.isInstalled(this, "com.tencent.mobileqq");
		if(!installed){
			ToastUtils.show(TencentQQShareActivity.this, getString(R.string.install_qq));
			finish();
		}

		if (!installed){
			// Read here as well because notifyWebShareResult unboxes shareFromWeb, which is still
			// null at this point.
			shareFromWeb = getIntent().getBooleanExtra(IntentExtraKeys.SHARE_FROM_WEB, false);
			notifyWebShareResult("0");
			Logger.info(logTag,"alex.lee qq or qzone share failed not install client");
		}else{
			Intent intent = getIntent();
			shareBook    = (SharedBookDataModel)intent.getSerializableExtra(SharedBookDataModel.class.getName());
			shareRequest = (ShareParams) intent.getSerializableExtra(ShareParams.class.getName());
			shareFromWeb = intent.getBooleanExtra(IntentExtraKeys.SHARE_FROM_WEB, false);
			Logger.debug(logTag, "mSharedBook=" + shareBook + "\n mShareRequest=" + shareRequest
					+ "\n ,mShareFromWeb="+shareFromWeb);

			// A book extra means a link share. Picture data is only read when no book is given, so
			// with a book picShareData stays null and the link branch below runs.
			if (shareBook != null) {
				shareUrl = shareUrlPrefix + "" + DeviceInfo.getDeviceId();
				shareUrl = com.obletec.bplusc.appcore.AppConfig.encode(shareUrl + "" + shareRequest.objectId);
			}else{
				picShareData = (PicShareData)intent.getSerializableExtra(PicShareData.class.getName());
			}

			if(picShareData == null){

				if ("15".equals(shareRequest.shareObj)){
					if (!isNetworkAvailable()) {
						return;
					}

					try {
						if (imageHelper == null) {
							imageHelper = new TencentQQShareManager(TencentQQShareActivity.this);
						}
						imageHelper.setCallback(imageHelperListener);
						String wapUrl = shareRequest.imageUrl;
						if(!StringUtils2.isEmpty(wapUrl)){
							if (!isNetworkAvailable()) {
								return;
							}
							try {
								// Only http or https URLs are handled. Any other scheme, or a URL
								// with no file name, falls through with no share and no message.
								if (wapUrl != null && (wapUrl.startsWith("http://") || wapUrl.startsWith("https://"))) {
									Bundle b = new Bundle();
									String fileName = StoragePaths.getFileName(wapUrl);
									if (fileName != null) {
										downloadedImagePath = StoragePaths.getImageDir() + fileName;
										// A file already downloaded under the same name is shared
										// directly. Otherwise the download reports back to
										// handler, and the progress dialog stays up in the
										// meantime.
										if (FileUtil.exists(downloadedImagePath)) {
											imageHelper.shareImageUrlToQQ(downloadedImagePath);
										} else {
											if (NetworkManager.getInstance().isNetworkAvailable()) {
												showProgressDialog();
												ImageDownloadPresenter request = new ImageDownloadPresenter(handler,
														DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
												b.putString("url", wapUrl);
												request.prepareRequest(b);
											}

										}
									}
								}
							} catch (Exception e) {
								ToastUtils.show(this, getResources().getString(R.string.wx_share_fail));
								e.printStackTrace();
							}
						} else {
							ToastUtils.show(this, getResources().getString(R.string.wx_share_fail));
							finish();
						}
					} catch (Exception | Error e) {
						ToastUtils.show(this, getResources().getString(R.string.wx_share_fail));
						e.printStackTrace();
					}
				}else{
					SharedBookDataModel sb = shareBook;
					boolean hasShareUrl = false;
					// A book that already carries a URL needs no network call and is shared at
					// once, with that URL as the target.
					if (!TextUtils.isEmpty(sb.url)) {
						hasShareUrl = true;
						shortLinkUrl = sb.url;
					}
					Logger.debug(logTag, "hasShareUrl----has=" + hasShareUrl);

					if (hasShareUrl) {
						doShare(shareRequest);
					} else {
						if (isNetworkAvailable()){
							showProgressDialog();
							// When the book has its own content or no objectId, the raw-URL lookup
							// is skipped and only the flag is set. Otherwise shareUrl goes to
							// RawUrlPresenter, whose reply goes to shareUrlListener.
							if (!TextUtils.isEmpty(shareBook.content) || TextUtils.isEmpty(shareRequest.objectId)) {
								shortLinkRequested = true;
							} else {
								RawUrlPresenter wordRequest = new RawUrlPresenter(shareUrlListener);
								Bundle args = new Bundle();
								args.putString("url", shareUrl);
								wordRequest.sendRequest(args);
							}
						}

						Logger.debug(logTag, "---sendRequest2GetShortLink--------");
						if (isNetworkAvailable()){
							// The share-link request is sent apart from the raw-URL one, and its
							// reply goes to shortLinkListener. Calling showProgressDialog a second
							// time is harmless, since it only shows a dialog that is not already
							// showing.
							if (TextUtils.isEmpty(shortLinkUrl)) {
								showProgressDialog();
								ShareLinkRequest shareLinkRequest = new ShareLinkRequest(shortLinkListener, GetShareLinkResponse.class);
								Bundle arg = new Bundle();
								arg.putString("actionType", "2");
								if (shareRequest != null) {
									arg.putString("shareObj", shareRequest.shareObj);
									arg.putString("", shareRequest.objectId);
									arg.putString("", shareRequest.subObjectId);
									arg.putString("rtid", shareRequest.rtid);
									arg.putString("ppid", shareRequest.ppid);
									arg.putString("", shareRequest.extraId);
									arg.putString("type", shareRequest.type);
									arg.putString("shareType", shareRequest.shareType);
									arg.putString("status", shareRequest.status);
									arg.putString("extend", shareRequest.extend);
									arg.putString("code", shareRequest.code);
									arg.putString("scene", shareRequest.scene);
								}
								shareLinkRequest.sendRequest(arg);
							}
						}

					}
				}
			}else{
				// The PNG is expected in the picture-share folder under imageName. Type 5 sends it
				// to QQ and type 6 to Qzone; any other type shares nothing. For example, imageName
				// "a1" with type 6 shares the folder's a1.PNG to Qzone.
				isPicShare = picShareData.isPicShare;
				if (imageHelper == null) {
					imageHelper = new TencentQQShareManager(TencentQQShareActivity.this);
				}
				imageHelper.setCallback(imageHelperListener);
				int type = picShareData.shareType;
				String shareImgPath = StoragePaths.getPicShareDir() + picShareData.imageName + ".PNG";
				if(5 == type) {
					imageHelper.shareImage(shareImgPath, 5);
				} else if(6 == type) {
					imageHelper.shareImage(shareImgPath, 6);
				}
			}
		}
	}
	
	/**
	 * Only forwards the result when the share came from the web page and that page instance still
	 * exists.
	 */
	private void notifyWebShareResult(String result){
		if(CommonWebPage.getInstance()!=null&&shareFromWeb){
			CommonWebPage.getInstance().notifyShareResult(result);
		}
	}

	final void notifyShortLinkReady() {
		Logger.debug(logTag, "");
		// Posts what 0 with obj 0 to handler, so the message is handled from the handler's queue
		// after this call returns.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = 0;
		handler.sendMessage(msg);
	}

	// Shows a toast and closes the activity when there is no network.
	final boolean isNetworkAvailable() {
		// Callers should stop when this returns false, since the activity is already finishing.
		boolean result = NetworkManager.getInstance().isNetworkAvailable();
		if (!result) {
			ToastUtils.show(this, com.obletec.bplusc.appcore.AppConfig.getMessage(""));
			finish();
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed to the share helper, which holds the share callback. If no helper
		// was created, the result is ignored.
		if(imageHelper != null){
			imageHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so these handler
	 * and listener objects already exist when onCreate and doShare use them.
	 */
	Handler handler = new TencentQQShareHandler(this);

	private TencentQQShareManager.ShareCallback imageHelperListener = new ShareActionListener(this);

	RequestCallback shortLinkListener = new ShareLinkCallback(this);

	private RequestCallback shareUrlListener = new RecommendCallback(this);

	private void doShare(ShareParams shareRequest) {
		// A new helper is made on each call, replacing any created in onCreate, and it gets the
		// same callback.
		imageHelper = new TencentQQShareManager(TencentQQShareActivity.this);
		imageHelper.setCallback(imageHelperListener);

		String actionType = shareRequest.shareType;
		SharedBookDataModel sb = shareBook;
		String url = shortLinkUrl;

		int share_type_action_value;
		// shareType selects the target. A non-numeric or null value makes valueOf throw
		// NumberFormatException, and the method returns without sharing.
		try{
			share_type_action_value = Integer.valueOf(actionType);
		}catch(NumberFormatException e){
			e.printStackTrace();
			return;
		}

		Logger.debug(logTag, "doShare----mBookName=" + sb.bookName + "\n mContent=" + sb.content
				+ "" + sb.bigLogo + "\n targetUrl=" + url);
		
		// Title, message and image from the share-link reply take priority. Any of them left empty
		// falls back to the book's name, content or big logo.
		String bookName = TextUtils.isEmpty(shareTitle) ? sb.bookName: shareTitle;
		String content = TextUtils.isEmpty(shareMsg) ? sb.content: shareMsg;
		String bookImageUrl = TextUtils.isEmpty(shareImg) ? sb.bigLogo: shareImg;

		// 5 shares to a QQ friend and 6 to Qzone; for example, shareType "6" calls shareToQZone.
		// Other numbers do nothing.
		switch(share_type_action_value){
		case 5: {
			imageHelper.shareToQQFriend(bookName, content, bookImageUrl, url);
			break;
		}
		case 6: {
			imageHelper.shareToQZone(bookName, content, bookImageUrl, url);
			break;
		}
		default:
			break;
		}

	}

	private void showProgressDialog() {
		if(progressDialog == null){
			// Built once and kept non-cancelable. dismissProgressDialog clears the field, so the
			// next call builds a fresh dialog.
			progressDialog = new TimeoutDialogManager(this, false, (byte) 0);
			progressDialog.setCancelable(false);
			progressDialog.setCallback(new ShareDialogDismissListener(this));
		}
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}

	/** Shares the saved card picture to the channel of this share. */
	final void shareCardImage() {
		// Does nothing until a card path is set and a helper exists.
		if (!TextUtils.isEmpty(cardImagePath) && imageHelper != null) {
			imageHelper.shareImage(cardImagePath, picShareChannel);
		}
	}
	/** Reports a successful picture share for the given channel. */
	final void trackShareSuccess(String state) {
		// The event name doubles as the parameter key, with state (such as "qqFriends" or
		// "qqZone") as its value.
		Map<String, String> p = new HashMap<String,String>();
		p.put("bookReaderPage_clickPicShare_shareSuccess",state);
		EventTracker.onEvent(this, "bookReaderPage_clickPicShare_shareSuccess", p, 0);
	}

	static void onShortLinkResponse(TencentQQShareActivity activity, GetShareLinkResponse response) {
		// A null reply is ignored: shortLinkUrl and the overrides stay unchanged and no message is
		// posted.
		if (response != null) {
			activity.shortLinkUrl = response.getShareShortUrl();
			activity.getResources().getString(R.string.red_packet);
			activity.shareTitle = response.getShareTitle();
			activity.shareMsg = response.getShareMsg();
			activity.shareImg = response.getShareImg();
			activity.shortLinkReady = true;
			Logger.debug(logTag, "abc---- mShortLinkUrl:" + activity.shortLinkUrl);
			activity.notifyShortLinkReady();
		}
	}

	/**
	 * These static bridges let the separate handler and callback classes reach private members of
	 * the activity.
	 */
	static void startShare(TencentQQShareActivity activity, ShareParams request) {
		activity.doShare(request);
	}

	static void dispatchShareResult(TencentQQShareActivity activity, String result) {
		activity.notifyWebShareResult(result);
	}

	// Shows an error toast for known failure codes; a null or "0" code counts as success.
	static boolean isShareResultSuccess(TencentQQShareActivity activity, String code) {
		// For example, "-2" shows its message and returns false, "1" returns false without a
		// toast, and "0" or null returns true. The match ignores case.
		boolean success = false;
		if (code != null) {
			if (code.equalsIgnoreCase("9009") || code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("-2")) {
				ToastUtils.show(activity, com.obletec.bplusc.appcore.AppConfig.getMessage(code));
				return success;
			}
			if (!code.equalsIgnoreCase("0")) {
				return success;
			}
		}
		return true;
	}

	static void dismissProgressDialog(TencentQQShareActivity activity) {
		if (activity.progressDialog != null) {
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			// The field is cleared even when the dialog was not showing, so showProgressDialog
			// later creates a new one.
			activity.progressDialog = null;
		}
	}

	static void submitShareFeedback(TencentQQShareActivity activity) {
		// When offline, isNetworkAvailable also finishes the activity and no feedback is sent. The
		// submit presenter reports to shortLinkListener, the same callback the share-link request
		// uses.
		if (activity.isNetworkAvailable()) {
			activity.shareSubmitPresenter = new ShareSubmitPresenter(activity.shortLinkListener);
			FeedbackShareDataModel model;
			// Picture shares take channel, object and type from picShareData and log the event,
			// with 5 as qqFriends and anything else as qqZone. Link shares take these values from
			// shareRequest, which must then be set.
			if (activity.isPicShare) {
				String channel = String.valueOf(activity.picShareData.shareType);
				model = new FeedbackShareDataModel(channel, activity.picShareData.shareObj, activity.picShareData.objType, null);
				if (activity.picShareData.shareType == 5) {
					activity.trackShareSuccess("qqFriends");
				} else {
					activity.trackShareSuccess("qqZone");
				}
			} else {
				model = new FeedbackShareDataModel(activity.shareRequest.shareType, activity.shareRequest.shareObj,
						activity.shareRequest.type, activity.shareRequest.objectId);
			}
			Bundle bundle = new Bundle();
			Logger.debug(logTag, "FeedbackShareDataModel= " + model);
			bundle.putString("timestamp", model.getTimeStamp());
			bundle.putString("shareChannel", model.getShareChannel());
			bundle.putString("productid", model.getProductId());
			bundle.putString("shareObj", model.getShareObject());
			bundle.putString("objType", model.getObjectType());
			// scene is only added when there is a share request; picture shares may arrive without
			// one.
			if (activity.shareRequest != null) {
				bundle.putString("scene", activity.shareRequest.scene);
			}
			activity.shareSubmitPresenter.sendRequest(bundle);
		}
	}

	static void deletePicShareImage(TencentQQShareActivity activity) {
		// Rebuilds the same picture-share path used in onCreate. It needs picShareData to be set,
		// and the delete result is not checked.
		String imageName = activity.picShareData.imageName;
		if (!StringUtils2.isEmpty(imageName)) {
			File file = new File(StoragePaths.getPicShareDir() + imageName + ".PNG");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	static boolean markShortLinkRequested(TencentQQShareActivity activity) {
		// Always returns true after setting the flag.
		activity.shortLinkRequested = true;
		return true;
	}
}
