/*
 * Routes wallet API responses to the page's static handlers by API number: 130 to
 * onAlipaySignResult, 160 to onWechatSignResult and 198 to onBalanceResult, ignoring any other
 * number.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * 钱包相关接口回调。
 */
final class WalletRequestCallback extends RequestCallback {
	final MyWalletPage page;

	WalletRequestCallback(MyWalletPage page) {
		this.page = page;
	}

	@Override
	public final void onSuccess(int apiNo, String requestId, Object extraObj,
			Bundle extras) {
		// When handleResultCode returns true, the response counts as handled: the loading dialog
		// closes and no per-API handler runs. Otherwise this method leaves the dialog as it is.
		if(MyWalletPage.handleResultCode(page, requestId, apiNo)){
			if (null != page.loadingDialog && page.loadingDialog.isShowing()) {
				page.loadingDialog.dismiss();
			}
			return;
		}
		switch (apiNo) {
		case 130:
			MyWalletPage.onAlipaySignResult(page, requestId, extraObj);
			break;

		case 160:
			MyWalletPage.onWechatSignResult(page, requestId, extraObj);
			break;

		case 198:
			MyWalletPage.onBalanceResult(page, requestId, extraObj);
			break;

		default:
			break;
		}
	}

	@Override
	public final void onFailure(int apiNo, String errorCode, Object extraObj,
			Bundle extras) {
		super.onFailure(apiNo, errorCode, extraObj, extras);
		// Runs after the base failure handling, so every failure closes a showing loading dialog.
		if (null != page.loadingDialog && page.loadingDialog.isShowing()) {
			page.loadingDialog.dismiss();
		}
	}
}
