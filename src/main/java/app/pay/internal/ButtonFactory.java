/*
 * Builds the styled submit button. createButton gets one GradientDrawable per state from a
 * DrawableSpec filled by createSpec and wraps them in a StateListDrawable. It pairs the same state
 * sets with text colours, then hands the loading and success icons to StyledButton, whose onDraw
 * paints them.
 */
package app.pay.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.ResourceUtil;

public final class ButtonFactory {
    /**
     * Matches any state set, so it must stay the last entry both in STATE_SETS and in the
     * background list.
     */
    private static final int[] EMPTY_STATE = new int[0];
    private static final int[] PRESSED_STATE = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    private static final int[] DISABLED_STATE = {-android.R.attr.state_enabled};
    /**
     * Row order lines up with the colors array in createButton: pressed-and-enabled, then
     * disabled, then everything else.
     */
    private static final int[][] STATE_SETS = {PRESSED_STATE, DISABLED_STATE, EMPTY_STATE};

    private static GradientDrawable createBackground(Context ctx, DrawableSpec spec) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(spec.fillColor);
        // Every call from createButton gives the stroke the same colour as the fill, so the
        // one-unit border blends into the fill.
        drawable.setStroke(ResUtil.dp2px(ctx, 1.0f), spec.strokeColor);
        drawable.setCornerRadius(ResUtil.dp2px(ctx, spec.cornerRadius));
        return drawable;
    }

    private static DrawableSpec createSpec(Context ctx, String fill, String stroke, float radius) {
        DrawableSpec spec = new DrawableSpec();
        spec.fillColor = ResourceUtil.getColor(ctx, fill);
        spec.strokeColor = ResourceUtil.getColor(ctx, stroke);
        spec.cornerRadius = radius;
        return spec;
    }

    public static StyledButton createButton(Context ctx) {
        StyledButton btn = new StyledButton(ctx);
        StateListDrawable states = new StateListDrawable();
        float radius = ResUtil.dp2px(ctx, 50.0f);
        // StateListDrawable returns the first added state that matches, so pressed is added before
        // disabled and the catch-all empty set goes last; the disabled and default backgrounds use
        // the same colour resource.
        states.addState(PRESSED_STATE, createBackground(ctx, createSpec(ctx, "sso_color_pressed", "sso_color_pressed", radius)));
        states.addState(DISABLED_STATE, createBackground(ctx, createSpec(ctx, "sso_color_maintheme", "sso_color_maintheme", radius)));
        states.addState(EMPTY_STATE, createBackground(ctx, createSpec(ctx, "sso_color_maintheme", "sso_color_maintheme", radius)));
        btn.setBackgroundDrawable(states);
        int[] colors = {
                ResourceUtil.getColor(ctx, "white"),
                ResourceUtil.getColor(ctx, "sso_color_text_disable"),
                ResourceUtil.getColor(ctx, "white")
        };
        btn.setTextColor(new ColorStateList(STATE_SETS, colors));
        Drawable loading = ContextCompat.getDrawable(btn.getContext(), ResourceUtil.getDrawableId(btn.getContext(), "sso_loading"));
        Drawable success = ContextCompat.getDrawable(btn.getContext(), ResourceUtil.getDrawableId(btn.getContext(), "sso_success"));
        // These package-private fields are drawn only after startLoading or showSuccess changes
        // the button's state.
        btn.loadingIcon = loading;
        btn.successIcon = success;
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        return btn;
    }
}
