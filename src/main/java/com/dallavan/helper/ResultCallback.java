/*
 * Receives a share outcome code from ResultCodes, split into success, warning and error.
 */
package com.dallavan.helper;

public interface ResultCallback {
	void onSuccess(int statusCode);
	void onWarning(int statusCode);
	void onError(int statusCode);
}
