package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the registration SMS: the six-digit code in it is put into the verification page's code
 * field.
 */
final class RegisterSmsReceiver extends BroadcastReceiver {
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");
    final WLanRegister register;

    RegisterSmsReceiver(WLanRegister register) {
        this.register = register;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            return;
        }
        String code = extractCode(intent.getExtras());
        if (code != null && register.viewType == WLanRegister.ViewType.VERIFICATION_CODE
                && register.codeInput != null) {
            register.codeInput.setText(code);
            register.codeInput.setSelection(code.length());
        }
    }

    /** The first six-digit number of the message's text, or null. */
    static String extractCode(Bundle extras) {
        if (extras == null) {
            return null;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            try {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                if (message != null && message.getMessageBody() != null) {
                    body.append(message.getMessageBody());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Matcher matcher = CODE.matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }
}
