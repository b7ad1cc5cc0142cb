/*
 * Callback the adapter uses, when set, to forward checkbox clicks on failed chapters.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.widget.ExpandableListView;

public interface OnChildDownloadListener extends ExpandableListView.OnChildClickListener {

	void onChildDownload(int groupPosition, int childPosition);

}
