/*
 * Shared click handler for the capture and album choices of the edit screen's picture popup: it
 * first closes the popup, then starts a camera capture or opens the photo picker limited to the
 * slots still free out of four.
 */
package com.obletec.comment.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CommentEditClickListener implements View.OnClickListener {
    final CommentEditActivity activity;

    CommentEditClickListener(CommentEditActivity commentEditActivity) {
        this.activity = commentEditActivity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Dismissed before handling so the popup does not stay over the camera or picker.
        if (activity.picturePopup.isShowing()) {
            activity.picturePopup.dismiss();
        }
        switch (v.getId()) {
        case R.id.capture_layout:
            // 处理拍照的事件
            activity.imagePicker.capturePhoto(0);
            break;
        case R.id.album_layout:
            // 处理相册选择的事件
            int size = activity.thumbnailLayout.getChildCount() - 1;
            // The picker opens only while fewer than four pictures are counted; otherwise the tap
            // does nothing.
            if (size < 4) {
                Intent intent = new Intent(activity, PhotoSelectActivity.class);
                // Equals 4 minus size: 3 children give size 2, so 2 more pictures may be picked.
                intent.putExtra("max_size", 4 - activity.thumbnailLayout.getChildCount() + 1);
                activity.startActivityForResult(intent, 0);
            }
            break;

        default:
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
