/*
 * Runs the camera scan screen and routes a decoded code to the next screen. onCreate builds the
 * views and initialises CameraManager. onResume starts the camera in one of two ways: if the
 * preview surface already exists, it posts a SurfaceReadyRunnable; if not, it registers for
 * surface callbacks so that surfaceCreated calls initCamera. initCamera goes through a camera
 * permission check, and onPause stops the capture handler before closing the camera driver.
 * handleDecode turns the flashlight off and routes the scanned text to a toast, a login screen, a
 * login-failure screen or a web page.
 */
package com.obletec.bplusc.websearch;

import com.obletec.bplusc.appcore.AppConfig;

import com.obletec.uilib.permission.PermissionHelper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.obletec.bplusc.login.QRLoginActivity;
import com.obletec.bplusc.login.QRScanFailActivity;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.websearch.camera.CameraManager;
import com.obletec.bplusc.websearch.decoding.InactivityTimer;
import com.obletec.bplusc.websearch.view.ViewfinderView;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Camera screen that scans QR codes and barcodes and opens the matching page
 * for the scanned text.
 */
public class MipcaActivityCapture extends SupportActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private static MipcaActivityCapture instance;
	private InactivityTimer inactivityTimer;
	private ViewfinderView viewfinderView;
	private ImageButton backButton;
	private ImageButton flashlightButton;
	private TextView flashlightText;
	Context context;
	/**
	 * initCamera runs the permission check only while this is true.
	 */
	boolean cameraPermissionEnabled = true;

	SurfaceView previewView = null;
	/**
	 * getHandler exposes this handler; onPause stops it and sets it to null, so getHandler returns
	 * null while the screen is paused.
	 */
	com.obletec.bplusc.websearch.decoding.CaptureActivityHandler captureHandler;

	/**
	 * Set once surfaceCreated has fired; onResume reads it to choose between posting the camera
	 * start and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every onResume.
	 */
	Vector<BarcodeFormat> decodeFormats;
	String characterSet;

	/**
	 * Set to true on every onResume; handleDecode vibrates only while it is true.
	 */
	private boolean vibrateEnabled;
	/**
	 * Text of the last decoded result, written by handleDecode before routing.
	 */
	public String resultText;

	/**
	 * Created on first use by showCameraPermissionDialog and reused afterwards.
	 */
	com.obletec.uilib.dialog.ReaderAlertDialog permissionDialog = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		EventTracker.onEvent(this, "search_isbn_count");
		context = this;
		hasSurface = false;
		setContentView(com.renvilia.reader.ui.R.layout.qr_code_scan_activity_capture);
		// Must run before any CameraManager.get() call, such as the ones in onPause, onClick and
		// handleDecode.
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(com.renvilia.reader.ui.R.id.viewfinder_view);
		
		backButton = (ImageButton) findViewById(com.renvilia.reader.ui.R.id.back_bt);
		flashlightButton = (ImageButton) findViewById(com.renvilia.reader.ui.R.id.flashlight_bt);
		flashlightText = (TextView) findViewById(com.renvilia.reader.ui.R.id.flashlight_tv);
		
		// handleDecode reports activity to this timer on each result, and onDestroy shuts it down.
		inactivityTimer = new InactivityTimer(this);

		backButton.setOnClickListener(this);
		flashlightButton.setOnClickListener(this);

		previewView = (SurfaceView) findViewById(com.renvilia.reader.ui.R.id.preview_view);

	}

	@Override
	protected void onStart () {
		super.onStart();
		
	}
	@Override
	protected void onResume() {
		super.onResume();


		// A surface that already exists will not fire surfaceCreated again, for example when
		// returning from onPause, so the camera start is posted directly.
		if (hasSurface) {
			previewView.post(new SurfaceReadyRunnable(this));
		} else {

			previewView.getHolder().addCallback(this);
			previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Clears any decode options left from earlier, so each resume starts without formats or a
		// character set.
		decodeFormats = null;
		characterSet = null;
		vibrateEnabled = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding stops before the driver closes, so the handler cannot touch a released camera.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		
		CameraManager.get().closeDriver();
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Handles a decoded scan result.
	 * 
	 * @param result
	 */
	public final void handleDecode(Result result) {

		inactivityTimer.onActivity();
		
		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			vibrator.vibrate(200);
		}
		
		resultText = result.getText();
		
		// The "close" label means the light is on (see onClick), so the light is switched off and
		// the button is reset to match.
		if (flashlightText.getText().equals(getResources().getString(R.string.qr_code_scan_flash_close))) {
			flashlightButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.qr_code_scan_flashlight_icon_closestate);
			flashlightText.setText(R.string.qr_code_scan_flash_open);
			if (com.obletec.bplusc.websearch.camera.CameraManager.get() != null) {
				com.obletec.bplusc.websearch.camera.CameraManager.get().setFlashlight(false);
			}
		}
		
		// An empty result shows the scan-failure toast and closes the scanner.
		if (TextUtils.isEmpty(resultText)) {
			ToastUtils.show(this, getString(R.string.qr_code_scan_fail));
			finish();
		}else {
			boolean isLoginData = false;
			if (!TextUtils.isEmpty(resultText) 
					&& (resultText.startsWith("obletec://") || resultText.contains("qrlogin"))) {
				isLoginData = true;
			}
			if (isLoginData) {
				String random = getQueryParameter2(resultText, "random");
				String deviceId = getQueryParameter2(resultText, "deviceId");
				String createTime = getQueryParameter2(resultText, "createTime");
				// If any of the three parameters is missing, the failure screen opens and the
				// scanner is not finished.
				if (TextUtils.isEmpty(random)
						|| TextUtils.isEmpty(deviceId)
						|| TextUtils.isEmpty(createTime)) {
					Intent intent = new Intent();
					intent.setClass(this, QRScanFailActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, QRLoginActivity.class);
					intent.putExtra("scan_random_string", random);
					intent.putExtra("scan_deviceId_string", deviceId);
					// The receiver must read this exact key, "scan_creatTime_string".
					intent.putExtra("scan_creatTime_string", createTime);
					startActivity(intent);
					finish();
				}
				new StringBuilder("QRLogin random=").append(random).append(";deviceId=")
						.append(deviceId).append(";reateTime=").append(createTime);
			} else {
				// Any other text goes to the web page under the "result" extra, and the scanner
				// stays open below it.
				Intent intent = new Intent();
				intent.setClass(this, CommonWebPage.class);
				intent.putExtra("result", resultText);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Returns the value of para in saseUrl, or "" if either input is empty or no non-empty value
	 * is found. Uri.getQueryParameter throws UnsupportedOperationException for non-hierarchical
	 * URIs such as "x:y?random=42". In that case the catch block scans the raw text: it takes the
	 * first "random=" and cuts up to the next "&" or the end, giving "42". If parsing succeeds but
	 * finds no value, the text scan is not tried.
	 */
	private static String getQueryParameter2(String saseUrl, String para) {
		if (TextUtils.isEmpty(saseUrl) || TextUtils.isEmpty(para)) {
            return "";
        }
        try {
        	Uri uri = Uri.parse(saseUrl);
            String value = uri.getQueryParameter(para);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
    		String param = para + "=";
    		if (saseUrl.contains(param)) {
    			int index = saseUrl.indexOf(param);
    			int index2 = saseUrl.indexOf("&", index);
    			String value;
                if (index2 == -1) {
                    value = saseUrl.substring(index + param.length());
                } else {
                    value = saseUrl.substring(index + param.length(), index2);
                }
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
    		}
        }
        return "";
    }

	/**
	 * Starts the camera for the given surface once the camera permission is checked.
	 */
	static void openCamera(MipcaActivityCapture capture, SurfaceHolder holder) {
		// Static entry point that lets helper classes start the camera through initCamera.
		capture.initCamera(holder);
	}

	/**
	 * Shows the dialog that explains why the camera permission is needed.
	 */
	static void showCameraPermissionDialog(MipcaActivityCapture capture) {
		// If the dialog is already showing, the call does nothing, so repeated denials do not
		// stack dialogs.
		if (capture.permissionDialog == null) {
			capture.permissionDialog = new com.obletec.uilib.dialog.ReaderAlertDialog(capture, (byte) 0);
		}
		if (!capture.permissionDialog.isShowing()) {
			capture.permissionDialog.setTitleRes(R.string.permission_dialog_title);
			String message = AppConfig.getAppContext().getResources().getString(R.string.permission_dialog_message);
			String permissionName = AppConfig.getAppContext().getResources()
					.getString(R.string.permission_dialog_message_readCamera_permission);
			// Fills the shared permission message template with the camera permission's display
			// name.
			capture.permissionDialog.setMessage(String.format(message, permissionName));
			capture.permissionDialog.setPositiveButton(R.string.permission_dialog_positive_button,
					new CameraSettingClickListener(capture))
					.setNegativeButton(R.string.permission_dialog_negative_button,
							new CameraCancelClickListener(capture));
			capture.permissionDialog.setBackListener(new CameraCancelListener(capture));
			EventTracker.onEvent(capture.context, "CMReaderAlertDialog_onClick_CAMERA");
			capture.permissionDialog.show();
		}
	}

	void initCamera(SurfaceHolder surfaceHolder) {
		if (cameraPermissionEnabled) {
			// CameraPermissionCallback keeps the surface holder so the camera can be opened for it
			// once the check completes.
			PermissionHelper.checkPermission(this, 
					new CameraPermissionCallback(this,surfaceHolder), android.Manifest.permission.CAMERA);
		}
	}
	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public final Handler getHandler() {
		return captureHandler;
	}

	public final void drawViewfinder() {
		// Clears the last result image from the viewfinder.
		viewfinderView.clearResultBitmap();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case com.renvilia.reader.ui.R.id.back_bt:
			finish();
			break;
		case com.renvilia.reader.ui.R.id.flashlight_bt:
			// The label records the light's state: the "open" label means the light is off, so a
			// tap turns it on and the label changes to "close", and the reverse.
			if (flashlightText.getText().equals(getResources().getString(R.string.qr_code_scan_flash_open))) {
				flashlightButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.qr_code_scan_flashlight_icon_openstate);
				flashlightText.setText(R.string.qr_code_scan_flash_close);
				com.obletec.bplusc.websearch.camera.CameraManager.get().setFlashlight(true);
			}
			else {
				flashlightButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.qr_code_scan_flashlight_icon_closestate);
				flashlightText.setText(R.string.qr_code_scan_flash_open);
				com.obletec.bplusc.websearch.camera.CameraManager.get().setFlashlight(false);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// The guard makes sure initCamera runs only the first time a surface is created.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	

    private final MediaPlayer.OnCompletionListener onCompletionListener = new BeepCompletionListener(this);
}
