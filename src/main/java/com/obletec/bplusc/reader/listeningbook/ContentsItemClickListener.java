/*
 * Opens a chapter in ListeningContentsActivity when a row of its contents list is tapped, passing
 * the tapped item's text.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.utils.model.BaseItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ContentsItemClickListener implements AdapterView.OnItemClickListener {
    final ListeningContentsActivity activity;

    ContentsItemClickListener(ListeningContentsActivity listeningcontentsactivity) {
        activity = listeningcontentsactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // A null list is ignored, and so is a position at or past the end; for example, position 5
        // in a list of 5 items does nothing.
        if (activity.items != null && activity.items.size() > position) {
            BaseItem baseitem = (BaseItem) activity.items.get(position);
            if (baseitem != null)
                switch (baseitem.getType()) {
                    // Only item types 1 and 3 open a chapter; every other type falls through the
                    // switch with no effect.
                    case 1:
                    case 3:
                        ListeningContentsActivity.openChapter(activity, baseitem.getText());
                        break;
                }
        }
      NBSEventTraceEngine.onItemClickExit();
    }
}
