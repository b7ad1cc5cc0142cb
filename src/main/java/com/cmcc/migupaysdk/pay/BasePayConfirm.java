/*
 * Runs the server-side confirm step shared by the third-party pay types, then hands off to the
 * subclass. pay() signs a request carrying the pay type as action and the order id, and posts it
 * to /pay/confirm/other.html. The reply comes back to mHandler as message 8, and
 * parseConfirmPayResult checks its code and sign, keeps sdkAddr in payParam and calls onPay. For
 * wechatpay, onPay also receives mHandler, whose messages drive a confirm dialog, a result query
 * and parseWechatPayResult. Failures write Global.code and Global.message, which sendVerifyError
 * then reads, so those static fields carry state between steps.
 */
package com.cmcc.migupaysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cmcc.migupaysdk.Global;
import com.cmcc.migupaysdk.PayResultIntent;
import com.cmcc.migupaysdk.activity.PayTypeActivity;
import com.cmcc.migupaysdk.bean.PayAskResponseParams;
import com.cmcc.migupaysdk.bean.PayConfirmParams;
import com.cmcc.migupaysdk.bean.PayRequestParams;
import com.cmcc.migupaysdk.bean.PayResultXMLParams;
import com.cmcc.migupaysdk.exception.ConnectWithServerException;
import com.cmcc.migupaysdk.exception.OkhttpException;
import com.cmcc.migupaysdk.exception.SignException;
import com.cmcc.migupaysdk.util.BeanConvert;
import com.cmcc.migupaysdk.util.GlobalParamsUtil;
import com.cmcc.migupaysdk.util.OkHttpUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migupaysdk.util.SignUtil;
import com.cmcc.migupaysdk.widget.ConfirmWeChatPayDialog;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 第三方支付确认的基类
 * 
 */
public abstract class BasePayConfirm {
	protected PayRequestParams payRequestParams;
	protected PayAskResponseParams payAskResponseParams;
	protected Context context;
	/**
	 * Reused for every result this instance sends: parseWechatPayResult fills it, and
	 * sendVerifyError overwrites it with blanks and the failure code.
	 */
	private PayResultXMLParams payResultXMLParams = new PayResultXMLParams("",
			"", "", "", "", "", "", "", "");
	private PayResultIntent payIntent = PayResultIntent.getInstance();
	private String payParam;// 需要给后续支付方式提供

