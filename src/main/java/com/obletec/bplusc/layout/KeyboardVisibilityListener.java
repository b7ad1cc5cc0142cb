package com.obletec.bplusc.layout;

final class KeyboardVisibilityListener
    implements KeyboardStateListener {
  final RelationAccountBindActivity activity;

  KeyboardVisibilityListener(RelationAccountBindActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onKeyboardStateChanged(boolean shown) {
    // the moment and the state before: a back press just after the keyboard went away is taken as closing it
    activity.lastBackTime = System.currentTimeMillis();
    activity.backPressed = activity.keyboardShown;
    activity.keyboardShown = shown;
  }
}
