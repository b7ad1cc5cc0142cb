package app.pay.internal;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.cmcc.migupaysdk.activity.BaseFreePayActivity;

public final class PayChannelCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private BaseFreePayActivity.a_2 adapter;
	private int position;
	private PayEntry item;
	private ImageView checkIcon;

	public PayChannelCheckListener(BaseFreePayActivity.a_2 adapter, int position, PayEntry item, ImageView checkIcon)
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
			adapter.this$0.h = position;
			adapter.this$0.i = item.label;
			checkIcon.setVisibility(View.VISIBLE);
			adapter.this$0.d();
		}
		else
		{
			checkIcon.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
		BaseFreePayActivity.a(adapter.this$0).dismiss();
	}
}
