/*
 * Runs a camera QR scanner screen and routes each decoded result into one of several login flows.
 * onCreate builds the scanner view and its overlay and asks for camera permission. onResume opens
 * the camera on its own thread and starts a timer that fires every four seconds; onPause releases
 * the camera, the thread and the timer so the next resume rebuilds them. handleResult either
 * passes a recognised session code to the auth API, hands the text to a registered listener, or
 * opens QRCodeScanLoginActivity, and replies come back as messages to ScanHandler, which stops the
 * timer before acting.
 */
package com.cmcc.migusso.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.QrResultListener;
import com.cmcc.migusso.sdk.camera.AbstractBarcodeScannerView;
import com.cmcc.migusso.sdk.camera.ZXingScannerView;
import com.cmcc.migusso.sdk.view.CustomViewFinderView;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.google.zxing.Result;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.util.Timer;

import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.core.CameraWrapper;

import app.pay.internal.CameraOpener;
import app.pay.internal.CameraThread;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.QRCodeScanFinishCallback;
import app.pay.internal.QRCodeScannerView;
import app.pay.internal.ScanAutoFocusTask;
import app.pay.internal.ScanDialogKeyListener;
import app.pay.internal.ScanFinishCallback;
import app.pay.internal.ScanFinishClickListener;
import app.pay.internal.ScanFlashToggleListener;
import app.pay.internal.ScanTokenErrorListener;
import app.pay.internal.ScanTokenListener;
import app.pay.internal.ScanZoomClickListener;
import app.pay.internal.ScanZoomSeekListener;

/**
 * 扫描二维码
 * 弹出扫描页面
 */
@NBSInstrumented
public class QRCodeScanActivity extends AbstractSsoBaseActivity implements ZXingScannerView.ResultHandler {

	/**
	 * 扫描计时器
	 */
	private Timer timer;
	/**
	 * 自定义的扫描view
	 */
	private CustomViewFinderView viewFinder;

	/**
	 * 当前焦距
	 */
	private int currentZoom = 0;

	/**
	 * Upper zoom bound. It starts at 10 but is overwritten with the camera's own maximum whenever
	 * setZoomLevel or applyZoom reads the camera parameters.
	 */
	private int maxZoom = 10;
	private int spareZoom = 0;

	/**
	 * Stored and returned only through setZoomBase and getZoomBase; no method here uses it in zoom
	 * maths.
	 */
	private int zoomBase = 0;


	/**
	 * Fraction of the camera maximum that applyZoom uses as its full-zoom target when the maximum
	 * is at most zoomThreshold; the half factor is used above it.
	 */
	private float zoomFactorFull = 1.0f;

	private float zoomFactorHalf = 0.5f;

	/**
	 * Maximum-zoom cutoff for applyZoom. A camera maximum of 60 exceeds 30, so the target is 30,
	 * while a maximum of 20 keeps the target at 20.
	 */
	private int zoomThreshold = 30;

	private MiguAuthApi authApi;

	/**
	 * Starts as the intent's "url" extra. handleResult replaces it with the part of a scanned
	 * address before the first "?", and openLoginPage forwards it.
	 */
	private String url;

	/**
	 * Taken from the "sessionid" query parameter of a scanned http text. It stays null for other
	 * texts and is forwarded by openLoginPage.
	 */
	private String sessionId;
	// 用户登录账号，若为空，则在需要用户登录时跳转到用户登录页面需要用户登录
	private String userName;

	// 弹窗
	private MessageDialog2 dialog;

	/**
	 * Number of zoom steps stepZoom takes in each direction before it turns around.
	 */
	private static final int STEP_ZOOM_COUNT_UP = 2;
	private static final int STEP_ZOOM_COUNT_DOWN = 2;

	/**
	 * Step counters and direction for stepZoom. onResume resets them, so each resume starts at
	 * half zoom and then rises.
	 */
	private int zoomUpSteps = 0;
	private int zoomDownSteps = 0;
	private boolean zoomIncreasing;


	/**
	 * 摄像头.
	 */
	public CameraWrapper cameraWrapper;
	/**
	 * 扫描view
	 */
	private ZXingScannerView scannerView;
	/**
	 * 消息处理
	 */
	private ScanHandler handler;

