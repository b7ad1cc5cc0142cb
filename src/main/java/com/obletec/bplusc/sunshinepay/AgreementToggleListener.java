/*
 * Flips the agreement check box in the pay dialog. Each click toggles the shared chooseStatus on
 * the SunshinePayManager between "0" and "1" and sets the box's image and Boolean tag to match, so
 * the string flag, the tag and the picture stay in step.
 */
package com.obletec.bplusc.sunshinepay;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

/**
 * 
 * 勾选框点击监听器
 * 
 */
@NBSInstrumented
final class AgreementToggleListener implements View.OnClickListener
{
    final SunshinePayManager util;

    AgreementToggleListener(SunshinePayManager util)
    {
        this.util = util;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Any status other than "0" takes the else branch and becomes "0".
        if (util.chooseStatus.equals("0"))
        {
            util.chooseValidateBox.setImageResource(R.drawable.sunshine_green_choosed);
            util.chooseValidateBox.setTag(true);
            util.chooseStatus = "1";
        }
        else
        {
            util.chooseValidateBox.setImageResource(R.drawable.sunshine_gray_nochoose);
            util.chooseValidateBox.setTag(false);
            util.chooseStatus = "0";
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
