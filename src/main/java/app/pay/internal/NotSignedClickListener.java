/*
 * Click listener that builds a new ContractSignHelper on each click and starts it. It passes the
 * activity's context, id value, sign type and bank code, with empty strings for the two middle
 * arguments.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.NotSignedActivity;

public final class NotSignedClickListener implements View.OnClickListener 
{
	private NotSignedActivity activity;
	
	public NotSignedClickListener(NotSignedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) 
	{
		ContractSignHelper helper = new ContractSignHelper(NotSignedActivity.getContext(activity), NotSignedActivity.getIdValue(activity), "", "",
				NotSignedActivity.getSignType(activity), NotSignedActivity.getBankCode(activity));
		helper.start();
	}
}