	/**
	 * Builds the scanner view and its overlay before onResume opens the camera, and wires the
	 * zoom, flash and back listeners. It then requests the camera permission with request code 1,
	 * which onRequestPermissionsResult matches.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "sso_activity_scan_qrcode"));
		RelativeLayout scannerContainer = (RelativeLayout) this.findViewById(ResourceUtil.getId(
				this, "sso_scan_qrcode_container"));
		viewFinder = new CustomViewFinderView(this);
		scannerView = new QRCodeScannerView(this, this);
		scannerView.setAutoFocus(true);
		// The laser flag is set on the base view and pushed into its viewfinder before
		// setupViewFinder, so the first draw already uses it.
		AbstractBarcodeScannerView barcodeScannerView = scannerView;
		barcodeScannerView.laserEnabled = true;
		barcodeScannerView.viewFinderView.setLaserEnabled(barcodeScannerView.laserEnabled);
		barcodeScannerView.viewFinderView.setupViewFinder();
		scannerContainer.addView(scannerView);
		viewFinder.setOnClickListener(new ScanZoomClickListener(this));
		viewFinder.lampListener = new ScanFlashToggleListener(this);
		// 按闪光灯状态切换图标
		boolean flashOn = scannerView.isFlashOn();
		// The lamp icon and label follow the current flash state: the dark icon and the close text
		// when the flash is on. invalidate redraws the overlay with them.
		viewFinder.currentLampIcon = flashOn ? viewFinder.lampDarkIcon : viewFinder.lampBrightIcon;
		viewFinder.lampText = flashOn ? viewFinder.closeLampText : viewFinder.openLampText;
		viewFinder.invalidate();
		viewFinder.zoomListener = new ScanZoomSeekListener(this);

		TitleBar titleBar = (TitleBar) this.findViewById(ResourceUtil.getId(this, "sso_scan_qrcode_titlebar"));
		titleBar.setUnderlineVisible(false);
		titleBar.rightButton.setVisibility(View.GONE);
		int resId = ResourceUtil.getDrawableId(this, "icon_back_white");
		// A failure to set the back icon is only logged; the button is still shown and given its
		// listener.
		try {
			titleBar.backButton.setBackgroundResource(resId);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.setBackClickListener(new ScanFinishClickListener(this));


		// 相机权限
		String perms[] = {Manifest.permission.CAMERA};
		// Nothing is shown when permission is already granted; otherwise the answer from the
		// system dialog arrives in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, perms, 1);
		}
	}

	/**
	 * Only request code 1 is handled. A denial of the first permission shows a dialog asking the
	 * user to enable the camera in settings, while an empty result array shows nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					dialog = new MessageDialog2(
							this,
							"在设置中开启相机权限,以正常使用扫码功能",
							new ScanFinishCallback(this));
					dialog.show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Always returns 0.
	 */
	public static int getDefaultZoom() {
		return 0;
	}

	/**
	 * The static setters and getters from here on expose private fields to helper classes; each
	 * setter returns the value just stored.
	 */
	public static int setMaxZoom(QRCodeScanActivity qrCodeScanActivity, int maxZoom) {
		qrCodeScanActivity.maxZoom = maxZoom;
		return maxZoom;
	}

	public static CustomViewFinderView getViewFinder(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.viewFinder;
	}

	public static int setZoomBase(QRCodeScanActivity qrCodeScanActivity, int zoomBase) {
		qrCodeScanActivity.zoomBase = zoomBase;
		return zoomBase;
	}

	/**
	 * Copies the app id and account name from the shared ResultJsonBuilder instance into the
	 * inherited fields, creates the auth API, and reads the optional "userName" and "url" extras.
	 * The handler built here is the one getScanHandler returns.
	 */
	@Override
	protected final void initData() {
		// 获取应用标识及账号
		String appId = ResultJsonBuilder.getInstance().appId;
		String accountName = ResultJsonBuilder.getInstance().accountName;
		this.appId = appId;
		this.accountName = accountName;
		authApi = MiguAuthFactory.createMiguApi(this);
		// 用户登录账号，若为空，则在需要用户登录时跳转到用户登录页面需要用户登录
		userName = getIntent().getStringExtra("userName");
		// 扫描回传结果
		url = getIntent().getStringExtra("url");
		handler = new ScanHandler(this);
	}

