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
  public final void onTextChanged(Editable paramEditable) {
    if (TextUtils.isEmpty(paramEditable.toString()))
    {
      activity.isPasswordFilled = false;
    }
    else
    {
      activity.isPasswordFilled = true;
    }

    if ((activity.isAccountFilled) && (activity.isVerifyCodeFilled) && (activity.isPasswordFilled))
    {
      if(activity.bindButton != null)
      activity.bindButton.setEnabled(true);
    }else {
        if(activity.bindButton != null)
            activity.bindButton.setEnabled(false);
    }

  }
}
