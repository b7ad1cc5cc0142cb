/*
 * Gives the avatar view a background built from two flat rectangle drawables in a
 * StateListDrawable, so its colour follows its view state.
 */
package app.pay.internal;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.obletec.message.view.CircleImageView;

public final class BindButtonStyleCallback implements ICallBack {
    private BindAccountActivity activity;

    public BindButtonStyleCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback() {
        CircleImageView avatarView = activity.avatarView;
        StateListDrawable stateListDrawable = new StateListDrawable();
        RectShape rectShape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        // -1 sets every ARGB bit, an opaque white fill for the default state.
        shapeDrawable.getPaint().setColor(-1);
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(rectShape);
        shapeDrawable2.getPaint().setColor(-1710619);
        // StateListDrawable picks the first state set that matches, so the two-state sets are
        // added before the single states. The empty set goes last and acts as the fallback for
        // every other state.
        stateListDrawable.addState(new int[]{16842910, 16842908}, shapeDrawable2);
        stateListDrawable.addState(new int[]{16842919, 16842910}, shapeDrawable2);
        stateListDrawable.addState(new int[]{16842908}, shapeDrawable2);
        stateListDrawable.addState(new int[]{16842919}, shapeDrawable2);
        stateListDrawable.addState(new int[0], shapeDrawable);
        avatarView.setBackgroundDrawable(stateListDrawable);
    }
}