	/**
	 * 恢复拍照
	 */
	@Override
	protected void onResume() {
		// The camera is not opened here. Opening is posted to the scanner's camera thread, which
		// is reused if it still exists and otherwise created, since onPause nulls it.
		super.onResume();
		if (scannerView != null) {
			scannerView.resultHandler = this;
			AbstractBarcodeScannerView barcodeScannerView = scannerView;
			int defaultCameraId = CameraUtils.getDefaultCameraId();
			if (barcodeScannerView.cameraThread == null) {
				barcodeScannerView.cameraThread = new CameraThread(barcodeScannerView);
			}
			CameraThread cameraThread = barcodeScannerView.cameraThread;
			// The Handler is bound to the camera thread's looper, so CameraOpener runs on that
			// thread with the default camera id.
			new Handler(cameraThread.getLooper()).post(new CameraOpener(cameraThread, defaultCameraId));
		}
		// A cancelled Timer cannot be scheduled again. onPause and ScanHandler therefore drop it,
		// and a fresh one is made here.
		if (timer == null) {
			timer = new Timer();
		}

		// Restarts the zoom cycle from its first upward step on every resume.
		zoomIncreasing = true;

		zoomUpSteps = 0;
		zoomDownSteps = 0;

		if (timer != null) {
			// The first run comes after 4000 ms, then every 4000 ms until the timer is cancelled.
			timer.schedule(new ScanAutoFocusTask(this), 4000L, 4000L);
		}

	}

	/**
	 * 停止摄像头
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// The preview is stopped and detached before the camera is released. Both the wrapper and
		// the thread are nulled, so onResume opens a new camera on a new thread.
		if (scannerView != null) {
			AbstractBarcodeScannerView barcodeScannerView = scannerView;
			if (barcodeScannerView.cameraWrapper != null) {
				barcodeScannerView.cameraPreview.stopCameraPreview();
				barcodeScannerView.cameraPreview.setCamera(null, null);
				barcodeScannerView.cameraWrapper.mCamera.release();
				barcodeScannerView.cameraWrapper = null;
			}
			if (barcodeScannerView.cameraThread != null) {
				barcodeScannerView.cameraThread.quit();
				barcodeScannerView.cameraThread = null;
			}
		}

		// 关闭计时器等操作，避免内存占用
		if (timer != null) {
			// Cancelling stops future runs; nulling the field lets onResume create a new timer.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Removes pending handler messages so none run against a destroyed screen, dismisses an open
	 * dialog, and recycles the overlay bitmaps. Any exception while recycling, such as a null
	 * icon, is only logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		authApi = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (viewFinder != null) {
			CustomViewFinderView customViewFinderView = viewFinder;
			try {
				customViewFinderView.currentLampIcon.recycle();
				customViewFinderView.lampBrightIcon.recycle();
				customViewFinderView.lampDarkIcon.recycle();
				customViewFinderView.lineIcon.recycle();
				customViewFinderView.borderIcon.recycle();
			} catch (Exception e) {
				LogUtil.fatal("CustomViewFinderView", e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Only reports the click to the trace engine; no view action is taken.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}


    /**
     * 处理扫描结果
     */
    @Override
	public final void handleResult(Result rawResult) {
		// A null or empty result skips straight to the login page with the failure flag.
		if (rawResult != null && !TextUtils.isEmpty(rawResult.getText())) {
			try {
				String text = rawResult.getText();
				// Only text starting with "http" is parsed for a session code. For
				// "base?sessionid=s1&UUID=mg", url becomes "base" and sessionId becomes "s1".
				// Because UUID equals "mg" and both values are non-empty, the auth API is called
				// with ScanTokenErrorListener and the method returns without opening a page.
				if (text.startsWith("http")){
					// sessionid 不可为空，要确保sessionid为空时跳转到sdk非法的结果页面
					Uri uri = Uri.parse(text);
					sessionId = uri.getQueryParameter("sessionid");
					String uuid = uri.getQueryParameter("UUID");
					int configDelimiterIndex = text.indexOf("?");
					// A "?" that is absent or at index 0 leaves url at its previous value, the
					// intent extra.
					if (configDelimiterIndex > 0) {
						url = text.substring(0, configDelimiterIndex);
					}
					if (!TextUtils.isEmpty(uuid) && "mg".equals(uuid) && !TextUtils.isEmpty(sessionId)
							&& !TextUtils.isEmpty(url)) {
						authApi.qrcodeScaned(appId, accountName, userName, sessionId, url, new ScanTokenErrorListener(this));
						return;
					}
				}
			} catch (Exception e) {
				// A parse failure is logged and then handled like any other unrecognised text.
				LogUtil.error("handleResult error", e.getLocalizedMessage());
			}

			// Texts not consumed above are offered to the listener held by ResultJsonBuilder. If
			// it returns true the scanner closes; otherwise, or when no listener is set, the login
			// page opens in its failure state.
			ResultJsonBuilder nativeLibState = ResultJsonBuilder.getInstance();
			QrResultListener qrResultListener = nativeLibState.qrResultListener;
			if (qrResultListener != null && qrResultListener.handleQrResult(rawResult.getText())){
				this.finish();
			} else {
				openLoginPage(false);
			}
		} else {
			openLoginPage(false);
		}
	}