	private String code;
	private String payType;
	private static final String TAG = "BasePayConfirmThread";

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this object; that thread needs one, and every case below runs on it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Messages 1, 5 and 10 come from whatever receives this handler through onPay, which
			// only happens for wechatpay.
			case 1:
				// 弹出选择
				ConfirmWeChatPayDialog mConfirmPayDialog = new ConfirmWeChatPayDialog(context);
				mConfirmPayDialog.setcallback(new ConfirmWeChatPayDialog.CallBackInterface() {
					@Override
					public void callBackResult() {
						getWechatPayResult();
					}
				});
				mConfirmPayDialog.show();
				break;
			case 4:// 处理微信支付结果
				parseWechatPayResult((String) msg.obj);
				break;
			case 5:
				Toast.makeText(getContext(), ResourceUtil.getStringId(context, "sdk_install_wechat"), Toast.LENGTH_LONG).show();
				if((Activity)getContext() instanceof PayTypeActivity){
					((PayTypeActivity) getContext()).dismissMyDialog();
				}
				break;
			// Reply to the request from pay(). Either exception path sends a failure result, and
			// on SignException the code and message were already set in Global before the throw.
			case 8:
				try {
					parseConfirmPayResult((String) msg.obj);
				} catch (ConnectWithServerException e) {
					e.printStackTrace();
					Global.code = "9000";
					Global.message = "系统内部错误";
					sendVerifyError(false);
				} catch (SignException e) {
					sendVerifyError(false);
					e.printStackTrace();
				}
				break;
			// parseWechatPayResult also posts 9998 when its reply cannot be parsed.
			case 9998:
				Global.code = "9000";
				Global.message = "系统内部错误";
				sendVerifyError(false);
				break;
			case 9999:
				Global.code = "7002";
				Global.message = "网络连接出错";
				sendVerifyError(false);
				break;
			case 10:
				sendVerifyError(false);
				break;
			default:
				break;
			}
		}
	};

	public BasePayConfirm(Context context, String payType,
			PayRequestParams payRequestParams,
			PayAskResponseParams payAskResponseParams) {
		this.context = context;
		this.payType = payType;
		this.payRequestParams = payRequestParams;
		this.payAskResponseParams = payAskResponseParams;
	}

	/**
	 * 继续处理微信支付结果解析
	 * 
	 * @param result
	 */
	protected void parseWechatPayResult(String result) {
		try {
			Map<String, String> wechatpayResultMap = SignUtil.parseXml(result);
			code = wechatpayResultMap.get("code");
			Global.message = wechatpayResultMap.get("message");
			// Example: code 200 with a valid sign gives orderResult 1 and code 200; code 500 with
			// the unpaid message gives orderResult 2 and code 6001; anything else gives
			// orderResult 0 and code 4000.
			if ("200".equals(code)) {
				boolean isSignMatch = SignUtil.verify(wechatpayResultMap,
						"YOUR_SIGN_KEY");
				if (isSignMatch) {
					payResultXMLParams.setOrderResult("1");
					Global.code = "200";
					Global.message = "支付成功";
				} else {
					payResultXMLParams.setOrderResult("0");
					Global.code = "9104";
					Global.message = "验证支付信息失败";
				}
			} else if ("500".equals(code)) {
				if ("未支付".equals(Global.message)) {
					payResultXMLParams.setOrderResult("2");
					Global.code = "6001";
					Global.message = "用户中途取消";
				} else {
					payResultXMLParams.setOrderResult("0");
					Global.code = "4000";
					Global.message = "订单处理失败";
				}
			} else {
				payResultXMLParams.setOrderResult("0");
				Global.code = "4000";
				Global.message = "订单处理失败";
			}
			// The ids and prices are filled after the branches, so every outcome is sent with
			// them; other type 4 marks this path.
			payResultXMLParams.setOrderId(payAskResponseParams.getOrderId());
			payResultXMLParams.setTransactionID(payRequestParams
					.getTransactionId());
			payResultXMLParams.setCode(Global.code);
			payResultXMLParams.setMessage(Global.message);
			payResultXMLParams.setOtherType("4");
			payResultXMLParams.setTotalPrice(payRequestParams.getTotalPrice());
			payResultXMLParams.setOtherPrice(payRequestParams.getTotalPrice());
			Log.e(TAG, result);
			payIntent.sendIntent(context, payResultXMLParams);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(9998);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(9998);
		}
	}

	/**
	 * 请求到第三方的支付之前，做一些工作，例如认证支付信息
	 * 
	 * @param result
	 */
	protected void parseConfirmPayResult(String result)
			throws ConnectWithServerException, SignException {
		Log.e(TAG, result);

		try {

			Map<String, String> confirPaymap = SignUtil.parseXml(result);
			if (TextUtils.equals(confirPaymap.get("code"), "200")) {
				boolean isSignMatch = SignUtil.verify(confirPaymap,
						"YOUR_SIGN_KEY");
				// A bad sign or a non-200 code both throw SignException after setting Global.code
				// and Global.message, which the message-8 case passes on through sendVerifyError.
				if (!isSignMatch) {
					Global.code = "9104";
					Global.message = "验证支付信息失败";
					throw new SignException(result);
				}
			} else {
				Global.code = confirPaymap.get("code");
				Global.message = confirPaymap.get("message");
				throw new SignException(result);
			}

			// sdkAddr is the value each subclass's onPay consumes; only wechatpay gets mHandler,
			// and the others get null.
			payParam = confirPaymap.get("sdkAddr");
			if(payType.equals("wechatpay")){
				onPay(payParam, mHandler);
			}else{
				onPay(payParam, null);
			}			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// A reply that cannot be parsed surfaces as ConnectWithServerException, which the
			// message-8 case maps to code 9000.
			throw new ConnectWithServerException("9104");
		} catch (IOException e) {
			e.printStackTrace();
			throw new ConnectWithServerException("9104");
		}
	}

	public String getPayParam() {
		return payParam;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 验证不通过时发送失败结果
	 */
	final void sendVerifyError(boolean isNeedToastResult) {
		// Clears the ids, prices and type, and sends orderResult 0 with whatever Global.code and
		// Global.message hold; with true it sends only the message text instead of the bean.
		payResultXMLParams.setOrderId("");
		payResultXMLParams.setTransactionID("");
		// 订单失败
		payResultXMLParams.setOrderResult("0");
		// code根据通信情况判断
		payResultXMLParams.setCode(Global.code);
		// message根据通信情况判断
		payResultXMLParams.setMessage(Global.message);
		payResultXMLParams.setOtherType("");
		payResultXMLParams.setTotalPrice("");
		payResultXMLParams.setOtherPrice("");

		PayResultIntent payResultIntent = PayResultIntent.getInstance();
		if (isNeedToastResult) {
			payResultIntent.sendIntent(context, Global.message);
		} else {
			payResultIntent.sendIntent(context, payResultXMLParams);
		}

	}

	/**
	 * 查询微信支付结果，由确认对话框回调
	 */
	final void getWechatPayResult() {
		String url = null;
		// The host is read again on every query, whereas pay() reads it only while it is still
		// null.
		Global.URL_PAY_ROOT = GlobalParamsUtil.getUrlHost(context);
		url = Global.URL_PAY_ROOT + "/pay/wx/query_result.xml?" + "orderid="
				+ payAskResponseParams.getOrderId();
		// 查询请求不带参数
		try {
			// The reply is tagged 4, so mHandler passes it to parseWechatPayResult.
			OkHttpUtil.stringEnqueueWithHandlerAndDialog(context, 0, null, url,
					"getWechatPayResult", 4, mHandler);
		} catch (OkhttpException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始支付确认以及验证
	 */
	public void pay() {
		PayConfirmParams payConfirmParams = new PayConfirmParams();
		payConfirmParams.setAction(payType);
		payConfirmParams.setDigestAlg("MD5");
		payConfirmParams.setNav("sdk");
		payConfirmParams.setOrderId(payAskResponseParams.getOrderId());

		// The sign covers the fields set so far and is then stored on the bean, so the formatted
		// request carries it as a parameter.
		String sign = SignUtil.getSignverify(BeanConvert.toMap(payConfirmParams), "YOUR_SIGN_KEY");
		payConfirmParams.setSign(sign);

		String rquestParams = SignUtil.getHttpFormatParams(BeanConvert.toMap(payConfirmParams));
		if (Global.URL_PAY_ROOT == null) {
			Global.URL_PAY_ROOT = GlobalParamsUtil.getUrlHost(context);
		}
		String url = Global.URL_PAY_ROOT + "/pay/confirm/other.html";
		try {
			// The reply is tagged 8; an OkhttpException is only logged here, so no failure result
			// is sent for it.
			OkHttpUtil.stringEnqueueWithHandlerAndDialog(context, 1,
					rquestParams, url, "payConfirm", 8, mHandler);
		} catch (OkhttpException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发起具体的支付；微信支付时传入handler用于后续弹出对话框和处理结果，其它支付方式传入null
	 * 
	 * @param payParam
	 * @param handler
	 */
	public abstract void onPay(String payParam, Handler handler);
}
