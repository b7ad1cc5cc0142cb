/*
 * Handles two reader menu items by view id. Help builds and shows a new help dialog and records an
 * event. Battery toggles the status bar, saves the choice and records it. Other ids do nothing
 * besides the trace enter and exit calls.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.comic.dialog.ComicHelpDialog;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class MenuClickListener implements View.OnClickListener {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	MenuClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.about_help_layout: // 帮助菜单
			// A new dialog is built on each click and stored in reader.autoPlayDialog, where the
			// right-hand-mode listener can dismiss it.
			reader.autoPlayDialog = new ComicHelpDialog(reader.context,
					reader.guideClickListener, 3);
			reader.autoPlayDialog.show();
			// 漫画帮助界面
			PerformanceTracker.trackEvent(reader.context,
					"comic_reader_menu_help");
			break;
		case R.id.battery:
			// 显示系统时间和电池信息
			if (reader.autoPlayEnabled) {
				// setBatteryIcon gets the value from before the flip in both branches, so here it
				// receives true while the bar is being hidden.
				reader.settingDialog.setBatteryIcon(reader.autoPlayEnabled);
				reader.toolsBar.statusBar.setVisibility(View.GONE);// 隐藏
				reader.autoPlayEnabled = false;
				// 保存配置值
				AppPreferences.setComicShowPage(false);
				AppPreferences.commitEditor();
			} else {
				reader.settingDialog.setBatteryIcon(reader.autoPlayEnabled);
				reader.toolsBar.statusBar.setVisibility(View.VISIBLE);
				reader.autoPlayEnabled = true;
				// 保存配置值
				AppPreferences.setComicShowPage(true);
				AppPreferences.commitEditor();
			}
			// The event label is the new state as text, for example false right after the bar is
			// hidden.
			PerformanceTracker
					.trackEventWithLabel(
							reader.context,
							"comic_reader_menu_battery_show",
							reader.autoPlayEnabled+"");
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