	/**
	 * Passes the success flag together with the current userName, sessionId and url to
	 * QRCodeScanLoginActivity. It then finishes, so pressing back does not return to the scanner.
	 */
	private void openLoginPage(boolean success){
		Intent qrCodeScanLoginIntent = new Intent(this, QRCodeScanLoginActivity.class);
		qrCodeScanLoginIntent.putExtra("scanQrcodeSuccess",success);
		qrCodeScanLoginIntent.putExtra("userName", userName);
		qrCodeScanLoginIntent.putExtra("sessionid", sessionId);
		qrCodeScanLoginIntent.putExtra("url", url);
		startActivity(qrCodeScanLoginIntent);
		finish();
	}

	public static Timer getTimer(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.timer;
	}

	public static ZXingScannerView getScannerView(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.scannerView;
	}

	public static ScanHandler getScanHandler(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.handler;
	}

	/**
	 * Only drops the reference; callers cancel the timer first, as ScanHandler does.
	 */
	public static Timer clearTimer(QRCodeScanActivity qrCodeScanActivity) {
		qrCodeScanActivity.timer = null;
		return qrCodeScanActivity.timer;
	}


	public static int getCurrentZoom(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.currentZoom;
	}

	public static int setCurrentZoom(QRCodeScanActivity qrCodeScanActivity, int zoom) {
		qrCodeScanActivity.currentZoom = zoom;
		return qrCodeScanActivity.currentZoom;
	}

	public static int getMaxZoom(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.maxZoom;
	}


	public static int getZoomThreshold(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.zoomThreshold;
	}

	public static float getZoomFactorFull(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.zoomFactorFull;
	}

	public static float getZoomFactorHalf(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.zoomFactorHalf;
	}

	public static int getZoomBase(QRCodeScanActivity qrCodeScanActivity) {
		return qrCodeScanActivity.zoomBase;
	}

	/**
	 * Sets an exact zoom level after checking that the camera supports zoom and that the level
	 * lies between 0 and the camera maximum. Out-of-range levels and a missing camera are ignored,
	 * and currentZoom changes only when the camera accepts the value; any exception is logged.
	 */
	public static void setZoomLevel(QRCodeScanActivity activity, int zoomLevel) {
		try {
			activity.cameraWrapper = activity.scannerView.cameraWrapper;
			if (activity.cameraWrapper != null) {
				Camera mCamera = activity.cameraWrapper.mCamera;
				Camera.Parameters params = mCamera.getParameters();
				activity.maxZoom = params.getMaxZoom();
				if (params.isZoomSupported()){
					if (zoomLevel >= 0 && zoomLevel <= activity.maxZoom){
						params.setZoom(zoomLevel);
						mCamera.setParameters(params);
						activity.currentZoom = zoomLevel;
					}
				}
			}
		}
		catch (Exception e) {
			LogUtil.error("change zoom failed...");
		}
	}

	/**
	 * Sets the camera zoom to a ratio of a target derived from the camera maximum: half the
	 * maximum above zoomThreshold, otherwise the full maximum. With a maximum of 60 and ratio 0.5,
	 * the target is 30 and the zoom 15; with a maximum of 5, the compound multiply truncates 2.5
	 * to 2. Does nothing before the camera is open, and failures are logged.
	 */
	private void applyZoom(float ratio) {
		try {
			cameraWrapper = scannerView.cameraWrapper;
			if (cameraWrapper != null) {
				Camera mCamera = cameraWrapper.mCamera;
				Camera.Parameters params = mCamera.getParameters();
				maxZoom = params.getMaxZoom();
				int zoom = maxZoom > zoomThreshold ? (int) (zoomFactorHalf * ((float) (maxZoom))) : (int) (zoomFactorFull * ((float) (maxZoom)));
				currentZoom = zoom;
				currentZoom *= ratio;
				params.setZoom(currentZoom);
				mCamera.setParameters(params);
			}
		}
		catch (Exception e) {
			LogUtil.error("change zoom failed...");
		}
	}


