/*
 * Callback the adapter uses, when set, for arrow clicks with the bind-time expansion state and for
 * select-all on checkable volumes.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.widget.ExpandableListView;

public interface OnGroupActionListener extends ExpandableListView.OnGroupClickListener {

	public abstract void onGroupToggle(int groupPosition, boolean isExpanded);

	public abstract void onGroupSelectAll(int groupPosition);
}
