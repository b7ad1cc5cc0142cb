/*
 * Drives chapter jumps from the panel's seek bar. During a user drag it turns progress into a
 * chapter number, shows it in the tips label and moves the label over the thumb. On release it
 * restores the earlier progress when offline jumps are blocked. Otherwise it gives the callback
 * the chosen and previous chapters and snaps the bar to the chosen chapter.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Changed only by user drags, so a drag with no user-driven change reuses the last value,
	 * which starts at 1.
	 */
	private int pendingChapter = 1;
	final ListeningSeekPanel panel;

	SeekBarListener(ListeningSeekPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// 更新提示文本的位置
			pendingChapter = (panel.chapterCount * progress / panel.maxProgress)
					+ 1;
			pendingChapter = (pendingChapter > panel.chapterCount) ? panel.chapterCount
					: pendingChapter;

			int pageNumber = (panel.chapterCount * progress / panel.maxProgress)
					+ 1;
			if (pageNumber > panel.chapterCount) {
				pageNumber = panel.chapterCount;
			}
			panel.tipsText.setText(pageNumber + "/" + panel.chapterCount);
			int thumbWidth = (int) panel.context.getResources().getDimension(
					R.dimen.seek_bar_thumb_width);
			int pading = Math.round(panel.seekBar.getPaddingLeft());
			int effectSpan = panel.seekBar.getWidth() - pading * 2;
			int tipTextWidth = panel.tipsText.getWidth();
			if (panel.seekBar.getMax() > 0) {
				// Thumb offset, minus half the label width, plus the previous button width.
				// Example: padding 10, bar width 220, progress 50 of 100, label 40 and button 60
				// give 10 + 100 - 20 + 60 = 150.
				int left = (pading + effectSpan * progress
						/ panel.seekBar.getMax() - tipTextWidth
						/ 2 + panel.prevButton.getWidth());
				int right = (panel.parentWidth - tipTextWidth - panel.nextButton
						.getWidth() + thumbWidth / 2);
				// The margin is held at 0 or more, then capped at right so the label stays left of
				// the next button.
				left = left < 0 ? 0 : left;
				left = (left > right) ? right : left;
				RelativeLayout.LayoutParams oneLayout = (RelativeLayout.LayoutParams) panel.tipsText
						.getLayoutParams();
				oneLayout.setMargins(left, oneLayout.topMargin,
						oneLayout.rightMargin, oneLayout.bottomMargin);
				panel.tipsText.setLayoutParams(oneLayout);
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Saved so the bar can return here if the jump is refused.
		panel.progressBeforeSeek = panel.seekBar.getProgress();
		panel.tipsText.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// 隐藏文本
		panel.tipsText.setVisibility(View.GONE);
		// Offline, the jump is blocked when skipNetworkCheck is true or networkFlag is not "1". It
		// goes ahead only with flag "1" and skipNetworkCheck false.
		if (!NetworkMonitor.getInstance().isConnected()
				&& (panel.skipNetworkCheck || !"1"
						.equalsIgnoreCase(panel.networkFlag))) {
			panel.seekBar.setProgress(panel.progressBeforeSeek);
			ToastUtil.showToast(panel.context, panel.context
					.getString(R.string.network_error_hint));
		} else {
			// 监听调用章节跳转
			panel.controlListener.onProgressUpdate(pendingChapter,
					panel.currentChapter);
			// 更新进度条
			panel.updateProgress(pendingChapter);
			// Stored after the callback, so the callback received the old chapter as its second
			// argument.
			panel.currentChapter = pendingChapter;
		}
	}
}
