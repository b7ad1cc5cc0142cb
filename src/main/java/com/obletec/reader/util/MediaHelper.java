/*
 * Resolves a media URL into a playable address off the main thread and shows a loading dialog
 * while that runs. resolveUrl starts a ResolveUrlTask, which posts numbered messages to the
 * MediaHandler created here. The result comes either from that task's own HTTP fetch or from
 * VideoLinkCallback. The package-private fields are the state these classes share. release drops
 * the dialog and the context, so it belongs after the helper's last use.
 */
package com.obletec.reader.util;

import android.content.Context;
import android.os.Handler;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.R;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.net.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public final class MediaHelper {

	/**
	 * Created in the constructor, so messages are handled on the Looper of the thread that builds
	 * this helper.
	 */
	Handler handler;
	Context context;
	protected TimeoutDialogManager dialog;
	RequestCallback resultCallback;
	/**
	 * When true, the task asks the video-link service for the address; when false, it fetches the
	 * URL over HTTP and scans the response text.
	 */
	boolean useDirectLink = true;

	/**
	 * 是否循环播放
	 */
	boolean loop = true;

	/** 目前播放的url */
	String currentUrl = "";
	private String tag = "MediaHelper";

	public MediaHelper(final Context context){
		this.resultCallback = new VideoLinkCallback(this);
		this.handler = new MediaHandler(this);
		this.context = context;
	}

	/**
	 * 启动线程
	 * @param map
	 */
	public final void resolveUrl(final HashMap<String, String> map){
		String url = map.get("URL");
		// 如果是rtspUrl，则转换为httpUrl
		if (url != null && url.startsWith("rtsp://video.example/")) {
			// URLs with this rtsp prefix are rewritten to the matching http address before
			// resolution; a map without a URL key leaves url null.
			url = url.replace("rtsp://video.example/", "http://203.0.113.64:8088/");
		}
		// 如果没有网络，回复提示
		if (!NetworkMonitor.getInstance().isConnected()) {
			CommonDialogs.showTitledDialogWithListener(context, null, context.getResources().getString(R.string.network_error_hint), context.getResources()
					.getString(R.string.setting_alert_ok), new DismissClickListener(this),null);
			// Returning here starts neither the loading dialog nor the worker thread.
			return;
		}
		new Thread(new ResolveUrlTask(this, url, context)).start();
	}

	static String readStreamAsString(final InputStream inputStream) throws Exception {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int nLen = 0;
		while ((nLen = inputStream.read(buffer, 0, buffer.length)) != -1) {
			byteOut.write(buffer, 0, nLen);
		}
		byte[] bytes = byteOut.toByteArray();
		try {
			byteOut.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		// ISO-8859-1 maps each byte to exactly one char, so decoding never fails; multi-byte text
		// comes out as separate chars.
		return new String(bytes, "ISO-8859-1");
	}

	protected final void showLoadingDialog() {
		if(dialog == null) {
			// The dialog is created on first use and reused after that; show is skipped when it is
			// already visible.
			dialog = new TimeoutDialogManager(context, false, (byte) 0);
		}
		if(!dialog.isShowing()) {
			dialog.show();
		}
	}

	protected final void hideLoadingDialog() {
		if(dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public final void release() {
		if (dialog != null) {
			dialog.release();
			dialog = null;
		}
		tag = null;
		context = null;
	}

}
