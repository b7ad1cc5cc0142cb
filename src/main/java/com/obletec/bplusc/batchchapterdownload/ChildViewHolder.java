/*
 * Caches a chapter row's views in its tag for reuse.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.widget.CheckBox;
import android.widget.TextView;

final class ChildViewHolder {
	public CheckBox checkBox;
	public TextView titleView;
	public TextView priceView;
}
