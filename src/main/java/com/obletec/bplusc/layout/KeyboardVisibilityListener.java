package com.obletec.bplusc.layout;

final class KeyboardVisibilityListener
    implements ResultCallback {
  final RelationAccountBindActivity activity;

  KeyboardVisibilityListener(RelationAccountBindActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(boolean paramBoolean) {
    activity.keyboardChangeTime = System.currentTimeMillis();
    activity.wasKeyboardShown = activity.isKeyboardShown;
    activity.isKeyboardShown = paramBoolean;
  }
}
