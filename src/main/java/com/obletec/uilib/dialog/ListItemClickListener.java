/*
 * Handles a row tap in ListSelectDialog: when a listener is set it reports that row's label and
 * value and marks the row selected; the dialog is dismissed either way, all between the trace
 * engine's enter and exit hooks.
 */
package com.obletec.uilib.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListSelectDialog dialog;

    ListItemClickListener(ListSelectDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if (dialog.listener != null) {

            dialog.listener.onSelect(dialog.items.get(position).label,
                dialog.items.get(position).value);

            // Runs after onSelect, so the listener still sees the previous selectedIndex.
            dialog.setSelectedIndex(position);
        }
        dialog.dismiss();
        NBSEventTraceEngine.onItemClickExit();
    }
}
