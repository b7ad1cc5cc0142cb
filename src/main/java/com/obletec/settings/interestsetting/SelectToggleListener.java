/*
 * Toggles the selected state of a tapped interest item and has the interest screen check the
 * selection again.
 */
package com.obletec.settings.interestsetting;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SelectToggleListener implements View.OnClickListener {

    final InterestPageSettingActivity activity;

    SelectToggleListener(InterestPageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // The selection is flipped first, so checkSelected sees the new state.
        v.setSelected(!v.isSelected());

        // checkSelected runs on every tap, after the flip, whether the item was turned on or off.
        activity.checkSelected();

        NBSEventTraceEngine.onClickEventExit();
    }
}
