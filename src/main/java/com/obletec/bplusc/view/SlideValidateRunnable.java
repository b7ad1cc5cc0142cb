/*
 * Places the slider knob at a fraction of its track, where the track is the view's width minus its
 * height.
 */
package com.obletec.bplusc.view;

final class SlideValidateRunnable implements Runnable {

	final SlideValidateView view;

	final float progress;

	SlideValidateRunnable(SlideValidateView view, float progress) {
		this.view = view;
		this.progress = progress;
	}

	public void run() {
		view.maxOffset = view.getWidth() - view.getHeight();
		// For example, a width of 600, a height of 100 and progress 0.5 give a maxOffset of 500,
		// an offset of 250 and a tolerance of 25.
		int offset = (int) (view.maxOffset * progress);
		// 容差为最大偏移量的5%
		view.tolerance = view.maxOffset * 0.05F;
		view.unlockImage.setTranslationX(offset);
	}
}
