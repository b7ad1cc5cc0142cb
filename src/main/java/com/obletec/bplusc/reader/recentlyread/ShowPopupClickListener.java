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
    	// Must stay paired with onClickEventExit at the end of this method.
    	NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.preparePopup();
        MySpaceSetSecurityQuestionActivity.access$7200(activity);
        int[] positions = new int[2];
        // The popup is anchored at the clicked view's screen position.
        view.getLocationOnScreen(positions);
        //设置TextView显示的内容，以及设置大小宽度
        activity.popupQuestionText.setText(activity.question);
    	activity.updatePopupSize();
        activity.questionPopup.showAtLocation(view, Gravity.NO_GRAVITY, positions[0], positions[1]);
        // The hint is hidden while the popup covers it.
        if (activity.hintShown) {
        	activity.hintView.setVisibility(View.INVISIBLE);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
