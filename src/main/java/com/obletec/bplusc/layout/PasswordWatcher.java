/*
 * Keeps the bind page's submit button enabled only while the phone, verify-code and password
 * fields are all filled. This watcher updates the password flag on every change; the other two
 * flags come from the activity.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextUtils;

import com.obletec.bplusc.view.PasswordEditCombinationView;

final class PasswordWatcher
    implements PasswordEditCombinationView.PasswordTextListener {
  final RelationAccountBindActivity activity;

  PasswordWatcher(RelationAccountBindActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onTextChanged(Editable text) {
    // Whitespace-only text counts as filled, since TextUtils.isEmpty checks only for a null or
    // empty string.
    if (TextUtils.isEmpty(text.toString()))
    {
      activity.passwordFilled = false;
    }
    else
    {
      activity.passwordFilled = true;
    }

    if ((activity.phoneFilled) && (activity.verifyCodeFilled) && (activity.passwordFilled))
    {
      if(activity.submitButton != null)
      activity.submitButton.setEnabled(true);
    }else {
        if(activity.submitButton != null)
            activity.submitButton.setEnabled(false);
    }

  }
}
