/*
 * Pulls a numeric verification code out of received SMS data. Messages are rebuilt from the
 * bundle's "pdus" array, and only those from the given sender are read. The first run of digits
 * after a separator is returned. The body of the last matching message is kept in lastSmsBody.
 */
package com.obletec.bplusc.appcore;

import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsCodeReader {
    public static String lastSmsBody = null;

    public static String extractVerifyCode(Bundle bundle, String phone, String sign) {
        Object[] pdus = (Object[]) bundle.get("pdus");
        String contentCode = "";
        if (pdus == null) {
            return contentCode;
        } else {
            SmsMessage[] msg = new SmsMessage[pdus.length];

            int i;
            for (i = 0; i < msg.length; ++i) {
                msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }

            SmsMessage[] messages = msg;
            int count = msg.length;

            for (int index = 0; index < count; ++index) {
                SmsMessage m = messages[index];
                String msgPhone = m.getOriginatingAddress();
                if (msgPhone != null && msgPhone.equals(phone)) {
                    lastSmsBody = m.getMessageBody();
                    // A matching message with no body ends the search with an empty code, even if
                    // an earlier part matched.
                    if (lastSmsBody == null) {
                        return "";
                    }

                    // The default separator is the full-width colon. Body and separator both pass
                    // through toHalfWidth, so it becomes ':' and bodies using either colon match.
                    if (sign == null) {
                        sign = "：";
                    }

                    String logContent = "[SMSInterceptProUtil] getIdentifyingCode content = " + lastSmsBody;
                    String body = toHalfWidth(lastSmsBody);
                    sign = toHalfWidth(sign);
                    int posSign = body.indexOf(sign);
                    if (-1 != posSign) {
                        String tempMsg = body.substring(posSign + sign.length());
                        Pattern p = Pattern.compile("[0-9]+");
                        Matcher matcher = p.matcher(tempMsg);
                        if (matcher.find()) {
                            // For example "code：123456，" becomes "code:123456," and yields
                            // "123456". With several matching parts, a later part that has its own
                            // code replaces the earlier one.
                            contentCode = matcher.group(0);
                        }
                    }
                }
            }
            return contentCode;
        }
    }

    // 全角字符转换为半角字符
    private static String toHalfWidth(String str) {
        // The ideographic space becomes a plain space, and U+FF01–U+FF5E shift down by 0xFEE0 to
        // ASCII 0x21–0x7E, so U+FF1A becomes ':'.
        char[] chars = str.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == 12288) {
                chars[i] = 32;
            } else if (chars[i] > '\uff00' && chars[i] < '｟') {
                chars[i] -= 'ﻠ';
            }
        }

        return new String(chars);
    }

    public static String getLastSmsBody() {
        // Empty until a matching message with a body has been read.
        return lastSmsBody == null ? "" : lastSmsBody;
    }
}
