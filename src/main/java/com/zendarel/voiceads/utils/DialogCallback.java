/*
 * Declares callbacks for a confirm choice and a cancel choice.
 */
package com.zendarel.voiceads.utils;

public interface DialogCallback {
	public void onConfirm();

	public void onCancel();
}