	/**
	 * Advances the zoom one step through a repeating cycle of ratios 0.5, 1.0, 0.5, 0, then 0.5
	 * and 1.0 again. At the end of a run it flips the direction, resets that run's counter and
	 * pre-counts one step of the other run, so each turn spends one step at 0.5.
	 */
	public static void stepZoom(QRCodeScanActivity activity) {
		if (activity.zoomIncreasing) {
			if (activity.zoomUpSteps < STEP_ZOOM_COUNT_UP) {
				activity.zoomUpSteps++;
				activity.applyZoom(1.0f * activity.zoomUpSteps / STEP_ZOOM_COUNT_UP);
			}
			else {
				activity.zoomUpSteps = 0;
				activity.zoomDownSteps++;
				activity.zoomIncreasing = !activity.zoomIncreasing;
				activity.applyZoom(0.5f);
			}
		}
		else {
			if (activity.zoomDownSteps < STEP_ZOOM_COUNT_DOWN) {
				activity.zoomDownSteps++;
				activity.applyZoom(1.0f * (STEP_ZOOM_COUNT_DOWN - activity.zoomDownSteps) / STEP_ZOOM_COUNT_DOWN);
			}
			else {
				activity.zoomDownSteps = 0;
				activity.zoomUpSteps++;
				activity.zoomIncreasing = !activity.zoomIncreasing;
				activity.applyZoom(0.5f);
			}
		}
	}


	/**
	 * Holds the activity weakly, so a queued message does nothing once the activity is gone. It
	 * casts the reference to QRCodeScanActivity, so it must be built with that activity.
	 */
	public static final class ScanHandler extends Handler {

		private WeakReference<Context> weakReference = null;

		public ScanHandler(Context context) {
			weakReference = new WeakReference<>(context);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			QRCodeScanActivity scanActivity = ((QRCodeScanActivity)weakReference.get());
			// Any non-null message stops the timer first, so the periodic task ends once a reply
			// arrives.
			if (scanActivity != null && msg != null) {
				if (QRCodeScanActivity.getTimer(scanActivity) != null) {
					QRCodeScanActivity.getTimer(scanActivity).cancel();
					QRCodeScanActivity.clearTimer(scanActivity);
				}
				int what = msg.what;
				String errorString;
				switch (what) {
					// Code 3 shows the text from obj in a dialog, and only if the text is
					// non-empty.
					case 3:
						errorString = (String) msg.obj;
						if (!TextUtils.isEmpty(errorString)) {
							scanActivity.dialog = new MessageDialog2(
									scanActivity, errorString, new QRCodeScanFinishCallback(scanActivity));

							scanActivity.dialog.setOnKeyListener(new ScanDialogKeyListener(scanActivity));
							scanActivity.dialog.content = "知道了";
							scanActivity.dialog.textColor = scanActivity.getResources().getColor(
									ResourceUtil.getColorId(scanActivity, "sso_color_12bfc2"));
							scanActivity.dialog.show();
						}
						break;
					// Code 1 carries a Boolean. false shows the account-type dialog; true opens
					// the login page in its success state.
					case 1:
						boolean isMiguAccount = (Boolean) msg.obj;
						if (!isMiguAccount) {
							scanActivity.dialog = new MessageDialog2(
									scanActivity, "抱歉！当前帐号非咪咕帐号，无法进行扫码登录，请更换或升级帐号！", new QRCodeScanFinishCallback(scanActivity));
							scanActivity.dialog.setOnKeyListener(new ScanDialogKeyListener(scanActivity));
							scanActivity.dialog.content = "知道了";
							scanActivity.dialog.textColor = scanActivity.getResources().getColor(
									ResourceUtil.getColorId(scanActivity, "sso_color_12bfc2"));
							scanActivity.dialog.show();
							break;
						}
						scanActivity.openLoginPage(true);
						break;
					// Code 2 always shows the network-failure dialog.
					case 2:
						scanActivity.dialog = new MessageDialog2(
								scanActivity, "连接失败，请检查您的网络设置", new QRCodeScanFinishCallback(scanActivity));
						scanActivity.dialog.setOnKeyListener(new ScanDialogKeyListener(scanActivity));
						scanActivity.dialog.content = "知道了";
						scanActivity.dialog.textColor = scanActivity.getResources().getColor(
								ResourceUtil.getColorId(scanActivity, "sso_color_12bfc2"));
						scanActivity.dialog.show();
						break;
					// Code 4 sends a user with no userName to LoginActivity in a new task and
					// closes the scanner. Otherwise it asks the auth API to check that account,
					// with ScanTokenListener receiving the answer.
					case 4:
						if (TextUtils.isEmpty(scanActivity.userName)){
							Intent intent = new Intent(scanActivity.context, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							scanActivity.startActivity(intent);
							scanActivity.finish();
						} else {
							scanActivity.authApi.isMiguAccount(scanActivity.userName, new ScanTokenListener(scanActivity));
						}
						break;
					default:
						break;
				}
			}
		}

	}

}
