/*
 * Returns the typed error text to the caller of ReaderErrorEditor and closes the screen.
 */
package com.obletec.reader.ui;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ErrorSubmitClickListener implements View.OnClickListener {
    final ReaderErrorEditor owner;

    ErrorSubmitClickListener(ReaderErrorEditor errorEditor) {
        this.owner = errorEditor;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The result code 301 and the readErrorContent extra key must match what the calling
        // activity checks. setResult must come before finish for the result to be delivered.
        this.owner.setResult(301, new Intent().putExtra("readErrorContent", this.owner.inputText.getText().toString()));
        this.owner.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
