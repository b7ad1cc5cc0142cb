/*
 * Builds a batch chapter-subscription request as a posted XML body. setRequestParams runs first:
 * it reads the book, product, catalogue, level, chapter list, pay type and equity from a Bundle.
 * Depending on the login type, it either fills the counter, simsi and stoken signing fields or
 * clears them. getParamsBody then writes these fields into the body, omitting the optional ones
 * that are empty. addCustomHeaders adds a product-id header on top of the base headers.
 */
package com.obletec.bplusc.presenter.pay;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.common.reader.PayUtils;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量订购章节请求
 * 
 */
public final class BatchSubscribeChapterPresenter extends XmlPresenter {
	private String bookId;// 书id
	private String productId;
	private String catalogId;
	private String level;// 章节层次
	/**
	 * Filled from the Bundle entry "chapterId"; when null or empty, the body still carries an
	 * empty ChapterIdList.
	 */
	private List<String> chapterIds;// 章节id列表
	public String supportPayType;// 支持的支付类型
	/** 计数器 */
	private int counter;
	/** SIM卡标识 */
	private String simsi;
	/** 签名 */
	private String stoken;
	/** 支付验证码 */
	private String verifyCode;
	/** 用户权益 */
	private String userEquity;

	public BatchSubscribeChapterPresenter(RequestCallback callback,
			Class<?> cls) {
		super(95, callback, cls);
	}

	@Override
	public String getReqName() {
		return "batchSubscribeChapter";
	}

	/**
	 * 组装 BatchSubscribeChapterReq 的 post 请求体
	 * 
	 * @return Object post的请求体
	 */
	@Override
	public Object getParamsBody() {
		// Elements go in a fixed order: bookId, the chapter list, then level, counter and the
		// optional signing, product, catalogue, pay-type and equity elements. Values are appended
		// as given, so a null bookId is written as the text "null".
		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Request>");
		{
			sb.append("<BatchSubscribeChapterReq>");
			sb.append("<bookId>").append(bookId).append("</bookId>");

			// The list wrapper is always written. For chapterIds ["c1","c2"] it becomes
			// <ChapterIdList><chapterId>c1</chapterId><chapterId>c2</chapterId></ChapterIdList>;
			// for null or empty it is just the open and close tags.
			sb.append("<ChapterIdList>");
			if (null != chapterIds && chapterIds.size() > 0) {
				for (String id : chapterIds) {
					sb.append("<chapterId>").append(id).append("</chapterId>");
				}
			}
			sb.append("</ChapterIdList>");
			if (level != null && !"".equals(level)) {
				sb.append("<level>").append(level).append("</level>");
			}
			// counter is the only optional-looking value written unconditionally; it is 0 when
			// setRequestParams took the unsigned branch.
			sb.append("<counter>").append(counter).append("</counter>");
			if (simsi != null && !"".equals(simsi)) {
				sb.append("<simsi>").append(simsi).append("</simsi>");
			}
			if (stoken != null && !"".equals(stoken)) {
				sb.append("<stoken>").append(stoken).append("</stoken>");
			}
			if (verifyCode != null && !"".equals(verifyCode)) {
				sb.append("<verifyCode>").append(verifyCode)
						.append("</verifyCode>");
			}
			if (productId != null && !"".equals(productId)) {
				sb.append("<productId>").append(productId).append("</productId>");
			}
			if(catalogId != null && !"".equals(catalogId)) {
				sb.append("<catalogId>").append(catalogId).append("</catalogId>");
			}
			if (!StringUtils2.isEmpty(supportPayType)) {
				sb.append("<supportPayType>").append(supportPayType)
						.append("</supportPayType>");
			}
			// The field userEquity is sent under the element name useEquity.
			if (!StringUtils2.isEmpty(userEquity)) {
				sb.append("<useEquity>").append(userEquity).append("</useEquity>");
			}
			sb.append("</BatchSubscribeChapterReq>");
		}
		sb.append("</Request>");
		return sb.toString();
	}

	@Override
	public void setRequestParams(Bundle bundle) {
		// The bundle must be non-null because it is read directly. Every field is overwritten on
		// each call, and absent keys give null.
		bookId = bundle.getString("bookId");
		productId = bundle.getString("productId");
		catalogId = bundle.getString("catalogId");
		level = bundle.getString("level");
		// The stored value must be an ArrayList of strings or absent; any other serializable type
		// makes this cast throw.
		chapterIds = (ArrayList<String>) bundle.getSerializable("chapterId");
		supportPayType = PayUtils.normalizePayType(bundle.getString("payType"));
		userEquity = bundle.getString("userEquity");
		// 登录类型为2时用设备保存的密钥签名，为5时用第三方支付令牌签名，其余不签名
		LoginManager2.updateLoginType(NetworkConfig.getContext());
		// The value returned by incrementRetryCount is both passed to the signature builder and
		// later written to the body, so the sent counter matches the one that was signed. Calling
		// setRequestParams again asks for a new counter.
		if (LoginManager2.getLoginType() == 2) {
			counter = com.obletec.utils.sms.DeviceInfo.getInstance()
					.incrementRetryCount();
			simsi = com.obletec.utils.sms.DeviceInfo.getInstance().getImsi();
			stoken = com.obletec.utils.sms.DeviceInfo.getInstance().buildSignatureWithIndex(
					com.obletec.utils.sms.DeviceInfo.getInstance()
							.getStoredSecret(), counter);
		} else {
			LoginManager2.updateLoginType(NetworkConfig.getContext());
			if (LoginManager2.getLoginType() == 5) {
				counter = com.obletec.utils.sms.DeviceInfo.getInstance()
						.incrementRetryCount();
				simsi = com.obletec.utils.sms.DeviceInfo.getInstance().getImsi();
				stoken = com.obletec.utils.sms.DeviceInfo.getInstance().buildSignatureWithIndex(
						LoginPreferences.getPayTokenThirdParty(), counter);
			} else {
				// Resetting here clears signing values left by an earlier call on the same
				// presenter. getParamsBody then omits simsi and stoken and sends counter 0.
				counter = 0;
				simsi = null;
				stoken = null;
			}
		}
	}
	
	@Override
	public void addCustomHeaders() {
		// super runs first so the base headers stay; put then replaces any earlier value under the
		// product-id key.
		super.addCustomHeaders();
		mHeaders.put("x-advpay-productid", "001");
	}
}
