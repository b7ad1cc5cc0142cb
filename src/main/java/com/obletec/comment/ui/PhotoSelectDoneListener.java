/*
 * Done-button handler of the photo picker: it returns the selected image paths under "pathList"
 * with result code 8 and closes the picker.
 */
package com.obletec.comment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PhotoSelectDoneListener implements View.OnClickListener{
    final PhotoSelectActivity activity;

    PhotoSelectDoneListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Ignored while imageAdapter is null.
        if (activity.imageAdapter != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("pathList", activity.selectedImages);
            intent.putExtras(bundle);

            // Result code 8 is not RESULT_OK, so the caller must test for 8 to read the paths.
            activity.setResult(8, intent);
            activity.finish();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
