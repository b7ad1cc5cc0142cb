/*
 * Handles the two rows of the avatar-source dialog: it closes the dialog, then starts photo
 * capture or album picking through the activity's bitmap factory and records the choice in
 * bootType.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 上传头像来源统一点击监听。
 */
@NBSInstrumented
final class AvatarSourceClickListener implements View.OnClickListener {
  final PersonalDataActivity activity;

  AvatarSourceClickListener(PersonalDataActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    if(activity.headIconDialog.isShowing()){
      activity.headIconDialog.dismiss();
    }
    // bootType is set to 1 for capture and 2 for album; any other view id only closes the dialog
    // and leaves bootType as it was.
    switch (v.getId()) {
      case R.id.capture_layout:
        activity.bitmapFactory.capturePhoto(activity.requestCode);
        activity.bootType = 1;
        break;
      case R.id.album_layout:
        activity.bitmapFactory.cropImage(activity.requestCode);
        activity.bootType = 2;
        break;
      default:
        break;
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
