/*
 * Reacts to the AI switch by logging each change with a "true" or "false" label, then starting
 * listening when on, or stopping listening and storing the AI UI as off.
 */
package com.obletec.reader.tts;

import android.widget.CompoundButton;

import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

/**
 * AI switch listener: records the change and starts or stops listening.
 */
final class AiSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TtsBottomBar owner;

    AiSwitchCheckedListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        PerformanceTracker.trackEventWithLabel(owner.context, "tts_ai_switch", checked ? "true" : "false");
        if (checked) {
            owner.startListening();
        } else {
            owner.stopListening();
            // Only the off path writes this preference; switching on leaves it unchanged here.
            AppPreferences.setTtsAiUiOn(false);
        }
    }
}
