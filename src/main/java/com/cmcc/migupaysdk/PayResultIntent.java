/*
 * Reports a payment result back to the calling app as XML, carried in the "payresult" extra of an
 * activity intent. The intent's action and its package are both the context's own package name.
 * getPayResultXml writes a skeleton with bracketed placeholder text through XmlSerializer, then
 * replaces each placeholder with the HTML-escaped field value. The two sendIntent overloads build
 * the same intent: one serializes a params bean first, the other sends an XML string it is given.
 * After starting the target, a PayTypeActivity that sent the result finishes itself.
 */
package com.cmcc.migupaysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cmcc.migupaysdk.activity.PayTypeActivity;
import com.cmcc.migupaysdk.bean.PayResultXMLParams;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 返回主调方支付结果
 * 
 */
public class PayResultIntent {
	/**
	 * Eager singleton, created when the class loads; the constructor is private.
	 */
	static private PayResultIntent payResultInstance = new PayResultIntent();
	private static String TAG = "PayResultIntent";

	private PayResultIntent() {
	}

	public static PayResultIntent getInstance() {
		return payResultInstance;
	}

	/*
	 * 回调结果给主调方
	 */
	public void sendIntent(Context context, PayResultXMLParams payResultXMLParams) {
		String resultXML = getPayResultXml(payResultXMLParams);
		// setPackage limits resolution to this app, so the receiving activity must declare an
		// intent filter whose action is the package name.
		Intent intent1 = new Intent(context.getPackageName());
		intent1.setPackage(context.getPackageName());
		// With CLEAR_TOP plus SINGLE_TOP, an instance of the target already in the task is reused
		// through onNewIntent, and the activities above it are closed.
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent1.putExtra("payresult", resultXML);
		context.startActivity(intent1);
		// The context must be an Activity, or the cast throws; only a PayTypeActivity is finished.
		if (((Activity) context) instanceof PayTypeActivity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Same intent as the overload above, but the caller supplies XML that is already built.
	 */
	public void sendIntent(Context context, String payResultXMLParams) {
		Intent intent1 = new Intent(context.getPackageName());
		intent1.setPackage(context.getPackageName());
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent1.putExtra("payresult", payResultXMLParams);
		context.startActivity(intent1);
		if (((Activity) context) instanceof PayTypeActivity) {
			((Activity) context).finish();
		}
	}

	public String getPayResultXml(PayResultXMLParams payResultXMLParams) {
		String xmlStr = null;

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Writes the XML declaration with UTF-8 encoding and standalone="yes".
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "result");
			serializer.startTag(null, "transactionId");
			// Writes a placeholder instead of the value; the string replacement after
			// serialization swaps in the escaped value.
			serializer.text("[transactionId]");
			serializer.endTag(null, "transactionId");
			serializer.startTag(null, "orderId");
			serializer.text("[orderId]");
			serializer.endTag(null, "orderId");
			serializer.startTag(null, "orderResult");
			serializer.text("[orderResult]");
			serializer.endTag(null, "orderResult");
			serializer.startTag(null, "code");
			serializer.text("[code]");
			serializer.endTag(null, "code");
			serializer.startTag(null, "message");
			serializer.text("[message]");
			serializer.endTag(null, "message");
			// The tag and its placeholder both keep the spelling otherTpye, and the replacement
			// below must match that text exactly.
			serializer.startTag(null, "otherTpye");
			serializer.text("[otherTpye]");
			serializer.endTag(null, "otherTpye");
			serializer.startTag(null, "totalPrice");
			serializer.text("[totalPrice]");
			serializer.endTag(null, "totalPrice");
			serializer.startTag(null, "otherPrice");
			serializer.text("[otherPrice]");
			serializer.endTag(null, "otherPrice");
			serializer.endTag(null, "result");
			serializer.endDocument();

			// The text is taken before the writer is closed. The log below shows the skeleton,
			// still holding placeholders and no field values.
			xmlStr = writer.toString();
			Log.d(TAG, "xmlStr1 = " + xmlStr);
			writer.flush();
			writer.close();

			// 占位符替换为转义后的值，保证XML合法
			xmlStr = xmlStr.replace("[transactionId]", TextUtils.htmlEncode(payResultXMLParams.getTransactionID()))
					.replace("[orderId]", TextUtils.htmlEncode(payResultXMLParams.getOrderId()))
					.replace("[orderResult]", TextUtils.htmlEncode(payResultXMLParams.getOrderResult()))
					.replace("[code]", TextUtils.htmlEncode(payResultXMLParams.getCode()))
					.replace("[message]", TextUtils.htmlEncode(payResultXMLParams.getMessage()))
					.replace("[otherTpye]", TextUtils.htmlEncode(payResultXMLParams.getOtherType()))
					.replace("[totalPrice]", TextUtils.htmlEncode(payResultXMLParams.getTotalPrice()))
					.replace("[otherPrice]", TextUtils.htmlEncode(payResultXMLParams.getOtherPrice()));

		} catch (IllegalArgumentException e) {
			// If the serializer throws, xmlStr is still null, so the method returns null and
			// sendIntent puts a null "payresult" extra.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is either the escaped XML or null.
		return xmlStr;
	}
}
