/*
 * Caches a volume row's checkbox, arrow, title, badge and arrow container in its tag so
 * getGroupView avoids repeated lookups.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupViewHolder {

	public CheckBox checkBox;

	public ImageView arrowView;

	public TextView titleView;

	public TextView statusView;

	public RelativeLayout arrowLayout;
}
