/*
 * Click listener that opens the question-choice popup over the clicked view. It prepares the popup
 * through showQuestionPopup, puts the current selection into titleText, refreshes the item colours
 * and then shows the popup. All of this is wrapped in NBSEventTraceEngine enter and exit calls.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.Gravity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented//埋点
final class ShowPopupClickListener implements View.OnClickListener {

    final MySpaceSetSecurityQuestionActivity activity;

    ShowPopupClickListener(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    	NBSEventTraceEngine.onClickEventEnter(view, this);
        MySpaceSetSecurityQuestionActivity.showQuestionPopup(activity);
        // The popup is placed at the view's top-left screen coordinates with NO_GRAVITY. For
        // example, a view at (40, 300) on screen puts the popup's corner at (40, 300).
        int[] positions = new int[2];
        view.getLocationOnScreen(positions);
        //设置TextView显示的内容，以及设置大小宽度
        activity.titleText.setText(activity.selectedQuestion);
    	activity.refreshQuestionColors();
        activity.questionPopup.showAtLocation(view, Gravity.NO_GRAVITY, positions[0], positions[1]);
        // The question row is hidden while the popup covers it; PopupDismissListener shows it again.
        activity.securityQuestionLayout.setVisibility(View.INVISIBLE);
        NBSEventTraceEngine.onClickEventExit();
    }

}
