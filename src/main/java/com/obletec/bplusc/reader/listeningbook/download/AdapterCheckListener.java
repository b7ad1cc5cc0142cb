/*
 * Records a click on a row checkbox in the adapter's map of checked positions, then reports the
 * checked and total counts to the selection listener.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;
import android.widget.CheckBox;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AdapterCheckListener implements View.OnClickListener {
	final ChapterListAdapter adapter;

	AdapterCheckListener(ChapterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Clearing touching lets setChapters accept new lists again; CheckBoxTouchListener set it
		// on touch down.
		adapter.touching = false;
		boolean isChecked = ((CheckBox) view).isChecked();
		int position = (Integer) view.getTag();
		if (position < adapter.items.size()) {
			if (isChecked) {
				adapter.checkedStates.put(position, isChecked);
			} else {
				// Unchecked positions are deleted rather than stored as false, so
				// checkedStates.size() stays equal to the checked count.
				adapter.checkedStates.delete(position);
			}
		}

		if (adapter.selectionListener != null) {
			adapter.selectionListener.onSelectionChanged(
					adapter.checkedStates.size(), adapter.items.size());
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
