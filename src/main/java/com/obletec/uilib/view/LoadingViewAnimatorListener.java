package com.obletec.uilib.view;

import com.nineoldandroids.animation.ValueAnimator;

final class LoadingViewAnimatorListener
		implements ValueAnimator.AnimatorUpdateListener {
	
	final LoadingView loadingView;

	LoadingViewAnimatorListener(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	/**
	 * Stores the animated value, cast to Float, as rotation. postInvalidate lets this run off the UI
	 * thread.
	 */
	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		this.loadingView.rotation = ((Float) animator.getAnimatedValue())
				.floatValue();
		this.loadingView.postInvalidate();
	}
}
