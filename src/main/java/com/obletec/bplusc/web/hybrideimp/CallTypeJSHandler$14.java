/*
 * Click listener, traced by the NBS event engine, that toggles the captured CheckBox each time the
 * view it is attached to is clicked.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.view.View;
import android.widget.CheckBox;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CallTypeJSHandler$14 
implements View.OnClickListener
{
    final CallTypeJSHandler handler;
    final CheckBox box;

    CallTypeJSHandler$14(CallTypeJSHandler callTypeJSHandler, CheckBox checkBox) {
        super();
        this.handler = callTypeJSHandler;
        this.box = checkBox;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Flipping the state here makes a click on the attached view act like a tap on the box
        // itself.
        if (this.box.isChecked()) {
            this.box.setChecked(false);
        } else {
            this.box.setChecked(true);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
