/*
 * Callbacks reporting a confirm, a cancel, or a chosen pay type.
 */
package com.obletec.common.reader;

public interface ReaderListener {

	void onConfirm();

	void onPayTypeSelected(String payType);

	void onCancel();

}
