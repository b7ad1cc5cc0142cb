/*
 * Builds Android drawables and colour lists for view states, and converts between dp, sp and
 * pixels. Images come either from resource ids or from files in the assets folder. Every asset
 * read goes through decodeAsset, and getDrawable turns the decoded bitmap into a nine-patch or a
 * plain drawable. The three selector builders share one state table: focused or pressed states
 * show the click image, and every other state shows the normal one. Asset failures are logged and
 * give null rather than an exception.
 */
package com.cmcc.migusso.ssoutil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public class ResUtil {


    /**
     * 通过资源ID来构造状态选择器
     */
    /** A text colour list: pressed when the view is pressed, normal otherwise. */
    public static ColorStateList getColorSelectorByIds(int normal, int pressed) {
        // The arguments are used directly as colour values. The empty state set matches every
        // state, so it must follow the pressed entry, because the first matching entry wins.
        return new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_pressed }, new int[0] },
                new int[] { pressed, normal });
    }

    /**
     * If the first lookup throws, both drawables stay null. If only the second throws, the normal
     * image is set and pressed or focused states draw nothing.
     */
    public static StateListDrawable getSelectorByIds(Context context, int resIdNormal, int resIdClick) {
        Drawable clikDra = null, normalDra = null;
        try {
            normalDra = context.getResources().getDrawable(resIdNormal);
            clikDra = context.getResources().getDrawable(resIdClick);
        } catch (Resources.NotFoundException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
        StateListDrawable sd = new StateListDrawable();

        // A StateListDrawable uses the first entry whose states all match. The focused and pressed
        // entries must therefore come before the plain enabled entry, which would otherwise catch
        // every enabled view first.
        sd.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, clikDra);
        sd.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, clikDra);
        sd.addState(new int[]{android.R.attr.state_focused}, clikDra);
        sd.addState(new int[]{android.R.attr.state_pressed}, clikDra);
        sd.addState(new int[]{android.R.attr.state_enabled}, normalDra);
        sd.addState(new int[]{}, normalDra);

        return sd;
    }

    /**
     * 通过assets里的图片名来构造状态选择器
     */
    public static StateListDrawable getSelector(Context context, String resIdNormal, String resIdClick) {
        // Here the names are complete asset file names, and a missing file leaves that state with
        // a null drawable.
        Drawable normalDra = ResUtil.getDrawable(context, resIdNormal);
        Drawable clikDra = ResUtil.getDrawable(context, resIdClick);
        StateListDrawable sd = new StateListDrawable();

        sd.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, clikDra);
        sd.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, clikDra);
        sd.addState(new int[]{android.R.attr.state_focused}, clikDra);
        sd.addState(new int[]{android.R.attr.state_pressed}, clikDra);
        sd.addState(new int[]{android.R.attr.state_enabled}, normalDra);
        sd.addState(new int[]{}, normalDra);

        return sd;
    }

    public static StateListDrawable getSelectorFromAsserts(Context ctx, String resStrNormal, String resStrClick) {
        String clikStr = null;
        String normalStr = null;
        int density = ctx.getResources().getDisplayMetrics().densityDpi;
        // Picks the file suffix from the screen density. On a 320 dpi screen, base name btn
        // becomes btn_xhdpi.png. Low density shares the mdpi file, and any density without its own
        // case, such as 420, falls back to the hdpi file.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                normalStr = resStrNormal + "_mdpi.png";
                clikStr = resStrClick + "_mdpi.png";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                normalStr = resStrNormal + "_hdpi.png";
                clikStr = resStrClick + "_hdpi.png";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                normalStr = resStrNormal + "_xhdpi.png";
                clikStr = resStrClick + "_xhdpi.png";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                normalStr = resStrNormal + "_xxhdpi.png";
                clikStr = resStrClick + "_xxhdpi.png";
                break;
            case 640://xxxhdpi
                normalStr = resStrNormal + "_xxxhdpi.png";
                clikStr = resStrClick + "_xxxhdpi.png";
                break;
            default:
                normalStr = resStrNormal + "_hdpi.png";
                clikStr = resStrClick + "_hdpi.png";
                break;
        }

        Drawable normalDra = getDrawable(ctx, normalStr);
        Drawable clikDra = getDrawable(ctx, clikStr);
        StateListDrawable sd = new StateListDrawable();

        sd.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, clikDra);
        sd.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, clikDra);
        sd.addState(new int[]{android.R.attr.state_focused}, clikDra);
        sd.addState(new int[]{android.R.attr.state_pressed}, clikDra);
        sd.addState(new int[]{android.R.attr.state_enabled}, normalDra);
        sd.addState(new int[]{}, normalDra);

        return sd;
    }

    /**
     * 从assets里load图片
     */
    public static Drawable getDrawable(Context context, String res_key) {
        // myDrawable stays null when any exception is thrown, including a missing asset, so
        // callers get null after the error is logged.
        Drawable myDrawable = null;
        try {
            Bitmap bitmap = decodeAsset(context, res_key);
            // The chunk is present only when the decoded image carries nine-patch data; otherwise
            // a plain BitmapDrawable is built.
            byte[] chunk = bitmap.getNinePatchChunk();
            boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);
            if (isNinePatch) {
                // The empty Rect gives the nine-patch zero padding.
                myDrawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
            } else {
                myDrawable = new BitmapDrawable(bitmap);
            }

        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

        return myDrawable;

    }

    /**
     * 从assets里load图片
     */
    public static Bitmap getBitmap(Context context, String res_key) {
        Bitmap myBitmap = null;
        try {
            // Only an IOException, such as a missing asset, is caught here; other exceptions reach
            // the caller.
            myBitmap = decodeAsset(context, res_key);

        } catch (IOException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

        return myBitmap;

    }

    public static Drawable getDrawableFromAsserts(Context ctx, String res_key) {
        // Always asks for the xxxhdpi file, whatever the screen density, and treats it as a plain
        // bitmap even if it carries nine-patch data.
        String drawable_key = res_key + "_xxxhdpi.png"; // 试试xxxhdpi
        Drawable myDrawable = null;
        try {
            Bitmap bitmap = decodeAsset(ctx, drawable_key);
            myDrawable = new BitmapDrawable(bitmap);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }


        return myDrawable;
    }

    private static Bitmap decodeAsset(Context ctx, String name) throws IOException {
        // If open throws, there is no stream to close and the IOException goes to the caller. Once
        // the stream is open, the finally block closes it whether decoding returns or throws.
        InputStream in = ctx.getAssets().open(name);
        try {
            return NBSBitmapFactoryInstrumentation.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * 将dp转换为像素
     */
    public static int dp2px(Context ctx, float dv) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest integer: at
        // density 2.0, 15.3 dp gives 30.6 + 0.5 = 31.1, so 31 px.
        return (int) (dv * scale + 0.5f);
    }

    /**
     * 将像素转换成dp
     */
    public static int px2dp(Context ctx, float pxValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: at density 3.0, 100 px gives 33.33 + 0.5, so 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 将sp转换为像素
     */
    public static int sp2px(Context ctx, float dv) {
        // scaledDensity also includes the user's font size setting. With density 2.0 and a font
        // scale of 1.15 it is 2.3, so 14 sp gives 32.2 + 0.5, which is 32 px.
        final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dv * scale + 0.5f);
    }

    /**
     * 将像素转化为sp
     */
    public static int px2sp(Context ctx, float p) {
        final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (p / scale + 0.5f);
    }
}
