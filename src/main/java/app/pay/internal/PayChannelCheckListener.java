/*
 * Reacts to a row's checkbox in the amount picker. Checking records the row's position and label
 * on the payment activity, shows the check icon and calls onSelectionChanged; unchecking only
 * hides the icon. In both cases the list is redrawn and the popup dismissed.
 */
package app.pay.internal;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.cmcc.migupaysdk.activity.BaseFreePayActivity;

public final class PayChannelCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private BaseFreePayActivity.AmountAdapter adapter;
	private int position;
	private PayEntry item;
	private ImageView checkIcon;

	public PayChannelCheckListener(BaseFreePayActivity.AmountAdapter adapter, int position, PayEntry item, ImageView checkIcon)
	{
		this.adapter = adapter;
		this.position = position;
		this.item = item;
		this.checkIcon = checkIcon;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton checkBox, final boolean isChecked)
	{
		if(isChecked)
		{
			// pendingIndex and amount are set before onSelectionChanged runs, so that call sees
			// the new choice.
			adapter.getActivity().pendingIndex = position;
			adapter.getActivity().amount = item.label;
			checkIcon.setVisibility(View.VISIBLE);
			adapter.getActivity().onSelectionChanged();
		}
		else
		{
			checkIcon.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
		BaseFreePayActivity.getPopupWindow(adapter.getActivity()).dismiss();
	}
}
