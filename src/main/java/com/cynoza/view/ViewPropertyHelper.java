package com.cynoza.view;

import android.view.View;

import com.cynoza.view.proxy.ViewPropertyCompat;

/**
 * 兼容方式的viewproperty设置
 * 例如对Y值的获取与设置
 */
public final class ViewPropertyHelper {

	public static float getViewY(View view) {
		if (ViewPropertyCompat.useCompat) {
			return ViewPropertyCompat.wrap(view).getY(); 
		} else {
			return view.getY();
		}
	}

	public static void setViewY(View view, float value) {
		if (ViewPropertyCompat.useCompat) {
			ViewPropertyCompat.wrap(view).setY(value);
		} else {
			view.setY(value);
		}
	}
}
