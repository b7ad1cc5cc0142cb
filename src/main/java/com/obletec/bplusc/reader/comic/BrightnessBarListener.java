/*
 * Applies the brightness bar's value to the reader window and saves it. Both value callbacks clamp
 * the value to 30..255, set screenBrightness to value/255 and store the value as the night
 * setting. Hiding the bar hides the tools bar, and a reset reapplies the saved setting.
 */
package com.obletec.bplusc.reader.comic;

import android.view.WindowManager;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.preferences.AppPreferences;

// 阅读器亮度滑动条的事件侦听器
final class BrightnessBarListener implements AbsScrollableIndicatorBar.IndicatorListener {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	BrightnessBarListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onRangeChanged(int min, int max) {
		// The incoming min is ignored and replaced by the clamped max: max 20 gives 30 and
		// brightness 30/255 ≈ 0.118, while max 300 gives 255 and full brightness 1.0.
		if (max > 30) {
			min = max;
		} else {
			min = 30;
		}

		if (min > 255) {
			min = 255;
		}

		// 根据屏幕亮度的百分比调整屏幕的亮度
		WindowManager.LayoutParams params = reader.getWindow().getAttributes();
		params.screenBrightness = min / 255.0f;
		reader.getWindow().setAttributes(params);
		// 保存配置值
		AppPreferences.setNightSetting(min);
		AppPreferences.commitEditor();
	}

	@Override
	public final void onButtonClicked(ReaderAction action) {
		return;
	}

	@Override
	public final void onProgressChanged(int progress) {
		if (progress > 30) {
			progress = (int) progress;
		} else {
			progress = 30;
		}

		if (progress > 255) {
			progress = 255;
		}

		// 根据屏幕亮度的百分比调整屏幕的亮度
		WindowManager.LayoutParams params = reader.getWindow().getAttributes();
		params.screenBrightness = (float) progress / 255.0f;

		reader.getWindow().setAttributes(params);
		// 保存配置值
		AppPreferences.setNightSetting(progress);
		AppPreferences.commitEditor();
	}

	@Override
	public final void onBarHidden() {
		reader.hideToolsBar();
	}

	@Override
	public final void onResetRequested() {
		reader.applyBrightnessSetting();
	}
}
