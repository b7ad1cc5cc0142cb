/*
 * Validates share requests and hands them to the target app by launching that app's launch intent
 * as a SEND action. shareImage and shareLink run the same gates in the same order: target
 * installed, network available, target version at least MIN_VERSION_CODE, target signature digest
 * equal to a fixed value, then request code. Each method then runs its own input checks, and any
 * failure ends in exactly one onError call. On success a StatusReceiver is registered for the
 * callback, replacing any earlier one, and the outcome arrives later as a broadcast, never as a
 * direct callback. The context must be an Activity, because the launch casts it to one.
 */
package com.dallavan.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallavan.codes.ResultCodes;
import com.dallavan.helper.AppInfoUtil;
import com.dallavan.helper.ImageFileChecker;
import com.dallavan.helper.ResultCallback;
import com.dallavan.helper.SignatureHelper;

import java.io.File;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShareSender {

    private Context context;
	/**
	 * Captured once at construction; sent to the target as the caller's package name and used to
	 * look up the caller's label.
	 */
	private String processName = "";
	private AppInfoUtil infoHelper;
	/**
	 * Holds at most one registered receiver; null when none is registered.
	 */
	private StatusReceiver receiver = null;
	private SignatureHelper signatureHelper;
	
	public ShareSender(Context cxt) {
		context = cxt;
		infoHelper= new AppInfoUtil();
		// Each new sender overwrites SignatureHelper's shared static context and package name.
		signatureHelper = SignatureHelper.getInstance(context, "com.chinasofti.rcs");
		processName = AppInfoUtil.getCurrentProcessName(context);
	}

	/**
	 * Computes the hash value of the input data using the MD5 algorithm.
	 * @param data data for computing the hash
	 * @return hash value, in the form of ASCII hex string, or null on failure.
	 */
	public static String md5Hex(final byte[] data) {
		char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String ret;
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			final byte[] b = md.digest();
			// Each digest byte becomes two lowercase hex characters, high nibble first. For
			// example, byte 0xA5 (value -91) shifts to 0x0FFFFFFA, and masking with 0xf gives 0xA,
			// so 'a'; the low nibble gives '5'. The masks keep indexes in the range 0..15 even for
			// negative bytes.
			final char[] chars = new char[2 * b.length];
			for (int i = 0, idx = 0; i < b.length; i++) {
				chars[idx++] = HEX_DIGITS[(b[i] >>> 4) & 0xf];
				chars[idx++] = HEX_DIGITS[b[i] & 0xf];
			}
			ret = new String(chars);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	 private void registerReceiver(ResultCallback resultCallback) {
		 // Unregisters first, so receiver is null and a fresh receiver bound to the new callback
		 // is registered; only the newest share's callback listens.
		 unregisterReceiver();
		 if(receiver == null) {
			 receiver = new StatusReceiver(resultCallback);
  	        IntentFilter filter = new IntentFilter();
  	        filter.addAction("dallavan.intent.action.RECEIVE");
  	        context.registerReceiver(receiver, filter);
		 }
 	 }
	 
	 public final void unregisterReceiver() {
		 if(receiver != null) {
			 context.unregisterReceiver(receiver);
			 // Cleared after unregistering so a repeated call does nothing; unregistering a
			 // receiver that is not registered throws on Android.
			 receiver = null;
		 }
	 }
	 
	 /**
	  * Returns false for a null context or when there is no active network; otherwise returns the
	  * active network's availability.
	  */
	 private static boolean isNetworkAvailable(Context context) {
		 if(context != null) {
			 ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo info = cm.getActiveNetworkInfo();
			 if(info != null)
				return info.isAvailable(); 
		 } 
		 
		 return false;
	 }
	
	public static boolean isBlank(String str)  
	{     
	    // True for null, empty, or whitespace-only input, since trim removes leading and trailing
	    // characters up to the space character.
	    return str == null || str.isEmpty() || str.trim().equals("")||str.length()==0;    
	} 
	
	private static boolean isValidUrl(String urlStr) {
		boolean url = false;
		// The whole string must match: an http, https or ftp scheme (case-insensitive), then a
		// dotted host ending in 2 to 6 letters or four dot-separated groups of 1 to 3 digits,
		// optional :port parts, and an optional path. A string with no scheme always fails.
		String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
		Pattern patt = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
		Matcher matcher = patt.matcher(urlStr);
		url = matcher.matches();
		return url;
	}
	   
	public final void shareImage(int requestCode, String imgPath, ResultCallback resultCallback) {
		// Every failure, including a missing target app, goes to resultCallback.onError; success
		// produces no callback here, only the later broadcast.
		if (AppInfoUtil.isPackageInstalled(context,"com.chinasofti.rcs")){
			if(!isNetworkAvailable(context)) {
				resultCallback.onError(ResultCodes.ERROR_NETWORK_UNAVAILABLE); //无网络连接
				return;
			}
			// Looks up the label of the package whose name equals the process name; the result is
			// null if no such package is found.
			String appLabel=AppInfoUtil.getAppLabel(context, processName);
			int versionCode = AppInfoUtil.getVersionCode(context);
			if(versionCode < ResultCodes.MIN_VERSION_CODE) {
				resultCallback.onError(ResultCodes.ERROR_VERSION_TOO_LOW); //客户端版本过低
				return;
			}
			
			// The digest joins one 32-character MD5 hex string per target signature, and the whole
			// string is compared with the fixed value.
			String signNature = signatureHelper.getAppSignature();
			if(isBlank(signNature)) {
				resultCallback.onError(ResultCodes.ERROR_SIGNATURE_MISMATCH); //签名不匹配
				return;
			} else {
				if (!signNature.equals("aad0b4f69f2a8751a8c0f2cc57b04437")){
					resultCallback.onError(ResultCodes.ERROR_SIGNATURE_MISMATCH); //签名不匹配
					return;
				}
			}
			
			// Checked only after the target checks, so a wrong request code with no network
			// reports the network error instead.
			if (requestCode != 10002) {//分享图片的请求码为10002
				resultCallback.onError(ResultCodes.ERROR_INVALID_REQUEST); //非法请求码
				return;
			}
			if (isBlank(imgPath)) {//入参为空
				resultCallback.onError(ResultCodes.ERROR_EMPTY_TARGET); //文件路径为空
				return;
			}
			// Only the name is tested here; whether the file exists is checked later, after the
			// intent is built.
			if (!ImageFileChecker.hasImageExtension(imgPath)) {//文件扩展不合法
				resultCallback.onError(ResultCodes.ERROR_INVALID_TARGET);//文件扩展名不合法
				return;
			}

			Intent intent=context.getPackageManager()
					       .getLaunchIntentForPackage("com.chinasofti.rcs");
			intent.setAction("android.intent.action.SEND");
			   
			intent.putExtra(Intent.EXTRA_USER, appLabel);// 应用的名称
			intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, processName);// 应用的包名
			// Standard Intent constants serve here only as extra key strings, not in their usual
			// meaning; this one carries the current time in milliseconds.
			intent.putExtra(Intent.ACTION_TIME_TICK, System.currentTimeMillis());// 时间戳
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			File file = new File(imgPath);
			// Missing paths and directories both fail; this check runs before registration, so no
			// receiver is left registered on this error.
			if (!file.exists() || !file.isFile()){
				resultCallback.onError(ResultCodes.ERROR_FILE_MISSING); //文件不存在
				return;
			}
			// Must happen before the launch so the result broadcast can reach the callback.
			registerReceiver(resultCallback);
			intent.setType("image/*");
			// The image path is sent as a plain string extra; the launch on the next line casts
			// context to Activity, so context must be one.
			intent.putExtra(Intent.ACTION_MEDIA_BUTTON, imgPath);// 图片本地路径
			((Activity)context).startActivity(intent);
			
		}else{
			resultCallback.onError(ResultCodes.ERROR_NOT_INSTALLED); 
			return;
		}
	}
	 
	public final void shareLink(int requestCode, String title, String text, final String url, String iconUrl, ResultCallback resultCallback) {
		if (AppInfoUtil.isPackageInstalled(context,"com.chinasofti.rcs")){
			if(!isNetworkAvailable(context)) {
				resultCallback.onError(ResultCodes.ERROR_NETWORK_UNAVAILABLE); //无网络连接
				return;
			}
			
			String appLabel=AppInfoUtil.getAppLabel(context, processName);
			int versionCode = AppInfoUtil.getVersionCode(context);
			if(versionCode < ResultCodes.MIN_VERSION_CODE) {
				resultCallback.onError(ResultCodes.ERROR_VERSION_TOO_LOW); //客户端版本过低
				return;
			}
			
			String signNature = signatureHelper.getAppSignature();
			if(isBlank(signNature)) {
				resultCallback.onError(ResultCodes.ERROR_SIGNATURE_MISMATCH); //签名不匹配
				return;
			} else {
				if (!signNature.equals("aad0b4f69f2a8751a8c0f2cc57b04437")){
					resultCallback.onError(ResultCodes.ERROR_SIGNATURE_MISMATCH); //签名不匹配
					return;
				}
			}
			
			// As in shareImage, the request-code check comes after all target checks.
			if (requestCode != 10003){//分享链接的请求码为10003
				resultCallback.onError(ResultCodes.ERROR_INVALID_REQUEST); //非法请求码
				return;
			}
			if (isBlank(url)){
				resultCallback.onError(ResultCodes.ERROR_EMPTY_URL); //URL不能为空
				return;
			}
			if (!isValidUrl(url)){
				resultCallback.onError(ResultCodes.ERROR_INVALID_URL); //URL不合法
				return;
			}
			// A blank icon URL reports ERROR_EMPTY_URL, the same code used for a blank link.
			if (isBlank(iconUrl)){
				resultCallback.onError(ResultCodes.ERROR_EMPTY_URL); //图标地址不能为空
				return;
			}
			if (!isValidUrl(iconUrl)){
				resultCallback.onError(ResultCodes.ERROR_INVALID_ICON_URL); //图标地址不合法
				return;
			}
			title = (isBlank(title) ? (""): (title));
			// A blank title becomes "". The limit counts bytes in the default charset (UTF-8 on
			// Android), so 200 three-byte characters give 600 bytes and fail even though there are
			// only 200 characters.
			int byteLength = title.getBytes().length;
			if (byteLength > 512){//传送标题的最大长度为512
				resultCallback.onError(ResultCodes.ERROR_TITLE_TOO_LONG); //标题超长
				return;
			}
			
			text = (isBlank(text) ? (""): (text));
			int byteLen = text.getBytes().length;
			// Same byte rule with a limit of 1024: 342 three-byte characters give 1026 bytes and
			// fail.
			if (byteLen > 1024){//传送文本的最大长度为1024
				resultCallback.onError(ResultCodes.ERROR_TEXT_TOO_LONG); //内容超长
				return;
			}
			
			// Unlike shareImage, the receiver is registered before the launch intent is fetched.
			registerReceiver(resultCallback);
			   //在第三方应用点击分享的入口 打开应用
	           Intent intent=context.getPackageManager()
						 .getLaunchIntentForPackage("com.chinasofti.rcs");
	           intent.setAction("android.intent.action.SEND");
	           
	           intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, processName);// 应用的包名
	           intent.putExtra(Intent.EXTRA_USER, appLabel);// 应用的名称
	           intent.putExtra(Intent.EXTRA_TITLE, title);// 可信网站名称
	           intent.putExtra(Intent.EXTRA_TEXT, text);// 可信网站描述
	           // The page link is stored under the EXTRA_SHORTCUT_ICON key and the icon URL under
	           // EXTRA_HTML_TEXT.
	           intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, url);// 可信网站链接
	           intent.putExtra(Intent.EXTRA_HTML_TEXT, iconUrl);// 可信网站图标链接
	           intent.putExtra(Intent.ACTION_TIME_TICK, System.currentTimeMillis());// 时间戳
	           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           
	           // As in shareImage, the launch casts context to Activity.
	           intent.setType("text/html");
	           ((Activity)context).startActivity(intent);//打开RCS分享处理界面
		}else{
			resultCallback.onError(ResultCodes.ERROR_NOT_INSTALLED);
			return;
		}
	}
	
}
