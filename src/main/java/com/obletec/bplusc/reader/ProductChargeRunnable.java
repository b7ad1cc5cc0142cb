/*
 * Runnable wrapping one call to continueCharge on its ProductChargeActivity, so the charge flow
 * resumes whenever the task is run.
 */
package com.obletec.bplusc.reader;

/**
 * 在计费界面中继续执行后续处理的任务 <code>ProductChargeRunnable</code>
 */
final class ProductChargeRunnable implements Runnable {
	/**
	 * 构造方法
	 * @param productChargeActivity
	 */
	ProductChargeRunnable(ProductChargeActivity productChargeActivity) {
		owner = productChargeActivity;
	}

	/**
	 * owner
	 */
	final ProductChargeActivity owner;

	@Override
	public void run() {
		owner.continueCharge();
	}
}
