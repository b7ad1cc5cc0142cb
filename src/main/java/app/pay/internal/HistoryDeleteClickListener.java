/*
 * Deletes one saved account from the login history when its delete control is clicked. The entry
 * is removed from HistoryInfoUtils storage, then from the adapter's list, and the list is redrawn.
 * If the list becomes empty, LoginActivity.o runs; when the adapter's flag b is also set, O runs
 * as well and the view from LoginActivity.i is hidden.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;

public final class HistoryDeleteClickListener implements View.OnClickListener
{
	private LoginActivity.b adapter;
	/**
	 * The row index captured when the listener was built; it is not updated when earlier rows are
	 * removed.
	 */
	private int position;

	public HistoryDeleteClickListener(LoginActivity.b adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(final View view)
		{
			if(adapter.this$0.Q(adapter.this$0) != null)
			{
				HistoryInfoUtils.removeUser(adapter.this$0.p, (String) adapter.this$0.Q(adapter.this$0).getItem(position));
				final LoginActivity.b historyAdapter = adapter.this$0.Q(adapter.this$0);
				final int entryIndex = position;

				// The size check skips list removal for a position beyond the current list, but
				// the storage removal above has already happened by then.
				if(null != historyAdapter.a && historyAdapter.a.size() > entryIndex)
				{
					historyAdapter.a.remove(entryIndex);
					historyAdapter.notifyDataSetChanged();
					if(historyAdapter.a.isEmpty() && historyAdapter.this$0.N(historyAdapter.this$0) != null)
					{
						LoginActivity.o(historyAdapter.this$0);
						if(historyAdapter.b)
						{
							LoginActivity.O(historyAdapter.this$0);
							// 8 is View.GONE.
							LoginActivity.i(historyAdapter.this$0).setVisibility(8);
						}
					}
				}
			}
		}
}
