/*
 * Reads and writes a view's Y position, going through AnimatorProxy when NEEDS_PROXY is set and
 * through the view's own getY/setY otherwise; getViewOffset and setY only forward to these two.
 */
package com.cynoza.view;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * 兼容方式的viewproperty设置
 * 例如对Y值的获取与设置
 */
public final class ViewPropertyHelper {

	public static float getViewY(View view) {
		if (AnimatorProxy.NEEDS_PROXY) {
			return AnimatorProxy.wrap(view).getY(); 
		} else {
			return view.getY();
		}
	}

	public static void setViewY(View view, float value) {
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setY(value);
		} else {
			view.setY(value);
		}
	}

	/** The view's y, where the bottom bar now stands. */
	public static float getViewOffset(View view) {
		return getViewY(view);
	}

	public static void setY(View view, float value) {
		setViewY(view, value);
	}
}
