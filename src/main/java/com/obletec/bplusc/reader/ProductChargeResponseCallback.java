/*
 * Request callback bound to a ProductChargeActivity through owner. Its onSuccess override has an
 * empty body, so a successful charge response leads to no action from this class.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * 支付服务器回调监听 <code>ProductChargeResponseCallback</code>
 */
final class ProductChargeResponseCallback extends RequestCallback {
	/**
	 * 构造方法
	 * @param productChargeActivity
	 */
	ProductChargeResponseCallback(ProductChargeActivity productChargeActivity) {
		owner = productChargeActivity;
	}

	/**
	 * owner
	 */
	final ProductChargeActivity owner;

	@Override
	public void onSuccess(int statusCode, String rspContent, Object responseObject, Bundle extra) {
	}
}
