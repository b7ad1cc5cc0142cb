/*
 * Eases out by computing (t - 1)^5 + 1, so 0 maps to 0, 0.5 to 0.96875 and 1 to 1.
 */
package com.obletec.uilib.dragview;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {

	@Override
	public final float getInterpolation(float t) {
		float shifted = t - 1.0F;
		return shifted * (shifted * shifted * shifted * shifted) + 1.0F;
	}
}
