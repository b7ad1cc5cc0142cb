/*
 * Opens the MyMiGu account screen after the caller's token is verified by the server. The
 * constructors store the account data, write the app id and key into static fields of CommonUtils,
 * and create a CheckTokenHandler on the main looper. goToMyMigu shows a progress dialog and posts
 * a signed checkToken XML request that carries a new 20-character nonce. handleResponse parses a
 * reply and starts MyMiGuActivity only when the code is "200", the echoed nonce matches and the
 * signature verifies. Failures go to the error callback when one was given, otherwise to a Toast.
 */
package com.cmcc.migupaysdk.chargemigu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cmcc.migupaysdk.activity.MyMiGuActivity;
import com.cmcc.migupaysdk.interfaces.MyMiguErrorCallBack;

import java.io.IOException;
import java.util.Map;

import core.CheckTokenHandler;
import core.CheckTokenRequest;
import com.cmcc.util.CommonUtils;
import core.ErrorInfo;
import core.HttpUtil;
import core.KeyProvider;
import com.cmcc.util.LogUtil;
import core.ProgressDialogHelper;
import core.SdkException;

import org.xmlpull.v1.XmlPullParserException;

public class InvokeMyMigu {
	private Context context;
	private String token;
	private String accountName;
	private int accountType;
	private String passId;
	private String urlHost;
	/**
	 * Set by each goToMyMigu call; handleResponse dereferences it, so goToMyMigu must run first.
	 */
	private String nonce;
	private ProgressDialogHelper progressDialog;
	private Handler handler;
	/**
	 * Null when the shorter constructor is used; every failure path then shows a Toast instead.
	 */
	private MyMiguErrorCallBack errorCallBack;
	/**
	 * 支持token验证和appid、appkey的鉴权
	 * @param errorCallBack
	 * @param openidToken
	 * @param passId
	 * @param accountName
	 * @param accountType
	 * @param urlHost
	 * @param appid
	 * @param appkey
	 */
	public InvokeMyMigu(Context context, MyMiguErrorCallBack errorCallBack,String openidToken,String passId,String accountName,int accountType,String urlHost,String appid,String appkey) {
		// Delegates all setup, then stores the callback that the shorter constructor leaves null.
		this(context,openidToken,passId,accountName,accountType,urlHost,appid,appkey);
		this.errorCallBack = errorCallBack;
	}

	/**
	 * 支持appid、appkey的鉴权
	 * @param context
	 * @param openidToken
	 * @param passId
	 * @param accountName
	 * @param accountType
	 * @param urlHost
	 * @param appId
	 * @param appKey
	 */
	@SuppressLint("HandlerLeak")
	public InvokeMyMigu(Context context, String openidToken,String passId,String accountName,int accountType,String urlHost,String appId, String appKey)
	{
		this.context = context;
		this.token = openidToken;
		this.passId = passId;
		this.accountName = accountName;
		this.accountType = accountType;
		this.urlHost = urlHost;
		// These are static fields, so the InvokeMyMigu constructed last sets the id and key for
		// every user of CommonUtils in the process.
		CommonUtils.appId = appId;
		CommonUtils.appKey = appKey;
		progressDialog = new ProgressDialogHelper(this.context);
		// On the main looper, the handler's messages run on the UI thread whichever thread builds
		// this object.
		handler = new CheckTokenHandler(this,
				Looper.getMainLooper());
	}

	public static ProgressDialogHelper getProgressDialog(InvokeMyMigu invokemymigu) {
		return invokemymigu.progressDialog;
	}

	public static MyMiguErrorCallBack getErrorCallBack(InvokeMyMigu invokemymigu) {
		return invokemymigu.errorCallBack;
	}

	public static Context getContext(InvokeMyMigu invokemymigu) {
		return invokemymigu.context;
	}

