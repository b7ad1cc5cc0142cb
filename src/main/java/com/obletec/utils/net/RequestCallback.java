/*
 * Request result callback: onSuccess must be implemented, while onFailure defaults to doing
 * nothing.
 */
package com.obletec.utils.net;

import android.os.Bundle;

/**
 * 请求返回具体结果的回调
 */
public abstract class RequestCallback {
	public void onFailure(int id, String url, Object cookie, Bundle args) {
	}

	public abstract void onSuccess(int id, String url, Object cookie,
			Bundle args);
}
