/*
 * Guesses whether the soft keyboard is visible on every layout pass by comparing the window's
 * visible height with the view's height, and reports the result to the listener.
 */
package com.obletec.bplusc.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {
  final Object owner;
  final View                          view;
  final KeyboardStateListener listener;

  KeyboardLayoutListener(Object owner,
                         View view,
                         KeyboardStateListener listener) {
    this.owner = owner;
    this.view = view;
    this.listener = listener;
  }

  @Override
  public final void onGlobalLayout() {
    Rect rect = new Rect();
    this.view.getWindowVisibleDisplayFrame(rect);
    int displayHight = rect.bottom - rect.top;
    int hight = this.view.getHeight();

    // A ratio above 0.8 reports false, anything else true: 1000 visible of 1800 gives 0.56, so
    // true, while 1700 gives 0.94, so false.
    double keyboardHeight = (double) displayHight / (double) hight;
    boolean hasFoundKeyboard = (keyboardHeight > 0.8D);
    this.listener.onKeyboardStateChanged(!hasFoundKeyboard);
    new StringBuilder("displayHight= ").append(displayHight).append("hight=").append(hight);
  }
}
