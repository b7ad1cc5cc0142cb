/*
 * Opens the folder popup below the bottom bar and dims the grid to 30% opacity on a black
 * background; PhotoSelectDismissListener reverses this when the popup closes.
 */
package com.obletec.comment.ui;

import android.graphics.Color;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class PhotoSelectPopupClickListener implements View.OnClickListener {
    final PhotoSelectActivity activity;

    PhotoSelectPopupClickListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.dirPopup.setAnimationStyle(R.style.anim_popup_dir);
        // Positioned at the bottom bar's lower-left corner, moved 1 pixel down.
        activity.dirPopup.showAsDropDown(activity.bottomLayout, 0, 1);
        //黑屏时的透明度，让popwindow更清晰
        activity.gridView.setAlpha(0.3f);
        activity.contentLayout.setBackgroundColor(Color.BLACK);
        NBSEventTraceEngine.onClickEventExit();
    }
}
