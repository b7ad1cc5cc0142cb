/*
 * Static pay-type helpers. The PayType table maps each payment method to a server code string and
 * a label resource. The methods compare those codes with the default pay type stored in
 * LoginPreferences and with the pay options a ContentProductInfo carries. The static
 * mixCouponWithOthers flag is shared by every caller and changes what normalizePayType returns.
 */
package com.obletec.common.reader;

import android.text.TextUtils;

import com.obletec.common.R;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;

public final class PayUtils {

    public static enum PayType {

        COUPON("2", R.string.pay_type_coupon),
        MOBILE("205", R.string.pay_type_mobile),
        ALIPAY("101", R.string.pay_type_alipay),
        WECHATPAY("216", R.string.pay_type_wechat),
        UNIFYPAY("225", R.string.pay_type_other),
        MIGUPAY("223", R.string.pay_type_migupay);
    
        public final String code;
        public final int nameResId;
        public final int flags;
    
        PayType(final String thisCode, final int thisNameResId) {
            code = thisCode;
            nameResId = thisNameResId;
            flags = -1;
        }
    }

	public static boolean mixCouponWithOthers = false;
	private static int EQUITY_UNSUBCRIBED = 0;
	private static int EQUITY_SUBCRIBED = 1;

	/**
	 * Lists MOBILE's code ahead of COUPON's, unlike the enum's declaration order, and builds a new
	 * list on each call.
	 */
	public static ArrayList<String> getAllPayTypes() {
		ArrayList<String> payTypes = new ArrayList<String>();
		payTypes.add(PayType.MOBILE.code);
		payTypes.add(PayType.COUPON.code);
		payTypes.add(PayType.ALIPAY.code);
		payTypes.add(PayType.WECHATPAY.code);
		payTypes.add(PayType.UNIFYPAY.code);
		payTypes.add(PayType.MIGUPAY.code);

		return payTypes;
	}

	public static String normalizePayType(String payType) {
		if (StringUtils2.isEmpty(payType)) {
			payType = PayType.COUPON.code;
		} else if (mixCouponWithOthers && !payType.equals(PayType.COUPON.code)) {
			payType = PayType.COUPON.code + "," + payType;
		}
		return payType;
	}

	public static boolean isPayTypeAvailable(ContentProductInfo contentProductInfo) {

		boolean result = false;

		if (contentProductInfo != null) {

			String currentPayType = LoginPreferences.getDefaultPayType();
			
			// A coupon default returns true without consulting the product's pay list. A null
			// product gives false.
			if (!TextUtils.isEmpty(currentPayType) && currentPayType.equals(PayType.COUPON.code)) {
				return true;
			}
			
			ArrayList<ContentProductInfo_XMLDataParser.PayInfo> payInfos = contentProductInfo.getPayInfoList();
			if (payInfos != null && payInfos.size() > 0) {
				for (ContentProductInfo_XMLDataParser.PayInfo payInfo : payInfos) {
					if (payInfo.payType.equals(currentPayType)) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	public static boolean needsCmccBinding(ContentProductInfo contentProductInfo) {
		String payType = LoginPreferences.getDefaultPayType();
		// Returns false only when all three hold: ticketEnough is "0", the default pay type is
		// "205", and bindCMCC is "1". contentProductInfo must be non-null, since it is
		// dereferenced.
		if ("0".equals(contentProductInfo.ticketEnough) && PayType.MOBILE.code.equals(payType) && "1".equals(contentProductInfo.bindCMCC)) {
			return false;
		}
		return true;
	}

	public static boolean isSubscribedByMemberRight(int bookState, ContentProductInfo contentProductInfo) {
		boolean isSubscrbied = false;
		if (contentProductInfo != null) {
			// A bookState of 0 counts as subscribed outright. Otherwise showEquityStatus must
			// parse to 1, and a non-numeric value leaves the result false.
			if (bookState == EQUITY_UNSUBCRIBED) {
				isSubscrbied = true;
			} else {
				try {
					if (!StringUtils2.isEmpty(contentProductInfo.getShowEquityStatus())
							&& Integer.parseInt(contentProductInfo.getShowEquityStatus()) == EQUITY_SUBCRIBED) {
						isSubscrbied = true;
					}
				} catch (Exception e) {
					new StringBuilder("isSubcribeByMemberRight ").append(e.toString());
				}
			}
		}
		return isSubscrbied;
	}

}
