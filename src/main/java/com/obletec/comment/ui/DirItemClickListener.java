/*
 * Handles a tap on a folder row of DirPopupWindow: it passes the tapped ImageFolder to the popup's
 * listener and records the folder name so the adapter can mark it as selected.
 */
package com.obletec.comment.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.comment.bean.ImageFolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DirItemClickListener implements AdapterView.OnItemClickListener {
    final DirPopupWindow owner;


    DirItemClickListener(DirPopupWindow owner) {
        this.owner = owner;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Execute Callback
        if (owner.listener != null) {
            ImageFolder tempDir = owner.items.get(position);
            owner.listener.onChosen(tempDir);
            // Recorded after the callback; nothing here notifies the adapter, so the check mark
            // moves only when rows are rebound.
            owner.selectedDirName = tempDir.getName();
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
