package com.obletec.bplusc.sms;

import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 从收到的短信中取出充值密码: 由指定号码发来, 正文中紧跟特征值 (如 "：") 的一串字母或数字.
 */
public final class SmsCodeParser {

    private SmsCodeParser() {
    }

    /**
     * @param bundle     短信广播的 extras (含 "pdus")
     * @param callingNum 发送短信的号码, null 时不限号码
     * @param feature    密码前的特征值
     * @return 密码, 没有时为 ""
     */
    public static String parseCode(Bundle bundle, String callingNum, String feature) {
        Object[] pdus = bundle == null ? null : (Object[]) bundle.get("pdus");
        if (pdus == null || feature == null) {
            return "";
        }
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message;
            try {
                message = SmsMessage.createFromPdu((byte[]) pdu);
            } catch (Exception e) {
                continue;
            }
            if (message == null || message.getMessageBody() == null) {
                continue;
            }
            String address = message.getOriginatingAddress();
            if (callingNum == null || (address != null && address.endsWith(callingNum))) {
                body.append(message.getMessageBody());
            }
        }
        int start = body.indexOf(feature);
        if (start < 0) {
            return "";
        }
        start += feature.length();
        int end = start;
        while (end < body.length() && Character.isLetterOrDigit(body.charAt(end))) {
            end++;
        }
        return body.substring(start, end);
    }
}
