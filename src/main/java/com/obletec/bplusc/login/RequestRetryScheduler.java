/*
 * Resends one request through an XmlPresenter after a delay on the main thread, a bounded number
 * of times. Each scheduleRetry call posts a RetryRequestRunnable and counts it. An optional
 * RetryListener can replace the delay and is told when the attempts run out. cancel removes
 * pending posts and stops any later posting.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obletec.network.presenter.XmlPresenter;

public final class RequestRetryScheduler {
	private Handler handler;

	private int maxRetries = 0;

	/**
	 * This starts at 0, because field initializers run before the constructor sets maxRetries to
	 * 6.
	 */
	private int retryCount = maxRetries;

	private int baseDelay = 0;
	XmlPresenter presenter;

	Bundle requestBundle;

	private RetryListener listener = null;

	public RequestRetryScheduler(XmlPresenter presenter,
			Bundle requestBundle) {
		this.maxRetries = 6;
		this.baseDelay = 160;
		this.presenter = presenter;
		this.requestBundle = requestBundle;
		if (this.handler == null)
			this.handler = new Handler(Looper.getMainLooper());
	}

	public final void cancel() {
		if (this.handler != null) {
			// Pending retries are dropped, and the null handler makes later scheduleRetry calls
			// post nothing.
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
	}

	public final void scheduleRetry() {
		// With maxRetries 6, calls at counts 0 through 6 post, seven in total. The eighth call
		// reports exhaustion and posts nothing.
		if (this.retryCount > this.maxRetries) {
			if (this.listener != null)
				this.listener.onRetryExhausted();
			return;
		}
		int i = this.baseDelay;
		// Without a listener the delay is 160 ms. The listener gets the base delay and the count
		// before it is incremented.
		if (this.listener != null)
			i = this.listener.computeDelay(this.baseDelay, this.retryCount);
		// With no presenter or bundle, or once cancelled, nothing is posted and the count is unchanged.
		if ((this.presenter == null) || (this.requestBundle == null) || (this.handler == null)) {
			return;
		}
		this.handler.postDelayed(new RetryRequestRunnable(this), i);
		this.retryCount += 1;
	}

	public final void setRetryListener(RetryListener listener) {
		this.listener = listener;
	}

	static abstract interface RetryListener {
		public abstract int computeDelay(int baseDelay, int retryCount);

		public abstract void onRetryExhausted();
	}
}
