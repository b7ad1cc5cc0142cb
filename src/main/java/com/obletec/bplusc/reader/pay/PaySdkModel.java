/*
 * Wraps the payment SDK: init and destroy start and stop it for the app, and pay turns a Bundle of
 * business data plus stored preferences into a PayInfo, hands it to the SDK with a PaySdkCallback
 * built around this model, and logs the request. The caller's PayResultCallback is kept in
 * callBack alongside the context of the latest payment.
 */
package com.obletec.bplusc.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.k.AppConstants;
import com.obletec.bplusc.util.RequestManager;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.PayInfo;

/**
 * SDK支付的Model类
 */
public class PaySdkModel {
	/**
	 * SDK支付的结果回调接口
	 */
	public interface PayResultCallback {
		public void onPayResult(String paresult);
	}
	
	PayResultCallback callBack;
	
	private Context context;
    // 支付信息需要的参数内容
	private String payInfoContent;
    /**
     * 构造方法
     * @param callback
     */
	public PaySdkModel(PayResultCallback callback) {
		this.callBack = callback;
	}
	
	/**
	 * 初始化SDK
	 * @param context
	 */
	public static void init(Activity context) {
		MiguSdk.initializeApp(context);
	}
	
	/**
	 * SDK退出
	 */
	public static void destroy() {
		MiguSdk.exitApp();
	}

	/**
	 * Created once per model and reused for every pay call.
	 */
	private MiguSdk.IPayCallback payCallback = new PaySdkCallback(this);

	/**
	 * getPayInfo runs as an argument before the SDK call, so payInfoContent is already filled when
	 * the info log reads it. Any exception from building or submitting the request is caught and
	 * logged instead of reaching the caller.
	 */
	public void pay(Context context, Bundle bundle, String transData) {
		this.context = context;
		try {
			MiguSdk.pay(context, "0", getPayInfo(bundle),
					transData, payCallback);
			// 支付相关信息-打点日志
			String loggerStr = AppConstants.REQUEST_LOG_SDK_PAY + (AppConstants.DEBUG_OFF + 4);
			// The info and error logs differ only in the suffix added to the request log tag.
			RequestManager.getInstance().logInfo(loggerStr, payInfoContent + " cpParam = " + transData);
		} catch (Exception e) {
			e.printStackTrace();
			// 支付错误信息--打点日志
			String loggerStr = AppConstants.REQUEST_LOG_SDK_PAY + (AppConstants.DEBUG_OFF + 3);
			RequestManager.getInstance().logError(loggerStr, e.getMessage());
		}
	}

	/**
	 * Fills the SDK request with fixed type codes, the channel and cookie from ReaderPreferences,
	 * and the item, name, price, transaction and phone from the bundle. As a side effect it
	 * rebuilds payInfoContent, in which a stored cookie appears only as ***.
	 */
	private PayInfo getPayInfo(Bundle businessInfo) {
		PayInfo payInfo = new PayInfo();
		// 计费类型
		payInfo.setCtype("2");
		// 渠道编号
		payInfo.setChannelId(ReaderPreferences.getChannelId());
		// 计费代码 ；
		String contentId = businessInfo.getString("contentId");
		// An empty or missing contentId falls back to bookId, and the value chosen here is also
		// what the log string shows.
		if (TextUtils.isEmpty(contentId)) {
			contentId = businessInfo.getString("bookId");
		}
		payInfo.setItemId(contentId);
		// 商品名称
		payInfo.setProductName(businessInfo.getString("productName"));
		// 商品价格
		payInfo.setItemPrice(businessInfo.getString("itemPrice"));
		// 业务方订单编码 ；
		payInfo.setTransId(businessInfo.getString("transId"));
		// 计费号码类型
		payInfo.setIDType("1");
		// 手机号
		payInfo.setChargeID(businessInfo.getString("phoneNumber"));
		// 计费方式
		payInfo.setItemMethod("1");
		// Cookie
		payInfo.setCookie(ReaderPreferences.getCookie());

		// 日志中不输出Cookie的实际内容
		payInfoContent = "sunshinesdk set() Ctype = 2 "
				+ "ChannelId = " + ReaderPreferences.getChannelId()
				+ " ItemId  = " + contentId
				+ " ProductName = " + businessInfo.getString("productName")
				+ " ItemPrice = " + businessInfo.getString("itemPrice")
				+ " TransId = " + businessInfo.getString("transId")
				+ " IDType = 1 " 
				+ "ChargeID = " + businessInfo.getString("phoneNumber")
				+ " ItemMethod = 1 " 
				+ "Cookie = " + (TextUtils.isEmpty(ReaderPreferences.getCookie()) ? "" : "***");

		StringBuilder infoStr = new StringBuilder();
		infoStr.append("sunshinesdk get() ");
		infoStr.append("Ctype = ").append(payInfo.getCtype()).append(" ");
		infoStr.append("ChannelId = ").append(payInfo.getChannelId()).append(" ");
		infoStr.append("ItemId  = ").append(payInfo.getItemId()).append(" ");
		infoStr.append("ProductName = ").append(payInfo.getProductName()).append(" ");
		infoStr.append("ItemPrice = ").append(payInfo.getItemPrice()).append(" ");
		infoStr.append("TransId = ").append(payInfo.getTransId()).append(" ");
		infoStr.append("IDType = ").append(payInfo.getIDType()).append(" ");
		infoStr.append("ChargeID = ").append(payInfo.getChargeID()).append(" ");
		infoStr.append("ItemMethod = ").append(payInfo.getItemMethod()).append(" ");
		infoStr.append("Cookie = ").append(payInfo.getCookie());
		return payInfo;
	}

}
