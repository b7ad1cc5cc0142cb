package com.cmcc.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Finds the SDKs' resources by name, so that the SDK code needs no R class of its own: ids, layouts,
 * strings and the like through Resources.getIdentifier in the app's package, and the styleable
 * attributes through the R class of the package set by setRjavaPkgName (the app's own by default).
 * A name that is not there gives 0 (or null for a styleable array).
 */
public final class ResourceUtil {
    private static String rJavaPkgName;

    private ResourceUtil() {
    }

    public static void setRjavaPkgName(String packageName) {
        rJavaPkgName = packageName;
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimatorId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getColor(Context context, String name) {
        return getColor(context, getColorId(context, name));
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    public static float getDimen(Context context, String name) {
        return context.getResources().getDimension(getIdentifier(context, name, "dimen"));
    }

    /** The index of a styleable attribute, such as "TitleBar_sso_title_text". */
    public static int getStyleable(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** The attributes of a styleable, such as "TitleBar". */
    public static int[] getStyleableArray(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof int[] ? (int[]) value : null;
    }

    private static Object getStyleableField(Context context, String name) {
        String pkg = rJavaPkgName == null ? context.getPackageName() : rJavaPkgName;
        try {
            Field field = Class.forName(pkg + ".R$styleable").getField(name);
            return field.get(null);
        } catch (Exception e) {
            LogUtil.error("ResourceUtil", "no styleable " + name + " in " + pkg, e);
            return null;
        }
    }
}
