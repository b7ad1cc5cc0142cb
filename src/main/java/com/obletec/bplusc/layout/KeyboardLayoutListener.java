package com.obletec.bplusc.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {
  final RelationAccountBindActivity.KeyboardListenerHelper owner;
  final View                          view;
  final ResultCallback listener;

  KeyboardLayoutListener(RelationAccountBindActivity.KeyboardListenerHelper owner,
                         View view,
                         ResultCallback listener) {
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

    double keyboardHeight = (double) displayHight / (double) hight;
    boolean hasFoundKeyboard = (keyboardHeight > 0.8D);
    this.listener.onResult(!hasFoundKeyboard);
    new StringBuilder("displayHight= ").append(displayHight).append("hight=").append(hight);
  }
}
