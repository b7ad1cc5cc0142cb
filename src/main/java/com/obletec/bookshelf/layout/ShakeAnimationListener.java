/*
 * Runs when the shake hint animation ends: unless suppressPopup is set, it builds a ToastPopup as
 * wide as the shelf, shows it at the shaken cell's window position and schedules its dismissal.
 */
package com.obletec.bookshelf.layout;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class ShakeAnimationListener implements AnimationListener {
    final BookGridAdapter owner;

    ShakeAnimationListener(BookGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!owner.suppressPopup) {
            owner.popup = owner.new ToastPopup();
            owner.popup.setWidth(ShelfDimens.getInstance().getShelfWidth());
            owner.popup.setHeight(LayoutParams.WRAP_CONTENT);
            owner.popup.setOutsideTouchable(true);
            int[] tmpLoc = new int[2];
            owner.shakingLayout.getLocationInWindow(tmpLoc);
            // x is the cell's left edge; y is its top plus getCellWidth.
            owner.popup.showAtLocation(owner.shakingLayout, Gravity.NO_GRAVITY, tmpLoc[0], tmpLoc[1]
                    + ShelfDimens.getInstance().getCellWidth());

            // ToastHandler receives message 0 after 3000 ms and calls dismissPopup.
            owner.hideHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

}
