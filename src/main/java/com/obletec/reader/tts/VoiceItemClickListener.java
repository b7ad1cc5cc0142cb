/*
 * Click handler for voice items: it reads the voice type from a TtsVoiceItemView and passes it to
 * onModeChanged on the selector's listener. Clicks on other views are ignored, and any exception
 * is swallowed so the trace exit call after the try still runs.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 切换
 */
@NBSInstrumented
final class VoiceItemClickListener implements View.OnClickListener {
    final TTSRolesSelector selector;

    VoiceItemClickListener(TTSRolesSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        try {
            if (view instanceof TtsVoiceItemView) {
                int voiceType = ((TtsVoiceItemView) view).getVoiceType();
                if (this.selector.listener != null) {
                    this.selector.listener.onModeChanged(voiceType);
                }
            }
        } catch (Exception e) {
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
