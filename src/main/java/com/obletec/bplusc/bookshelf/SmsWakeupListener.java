/*
 * SMS push wakeup listener that holds the main activity. It defines no callback methods of its
 * own.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;

/**
 * 短信PUSH唤醒激活处理
 * 
 */
final class SmsWakeupListener implements SMS_wakeup.WakeupListener {

	final LocalMainActivity activity;

	SmsWakeupListener (LocalMainActivity topActivity) {
		activity = topActivity;
	}
}
