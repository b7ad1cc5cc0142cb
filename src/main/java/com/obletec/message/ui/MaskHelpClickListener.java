/*
 * Opens the mask settings help link in an in-app web page on click, passing the activity's linkUrl
 * under the "URL" extra.
 */
package com.obletec.message.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.NewCommonWebPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * MaskSettingActivity打开网页监听器
 */
@NBSInstrumented
final class MaskHelpClickListener implements View.OnClickListener {
    
    final MaskSettingActivity activity;
    
    MaskHelpClickListener(MaskSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent = new Intent(this.activity, NewCommonWebPage.class);
        // linkUrl is read at click time, not when the listener is built, so the activity may set
        // it after wiring the button.
        intent.putExtra("URL", this.activity.linkUrl);
        this.activity.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
