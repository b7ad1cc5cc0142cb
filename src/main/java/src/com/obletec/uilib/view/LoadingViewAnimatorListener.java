package com.obletec.uilib.view;

import com.c.a.ac;

final class LoadingViewAnimatorListener
		implements ac.b{
	
	final LoadingView loadingView;

	LoadingViewAnimatorListener(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	/**
	 * Stores animator.g(), cast to Float, as rotation. postInvalidate lets this run off the UI
	 * thread.
	 */
	@Override
	public final void a(ac animator) {
		this.loadingView.rotation = ((Float) animator.g())
				.floatValue();
		this.loadingView.postInvalidate();
	}
}
