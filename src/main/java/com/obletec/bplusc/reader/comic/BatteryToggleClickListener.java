/*
 * Toggles the reader's status bar from the battery switch. Each click flips
 * reader.autoPlayEnabled, swaps the switch drawable, shows or hides toolsBar.statusBar and saves
 * the new state to the comic show-page preference, all between the click-trace enter and exit
 * calls.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented 
final class BatteryToggleClickListener implements View.OnClickListener {
	final ComicReader reader;

	BatteryToggleClickListener(ComicReader reader) {
		this.reader = reader;
	}
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 显示系统时间和电池信息
		if (reader.autoPlayEnabled) {
			// autoPlayEnabled being true means the bar is shown now, so this branch hides it and
			// stores false.
			reader.batterySwitch
					.setBackgroundResource(R.drawable.comic_set_colse);
			reader.toolsBar.statusBar.setVisibility(View.GONE);// 隐藏
			reader.autoPlayEnabled = false;
			// 保存配置值
			AppPreferences.setComicShowPage(false);
			AppPreferences.commitEditor();
		} else {
			reader.batterySwitch
					.setBackgroundResource(R.drawable.comic_set_open);
			reader.toolsBar.statusBar.setVisibility(View.VISIBLE);
			reader.autoPlayEnabled = true;
			// 保存配置值
			AppPreferences.setComicShowPage(true);
			AppPreferences.commitEditor();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
