/*
 * A long press on the help item whose title equals the help_software string opens
 * DownloadMebFileListActivity. Any other item does nothing.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.hiddenfeature.DownloadMebFileListActivity;
import com.obletec.web.R;

final class HelpItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final HelpMainPage page;
	HelpItemLongClickListener(HelpMainPage page)
	{
		this.page = page;
	}
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position < page.titles.size()
				&& page.titles.get(position).equals(page
						.getResources().getString(R.string.help_software))) 
		{
			Intent intent = new Intent(page, DownloadMebFileListActivity.class);
			page.startActivity(intent);
		}
		// Returns true for every position, so the long press counts as handled even when nothing
		// opens.
		return true;
	}
}
