/*
 * Button that draws a spinning loading icon or a fixed success icon at its right edge: state 0 is
 * idle, 1 spins and 2 shows success. startLoading also shows a WaitDialog, which stopLoading
 * dismisses.
 */
package app.pay.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.cmcc.migusso.ssoutil.ResUtil;

import java.lang.ref.WeakReference;

public final class StyledButton extends CenteredButton {
    Drawable loadingIcon;
    Drawable successIcon;
    private float rotation = 0.0f;
    private float pivotX = 0.0f;
    private float pivotY = 0.0f;
    private int state = 0;
    private SpinnerTicker ticker = new SpinnerTicker(this);
    private WaitDialog dialog = new WaitDialog(getContext());

    public StyledButton(Context ctx) {
        super(ctx);
        dialog.setOnDismissListener(new DismissListener(this));
    }

    private void positionIcon(Drawable icon) {
        if (icon != null) {
            int w = getWidth();
            int h = getHeight();
            int iw = icon.getMinimumWidth();
            int ih = icon.getMinimumHeight();
            // Reads the laid-out size, so the button must be measured first; e.g. width 300,
            // height 100, a 40x40 icon and a 30 px margin give left 230, top 30 and pivot (250,
            // 50).
            int left = w - iw - ResUtil.dp2px(getContext(), 15.0f);
            int top = (h - ih) / 2;
            icon.setBounds(left, top, left + iw, top + ih);
            pivotX = left + iw / 2;
            pivotY = top + ih / 2;
        }
    }

    public final void startLoading() {
        if (dialog != null) dialog.show();
        positionIcon(loadingIcon);
        // Both calls set the pivot, so the spin centre ends up at the success icon's centre
        // whenever that icon exists.
        positionIcon(successIcon);
        state = 1;
        rotation = 0.0f;
    }

    public final void stopLoading() {
        state = 0;
        rotation = 0.0f;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public final void showSuccess() {
        state = 2;
        rotation = 0.0f;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 1 && loadingIcon != null) {
            int saved = canvas.save();
            canvas.rotate(rotation, pivotX, pivotY);
            loadingIcon.draw(canvas);
            canvas.restoreToCount(saved);
            // Each loading frame schedules one tick, and the tick adds 18 degrees and invalidates,
            // which draws again; one turn takes 20 ticks, and the loop ends once state leaves 1.
            postDelayed(ticker, 50L);
        }
        if (state == 2 && successIcon != null) {
            successIcon.draw(canvas);
        }
    }

    static final class SpinnerTicker implements Runnable {
        /**
         * A weak reference lets a pending tick run without keeping the button alive.
         */
        private java.lang.ref.WeakReference<StyledButton> owner;

        private SpinnerTicker(StyledButton o) {
            owner = new java.lang.ref.WeakReference<>(o);
        }

        @Override
        public final void run() {
            StyledButton btn = owner.get();
            if (btn != null) {
                btn.rotation += 18.0f;
                if (btn.rotation >= 360.0f) btn.rotation = 0.0f;
                btn.invalidate();
            }
        }
    }
}
