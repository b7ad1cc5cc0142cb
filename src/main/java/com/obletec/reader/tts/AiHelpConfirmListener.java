/*
 * Dismisses the bar's help overlay on a confirm click, first storing the "do not show help"
 * checkbox choice when that checkbox is on screen.
 */
package com.obletec.reader.tts;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.reader.R;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * AI help confirm listener: saves checkbox state, removes view, refreshes.
 */
@NBSInstrumented
final class AiHelpConfirmListener implements View.OnClickListener {
    final TtsBottomBar owner;

    AiHelpConfirmListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A null overlay means it was already dismissed, so a repeated click does nothing more.
        if (owner.overlayView != null) {
            CheckBox checkBox = (CheckBox) owner.overlayView.findViewById(R.id.ai_help_cb);
            // isShown is false when the box or any ancestor is hidden, so a hidden box never
            // overwrites the stored preference.
            if (checkBox.isShown()) {
                AppPreferences.setTtsAiDoNotShowHelp(checkBox.isChecked());
            }
            // The clicked view's tag must hold the overlay view to remove.
            owner.playerView.removeView((View) view.getTag());
            owner.overlayView = null;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
