/*
 * Handler that reacts to any message, whatever its fields, by having its LocalBookDistribution
 * distribute the book and then finish, in that order.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/**
 * 分发处理类
 */
final class LocalBookDistributionHandler extends Handler {
	/**
	 * 构造方法
	 * @param distribution
	 */
	LocalBookDistributionHandler(LocalBookDistribution distribution) {
		owner = distribution;
	}

	/**
	 * owner
	 */
	final LocalBookDistribution owner;

	@Override
	public void handleMessage(Message msg) {
		owner.distributeBook();
		owner.finish();
	}
}