	/**
	 * 请求个人中心。
	 */
	public void goToMyMigu() {
		try {
			// Shown before the request; this class never dismisses it, and getProgressDialog gives
			// other classes access to it.
			progressDialog.show(CommonUtils.getString(context, "requesting"));

			CheckTokenRequest xml = new CheckTokenRequest();
			xml.setDigestAlg("MD5");
			nonce = CommonUtils.randomString(20);
			xml.setNonce(nonce);
			// The passId is encrypted with the encrypt key; a null passId throws here and lands in
			// the generic catch.
			xml.setIDValue(CommonUtils.encrypt(passId.getBytes(),KeyProvider.getEncryptKey()));
			xml.setToken(token);
			// The signature is computed last, over content built from the fields set above, so a
			// field set after this line would not be covered.
			xml.setSign(CommonUtils.sign(CommonUtils.buildSignContent(xml), KeyProvider.getSignKey()));

			String postData = "xml=" + CommonUtils.toXml(xml);
			// The handler is passed so the outcome can be delivered on the main thread.
			HttpUtil.post(postData, urlHost
					+ "/user/checkToken.do", 0, handler);
		} catch (SdkException e) {
			// Errors here are only logged, with neither a callback nor a Toast.
			LogUtil.error("InvokeMyMigu", e.getLocalizedMessage(), e);
		} catch (Exception e) {
			LogUtil.error("InvokeMyMigu", e.getLocalizedMessage(), e);
		}
	}
	/**
	 * 通过接口验证返回值。
	 * 
	 * @param invokemymigu
	 * @param str
	 */
	public static void handleResponse(InvokeMyMigu invokemymigu,String str)
	{
		try {
			Map<String, String> map = CommonUtils
					.parseXml(str);
			// Any code other than "200" passes the server's code and message through unchanged.
			if ("200".equals((String) map.get("code"))) {
				// Both checks must pass; a nonce mismatch or a bad signature reports error 9104.
				if (invokemymigu.nonce.equals((String)map.get("nonce")) && CommonUtils.verifySign(map, KeyProvider.getSignKey())) {
					Intent intent = new Intent(invokemymigu.context, MyMiGuActivity.class);
					intent.putExtra("passId", invokemymigu.passId);
					intent.putExtra("accountName", invokemymigu.accountName);
					intent.putExtra("accountType", invokemymigu.accountType);
					intent.putExtra("urlHost", invokemymigu.urlHost);
					invokemymigu.context.startActivity(intent);
				} else {
					if(invokemymigu.errorCallBack == null)
						Toast.makeText(invokemymigu.context, CommonUtils.getString(invokemymigu.context, "migusdk_sign_error"), 0).show();
					else
						invokemymigu.errorCallBack.handleErrorInfo(CommonUtils.toErrorMessage(new ErrorInfo("9104", "验证支付信息失败")));
				}
			} else {
				String code = (String)map.get("code");
				String message = (String)map.get("message");
				if(invokemymigu.errorCallBack == null)
					Toast.makeText(invokemymigu.context, message, 0).show();
				else{
					invokemymigu.errorCallBack.handleErrorInfo(CommonUtils.toErrorMessage(new ErrorInfo(code,message)));
				}
			}
		} catch (XmlPullParserException e) {
			// Parse failures are reported as error 9007 through handleException.
			invokemymigu.handleException(e);
		} catch (IOException e) {
			invokemymigu.handleException(e);
		}
	}
	
	/**
	 * 处理解析xml异常的情况,异常情况透出。
	 * @param exception
	 */
	private void handleException(Exception exception)
	{
		// Logs first, then reports through the callback or, without one, a Toast.
		LogUtil.error("InvokeMyMigu", exception.getLocalizedMessage(),
				exception);
		if(errorCallBack == null)
			Toast.makeText(context, CommonUtils.getString(context, "xml_error"), 0).show();
		else
			errorCallBack.handleErrorInfo(CommonUtils.toErrorMessage(new ErrorInfo("9007", "解析XML错误")));
	}
	

}
