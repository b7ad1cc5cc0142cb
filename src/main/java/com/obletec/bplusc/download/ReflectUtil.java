/*
 * Sets a named field on an object by reflection. It searches the object's class and then each
 * superclass up to Object, and makes non-public fields accessible before writing.
 */
package com.obletec.bplusc.download;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class ReflectUtil {

	public static void setPrivateField(Object target, String name, Object value)
			throws IllegalArgumentException {
		Field field = findField(target.getClass(), name);
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + name
					+ "] on target [" + target + "]");
		}
		if (!Modifier.isPublic(field.getModifiers()) ||
				!Modifier.isPublic(field
						.getDeclaringClass().getModifiers())) {
			field.setAccessible(true);
		}
		try {
			field.set(target, value);
		} catch (IllegalAccessException ex) {
		}
	}

	/**
	 * Returns the nearest declaration, so a subclass field hides a same-named superclass field.
	 * Returns null when no class below Object declares the name.
	 */
	private static Field findField(Class clazz, String name) {
		while (clazz != Object.class) {
			try {
				return clazz.getDeclaredField(name);
			} catch (NoSuchFieldException ex) {
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}
}
