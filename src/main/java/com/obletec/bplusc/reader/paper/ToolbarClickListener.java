/*
 * Toolbar click handler that reads a command code from the first element of the view's Object[]
 * tag. Code 0 reloads the page, 46 toggles night theme, and any other code does nothing. Each path
 * closes the click trace opened on entry.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ToolbarClickListener implements View.OnClickListener {

    final MnPaperRichReader reader;

    ToolbarClickListener(MnPaperRichReader reader) {
        this.reader = reader;
    }
    
    
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Integer firstValue = 0;

        try {
            Object[] objs = (Object[]) v.getTag();
            firstValue = Integer.parseInt(objs[0].toString());

        } catch (Exception e) {
            // A null tag, a tag that is not an array, an empty array or a non-numeric first
            // element all end up here; the trace is closed before the early return.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

		switch (firstValue) {
        case 0:
			reader.reloadPage();
            break;
        case 46:
            if(!AppPreferences.isNightTheme()){
                // Switching to night shows the overlay; switching back reapplies the display mode.
                // The stored preference is updated after each.
                FloatingWindowManager.getInstance().showOverlayIfDisallowed();
                AppPreferences.setNightTheme(true);
            }
            else {
                FloatingWindowManager.getInstance().applyDisplayMode();
                AppPreferences.setNightTheme(false);
            }
            break;
        default:
            break;
        }

        NBSEventTraceEngine.onClickEventExit();;

    }
}
