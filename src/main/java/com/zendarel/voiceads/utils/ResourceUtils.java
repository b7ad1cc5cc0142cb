/*
 * Looks up an Android resource id by type and name through reflection on the app's generated R
 * class. Any lookup failure yields 0.
 */
package com.zendarel.voiceads.utils;

import android.content.Context;

/**
 * 资源获取实现类
 *
 */
public final class ResourceUtils {

	/**
	 * 反射获取资源Id
	 * @param CONTEXT 应用上下文
	 * @param type 资源类型
	 * @param resName 资源名称
	 * @return 返回id值，若获取失败则返回值为0
	 */
	@SuppressWarnings("rawtypes")
	public static int getResourceId(Context CONTEXT, String type,
			String resName) {
		int id = 0;
		// R is looked for under the app's package name, so resources in an R class under another
		// package name are not found.
		String packname = CONTEXT.getPackageName();
		try {
			Class R = Class.forName(packname + ".R");
			Class[] classes = R.getClasses();
			Class desireClass = null;
			for (int i = 0; i < classes.length; ++i) {
				// Nested class names look like "pkg.R$style", so the part after "$" ("style") is
				// matched against type.
				String className = classes[i].getName().split("\\$")[1];
				if (className.equals(type)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null)
				id = desireClass.getField(resName).getInt(desireClass);
		} catch (ClassNotFoundException e) {

		} catch (IllegalArgumentException e) {

		} catch (SecurityException e) {

		} catch (IllegalAccessException e) {

		} catch (NoSuchFieldException e) {

		}
		// Stays 0 when the R class, the type class or the field is missing.
		return id;
	}

}
